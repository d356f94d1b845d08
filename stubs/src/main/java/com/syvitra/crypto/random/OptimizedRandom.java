/*
 * Stand-in for the security library's random source, over SecureRandom.
 */
package com.syvitra.crypto.random;

import java.security.SecureRandom;

public class OptimizedRandom {

	private static final SecureRandom random = new SecureRandom();

	public static void nextBytes(byte[] bytes) {
		random.nextBytes(bytes);
	}
}
