/*
 * Stand-in for the security library's hex encoder: lower-case hex.
 */
package com.syvitra.crypto.util;

import java.util.HexFormat;

public class HexEncode {

	public static String encode(byte[] bytes) {
		return HexFormat.of().formatHex(bytes);
	}
}
