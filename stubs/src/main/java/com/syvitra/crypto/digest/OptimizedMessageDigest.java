/*
 * Stand-in for the security library's pooled message digests, over java.security.MessageDigest.
 */
package com.syvitra.crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class OptimizedMessageDigest {

	private static final String DEFAULT_ALGORITHM = "SHA-1";

	private static final Map<String, Queue<MessageDigest>> pools = new ConcurrentHashMap<String, Queue<MessageDigest>>();

	public static byte[] digest(byte[] data) throws NoSuchAlgorithmException {
		MessageDigest md = borrowMessageDigest();
		try {
			return md.digest(data);
		} finally {
			returnMessageDigest(md);
		}
	}

	public static MessageDigest borrowMessageDigest() throws NoSuchAlgorithmException {
		return borrowMessageDigest(DEFAULT_ALGORITHM);
	}

	public static MessageDigest borrowMessageDigest(String algorithm) throws NoSuchAlgorithmException {
		MessageDigest md = pool(algorithm).poll();
		return md != null ? md : MessageDigest.getInstance(algorithm);
	}

	public static void returnMessageDigest(MessageDigest md) throws NoSuchAlgorithmException {
		returnMessageDigest(md, DEFAULT_ALGORITHM);
	}

	public static void returnMessageDigest(MessageDigest md, String algorithm) throws NoSuchAlgorithmException {
		md.reset();
		pool(algorithm).offer(md);
	}

	private static Queue<MessageDigest> pool(String algorithm) {
		return pools.computeIfAbsent(algorithm, a -> new ConcurrentLinkedQueue<MessageDigest>());
	}
}
