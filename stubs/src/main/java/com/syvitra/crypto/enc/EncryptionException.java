/*
 * Stand-in for the security library's encryption failure: a text that does not decrypt.
 */
package com.syvitra.crypto.enc;

import com.syvitra.crypto.SecurityRootException;

public class EncryptionException extends SecurityRootException {

	private static final long serialVersionUID = 1L;

	public EncryptionException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}
}
