/*
 * Stand-in for the security library's encryption factory and its key server: each keyring name
 * gets one AES key, made with SecureRandom when the keyring is first asked for and kept for the
 * life of the process. Texts are AES/GCM, the random IV first, in hex.
 */
package com.syvitra.crypto.enc;

import com.syvitra.crypto.EncryptionDirective;
import com.syvitra.crypto.random.OptimizedRandom;
import com.syvitra.crypto.util.HexEncode;

import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.AEADBadTagException;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionFactory {

	private static final String FQCN = EncryptionFactory.class.getName();

	private static final int IV_LEN = 12;

	private static final Map<String, SecretKey> keys = new ConcurrentHashMap<String, SecretKey>();

	public static IEncryption getInstance(String keyring, EncryptionDirective directive) throws EncryptionException {
		SecretKey key = keys.computeIfAbsent(keyring, k -> {
			byte[] bytes = new byte[32];
			OptimizedRandom.nextBytes(bytes);
			return new SecretKeySpec(bytes, "AES");
		});
		return new AesEncryption(keyring, key);
	}

	private static class AesEncryption implements IEncryption {

		private final String keyring;
		private final SecretKey key;

		AesEncryption(String keyring, SecretKey key) {
			this.keyring = keyring;
			this.key = key;
		}

		public String encrypt(byte[] cleartext) throws EncryptionException {
			byte[] iv = new byte[IV_LEN];
			OptimizedRandom.nextBytes(iv);
			try {
				byte[] sealed = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(cleartext);
				byte[] text = new byte[IV_LEN + sealed.length];
				System.arraycopy(iv, 0, text, 0, IV_LEN);
				System.arraycopy(sealed, 0, text, IV_LEN, sealed.length);
				return HexEncode.encode(text);
			} catch (GeneralSecurityException e) {
				throw new InternalFailureEncryptionException(FQCN, 1L, e.getMessage());
			}
		}

		public byte[] decrypt(String ciphertext) throws EncryptionException {
			try {
				byte[] text = HexFormat.of().parseHex(ciphertext);
				if (text.length <= IV_LEN) {
					throw new EncryptionException(FQCN, 2L, "text too short");
				}
				byte[] iv = new byte[IV_LEN];
				System.arraycopy(text, 0, iv, 0, IV_LEN);
				return cipher(Cipher.DECRYPT_MODE, iv).doFinal(text, IV_LEN, text.length - IV_LEN);
			} catch (IllegalArgumentException | NullPointerException | AEADBadTagException e) {
				throw new EncryptionException(FQCN, 3L, "text does not decrypt under keyring " + keyring);
			} catch (GeneralSecurityException e) {
				throw new InternalFailureEncryptionException(FQCN, 4L, e.getMessage());
			}
		}

		public String getKeyringName() {
			return keyring;
		}

		private Cipher cipher(int mode, byte[] iv) throws GeneralSecurityException {
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(mode, key, new GCMParameterSpec(128, iv));
			return cipher;
		}
	}
}
