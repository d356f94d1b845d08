/*
 * Stand-in for the security library's encryption directive: the key server would read it; this
 * stand-in keeps only the encoding.
 */
package com.syvitra.crypto;

public class EncryptionDirective {

	private final int encoding;

	public EncryptionDirective(int encoding, boolean first, boolean second) {
		this.encoding = encoding;
	}

	public EncryptionDirective(EncryptionDirective directive) {
		this.encoding = directive.encoding;
	}

	public int getEncoding() {
		return encoding;
	}
}
