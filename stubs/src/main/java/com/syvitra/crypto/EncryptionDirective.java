/*
 * Stand-in for the security library's encryption directive: the encoding and two flags that the
 * key server would read; this stand-in keeps them only.
 */
package com.syvitra.crypto;

public class EncryptionDirective {

	private final int encoding;
	private final boolean first;
	private final boolean second;

	public EncryptionDirective(int encoding, boolean first, boolean second) {
		this.encoding = encoding;
		this.first = first;
		this.second = second;
	}

	public EncryptionDirective(EncryptionDirective directive) {
		this(directive.encoding, directive.first, directive.second);
	}

	public int getEncoding() {
		return encoding;
	}
}
