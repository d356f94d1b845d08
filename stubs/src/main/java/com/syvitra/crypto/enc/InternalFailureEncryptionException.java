/*
 * Stand-in for the security library's internal failure: the cipher itself failed.
 */
package com.syvitra.crypto.enc;

public class InternalFailureEncryptionException extends EncryptionException {

	private static final long serialVersionUID = 1L;

	public InternalFailureEncryptionException(String callerFQCN, long locationID, String info) {
		super(callerFQCN, locationID, info);
	}
}
