/*
 * Stand-in for the security library's encryption interface.
 */
package com.syvitra.crypto.enc;

public interface IEncryption {

	String encrypt(byte[] cleartext) throws EncryptionException;

	byte[] decrypt(String ciphertext) throws EncryptionException;

	String getKeyringName();
}
