/*
 * Stand-in for the security library's key-server failure; the stand-in key store never raises it.
 */
package com.syvitra.crypto.enc;

public class KeyServEncryptionException extends EncryptionException {

	private static final long serialVersionUID = 1L;

	public KeyServEncryptionException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}
}
