/*
 * Stand-in for the security library's byte helpers: big-endian numbers in byte arrays.
 */
package com.syvitra.crypto.util;

public class Bytes {

	public static void toBytes(int value, byte[] dest, int offset) {
		for (int i = 3; i >= 0; i--) {
			dest[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	public static void toBytes(long value, byte[] dest, int offset) {
		for (int i = 7; i >= 0; i--) {
			dest[offset + i] = (byte) value;
			value >>>= 8;
		}
	}

	public static int toInt(byte[] src, int offset) {
		return (int) toLong(src, offset, 4);
	}

	public static long toLong(byte[] src, int offset) {
		return toLong(src, offset, 8);
	}

	private static long toLong(byte[] src, int offset, int length) {
		long value = 0;
		for (int i = 0; i < length; i++) {
			value = (value << 8) | (src[offset + i] & 0xff);
		}
		return value;
	}

	public static boolean areEqualRegion(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
		if (aOffset + length > a.length || bOffset + length > b.length) {
			return false;
		}
		for (int i = 0; i < length; i++) {
			if (a[aOffset + i] != b[bOffset + i]) {
				return false;
			}
		}
		return true;
	}
}
