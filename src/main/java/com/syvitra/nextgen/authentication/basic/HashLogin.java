package com.syvitra.nextgen.authentication.basic;

import com.syvitra.crypto.digest.OptimizedMessageDigest;
import com.syvitra.crypto.util.HexEncode;
import com.syvitra.nextgen.authentication.exceptions.basic.InternalFailureLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.LoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullPasswordLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullStoredPasswordLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullUserLoginException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 
 * The class that generates the password tokens for users/admin. The validation
 * of same is also done by this class.<br>
 * Supports two kinds of algorithm refer to {@link #NEW_ALGORITHM}.<br>
 * defaults to algorithm {@value #NEW_ALGORITHM}.<br>
 * Uses {@link MessageDigest#update(byte[])} for digest computation<br>
 * Always checks for null before going in to computation and <br>
 * non null implies success of the call.
 * 
 * 
 */
public class HashLogin {

	private static String FQCN = HashLogin.class.getName();
	public static final String RCS_ID = "$Id: //razor/ysl/main/modules/core-services/authentication-services/src/main/java/com/syvitra/nextgen/authentication/basic/HashLogin.java#1 $";
	private String role;
	/**
	 * A stored token with this prefix is checked with the default digest of
	 * OptimizedMessageDigest.
	 */
	private static final String PREFIX = "D:";
	/**
	 * Every token this class generates starts with this prefix and uses NEW_ALGORITHM.
	 */
	private static final String NEW_PREFIX = "512:";
	private static final String NEW_ALGORITHM = "SHA-512";

	/**
	 * Compares the generated key from user and password with the stored token.<br>
	 * If stored copy starts with {@value #PREFIX}, uses the default digest algorithm for
	 * token generation <br>
	 * else uses {@value #NEW_ALGORITHM}. <br>
	 * 
	 * @param user
	 * @param password
	 * @param storedPasswordToken
	 * @throws LoginException
	 * @return false is the comparison was unsuccessful otherwise true.
	 */
	public static boolean validateLogin(String user, String password, String storedPasswordToken)
			throws LoginException {
		if (user == null)
			throw new NullUserLoginException(FQCN, 10010047L);

		if (password == null)
			throw new NullPasswordLoginException(FQCN, 10010048L);

		if (storedPasswordToken == null)
			throw new NullStoredPasswordLoginException(FQCN, 10010049L);

		boolean result = false;
		try {

			// Any token without the D: prefix, including one with no prefix at all, is compared
			// with the 512: form. An unprefixed token therefore never matches.
			if (storedPasswordToken.startsWith(PREFIX)) {
				String computedPasswordToken = computePasswordToken(user, password, false);
				if (storedPasswordToken.equals(computedPasswordToken)) {
					result = true;
				}
			} else {
				String computedPasswordToken = computePasswordToken(user, password, true);
				if (storedPasswordToken.equals(computedPasswordToken)) {
					result = true;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new InternalFailureLoginException(FQCN, 10010050L, e.getMessage());

		}

		return result;
	}

	/**
	 *
	 * Password creation algorithm.<br/>
	 * <li>Creates a digest of the password, <li>Creates a digest of the user
	 * name plus the digest of the password, <li>Returns the digest prefixed
	 * with "512:"
	 * 
	 * @param user
	 * @param password
	 *            Clear text password.
	 * @return Generated password token.
	 * @throws LoginException If there is a problem generating the user password
	 *                  token.
	 */
	public static String generateUserPasswordToken(String user, String password) throws LoginException {
		if (user == null)
			throw new NullUserLoginException(FQCN, 10010051L);

		if (password == null)
			throw new NullPasswordLoginException(FQCN, 10010052L);

		try {
			return computePasswordToken(user, password);
		} catch (NoSuchAlgorithmException e) {
			throw new InternalFailureLoginException(FQCN, 10010053L, e.getMessage());

		}
	}

	private static String computePasswordToken(String user, String password, boolean newPrefix)
			throws NoSuchAlgorithmException {
		String token = null;
		MessageDigest md = null;
		if (newPrefix) {
			md = OptimizedMessageDigest.borrowMessageDigest(NEW_ALGORITHM);

		} else {
			md = OptimizedMessageDigest.borrowMessageDigest();
		}
		// getBytes() uses the platform default charset, so tokens for non-ASCII passwords depend
		// on it.
		md.update(password.getBytes());
		// digest() resets md, so the second update starts a fresh hash. Upper-casing makes the
		// user name case-insensitive, using the default locale.
		String round2 = user.toUpperCase() + indentWithSpaces(HexEncode.encode(md.digest()));
		md.update(round2.getBytes());

		if (newPrefix) {
			token = NEW_PREFIX + indentWithSpaces(HexEncode.encode(md.digest()));
			// The digest goes back to the pool under the same algorithm it was borrowed with; md
			// must not be used after this.
			OptimizedMessageDigest.returnMessageDigest(md, NEW_ALGORITHM);
		} else {
			token = PREFIX + indentWithSpaces(HexEncode.encode(md.digest()));
			OptimizedMessageDigest.returnMessageDigest(md);

		}

		return token;
	}

	private static String computePasswordToken(String user, String password) throws NoSuchAlgorithmException {
		String token = null;
		MessageDigest md = OptimizedMessageDigest.borrowMessageDigest(NEW_ALGORITHM);
		md.update(password.getBytes());
		String round2 = user.toUpperCase() + indentWithSpaces(HexEncode.encode(md.digest()));
		md.update(round2.getBytes());

		token = NEW_PREFIX + indentWithSpaces(HexEncode.encode(md.digest()));
		OptimizedMessageDigest.returnMessageDigest(md, NEW_ALGORITHM);

		return token;
	}

	/**
	 * Splits hex into groups of eight separated by single spaces. For example, 20 characters give
	 * "aaaaaaaa bbbbbbbb cccc" and 16 give two groups with no trailing space. Null and empty input
	 * are returned unchanged.
	 */
	public static String indentWithSpaces(String hex) {
		if (hex == null)
			return null;

		int len = hex.length();

		if (len == 0)
			return hex;

		StringBuffer indented = new StringBuffer();

		int extraChars = len % 8;
		int repetitions = (len - extraChars) / 8;

		for (int i = 0; i < repetitions; i++) {
			indented.append(hex.substring(i * 8, i * 8 + 8));
			indented.append(' ');
		}

		if (extraChars == 0) // Delete the last space in the case of an even
								// multiple
		{
			// Only reached with at least one full group, since a length of 1 to 7 leaves
			// extraChars non-zero.
			indented.deleteCharAt(indented.length() - 1);
		} else { // Append extra chars.
			indented.append(hex.substring(len - extraChars, len));
		}

		return indented.toString();
	}
}
