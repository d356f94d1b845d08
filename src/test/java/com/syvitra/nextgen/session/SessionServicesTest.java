/*
 * Checks SessionServices end to end: cobrand and user sessions are generated and their hex tokens
 * validated back to internal ids. Tokens are rejected for bad fields, digests, keyrings and times,
 * sessions are limited per member, and logouts end them. The token helper builds tokens by hand in
 * the layout the service is expected to use and encrypts them with the cobrand's session keyring,
 * so tests can forge exact creation times and timeouts. timeoutIn decrypts a token to read its
 * timeout back. Two app rows give a default app and one with its own timeout and session limit.
 */
package com.syvitra.nextgen.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.crypto.digest.OptimizedMessageDigest;
import com.syvitra.crypto.enc.EncryptionFactory;
import com.syvitra.crypto.enc.IEncryption;
import com.syvitra.crypto.util.Bytes;
import com.syvitra.framework.runtime.dao.Database;
import com.syvitra.nextgen.logging.LogFile;
import com.syvitra.nextgen.session.exceptions.ExpiredSessionException;
import com.syvitra.nextgen.session.exceptions.FutureTimeSessionException;
import com.syvitra.nextgen.session.exceptions.InvalidSessionException;
import com.syvitra.nextgen.vo.session.Session;
import com.syvitra.security.common.CobrandUtil;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class SessionServicesTest {

	private static final long COBRAND = 30001;
	/**
	 * Values for a token's type field; cobrand validation rejects USER_CODE, and user validation
	 * rejects a cobrand token.
	 */
	private static final int COBRAND_CODE = 0x22dd22dd;
	private static final int USER_CODE = 0x00ff00ff;
	private static final JdbcTemplate db = Database.getJdbcTemplate();

	@BeforeAll
	static void data() {
		LogFile.start();
		// MERGE inserts or overwrites by key, so setup also works when the apps already exist.
		// NULL timeout and limit leave the service's defaults in force.
		db.update("MERGE INTO app (app_id, session_timeout, max_sessions) VALUES ('sess-default', NULL, NULL)");
		db.update("MERGE INTO app (app_id, session_timeout, max_sessions) VALUES ('sess-timed', 90000, 2)");
	}

	/** A token as SessionServices lays it out: random, type code, creation time, timeout, digest. */
	private static String token(long cobrandId, int code, long created, long timeout, boolean rightDigest) throws Exception {
		// Bytes 0 to 19 stay zero as the random part; the int code fills 20 to 23, the creation
		// time 24 to 31 and the timeout 32 to 39.
		byte[] clear = new byte[50];
		Bytes.toBytes(code, clear, 20);
		Bytes.toBytes(created, clear, 24);
		Bytes.toBytes(timeout, clear, 32);
		byte[] data = new byte[40];
		System.arraycopy(clear, 0, data, 0, 40);
		// The first 10 bytes of the digest over bytes 0 to 39 fill bytes 40 to 49.
		System.arraycopy(OptimizedMessageDigest.digest(data), 0, clear, 40, 10);
		// For a wrong digest, the lowest bit of the first digest byte is flipped, so only the
		// check value differs.
		clear[40] ^= rightDigest ? 0 : 1;
		return encryption(cobrandId).encrypt(clear);
	}

	private static IEncryption encryption(long cobrandId) throws Exception {
		return EncryptionFactory.getInstance(CobrandUtil.constructKeyring("session", cobrandId), null);
	}

	private static long timeoutIn(String token, long cobrandId) throws Exception {
		// Decrypts with the same keyring and reads the 8-byte timeout at offset 32.
		return Bytes.toLong(encryption(cobrandId).decrypt(token), 32);
	}

	@Test
	void cobrandSessionIsStoredUnderTheIdItsTokenValidatesTo() throws Exception {
		Session session = SessionServices.generateCoBrandSession(COBRAND, "sess-default", 501);
		assertTrue(session.getExternalSessionId().matches("[0-9a-f]+"));
		String internalId = SessionServices.getInternalCoBrandSessionId(session.getExternalSessionId(), COBRAND);
		Map<String, Object> row = db.queryForMap("SELECT * FROM cob_sessions WHERE cob_sessions_id = ?", session.getSession_id());
		assertEquals(internalId, row.get("INTERNAL_SESSION_ID"));
		assertEquals(501L, row.get("COB_APP_USER_ID"));
		// With no timeout on the app row, a cobrand token carries 172800000 ms, which is 48 hours.
		assertEquals(172800000L, timeoutIn(session.getExternalSessionId(), COBRAND));
	}

	@Test
	void tokensAreRejectedByFieldDigestKeyringAndTime() throws Exception {
		long now = System.currentTimeMillis();
		String good = token(COBRAND, COBRAND_CODE, now, 60000, true);
		assertEquals(40, SessionServices.getInternalCoBrandSessionId(good, COBRAND).length());
		// Replaces the hex character at index 30 with a different digit, so the altered token no
		// longer validates.
		String tampered = (good.charAt(30) == '0' ? "1" : "0");
		assertThrows(InvalidSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(good.substring(0, 30) + tampered + good.substring(31), COBRAND));
		// COBRAND + 1 builds a different keyring, and the same token fails under it.
		assertThrows(InvalidSessionException.class, () -> SessionServices.getInternalCoBrandSessionId(good, COBRAND + 1));
		assertThrows(InvalidSessionException.class, () -> SessionServices.getInternalCoBrandSessionId("not hex", COBRAND));
		// A 49-byte clear text is one byte short of the layout.
		assertThrows(InvalidSessionException.class, () -> SessionServices.getInternalCoBrandSessionId(encryption(COBRAND).encrypt(new byte[49]), COBRAND));
		assertThrows(InvalidSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(token(COBRAND, COBRAND_CODE, now, 60000, false), COBRAND));
		assertThrows(InvalidSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(token(COBRAND, USER_CODE, now, 60000, true), COBRAND));
		assertThrows(InvalidSessionException.class,
				() -> SessionServices.getInternalUserSessionId(good, COBRAND, "sess-default"));
		// five minutes of clock skew are allowed either way
		SessionServices.getInternalCoBrandSessionId(token(COBRAND, COBRAND_CODE, now + 240000, 60000, true), COBRAND);
		assertThrows(FutureTimeSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(token(COBRAND, COBRAND_CODE, now + 360000, 60000, true), COBRAND));
		SessionServices.getInternalCoBrandSessionId(token(COBRAND, COBRAND_CODE, now - 320000, 60000, true), COBRAND);
		assertThrows(ExpiredSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(token(COBRAND, COBRAND_CODE, now - 400000, 60000, true), COBRAND));
		assertThrows(ExpiredSessionException.class,
				() -> SessionServices.getInternalUserSessionId(token(COBRAND, USER_CODE, now - 400000, 60000, true), COBRAND, "sess-default"));
	}

	@Test
	void userSessionsCarryTheAppTimeoutAndKeepOnlyTheNewestBeyondMaxSessions() throws Exception {
		Session cob = SessionServices.generateCoBrandSession(COBRAND, "sess-default", 502);
		Session first = SessionServices.generateUserSession(77, COBRAND, "sess-default", cob.getExternalSessionId());
		assertEquals(cob.getSession_id(), db.queryForObject("SELECT cob_sessions_id FROM sessions WHERE sessions_id = ?", Long.class, first.getSession_id()));
		// With no timeout on the app row, a user token carries 7200000 ms, which is two hours.
		assertEquals(7200000L, timeoutIn(first.getExternalSessionId(), COBRAND));
		String internalId = SessionServices.getInternalUserSessionId(first.getExternalSessionId(), COBRAND, "sess-default");
		assertEquals(internalId, db.queryForObject("SELECT internal_session_id FROM sessions WHERE sessions_id = ?", String.class, first.getSession_id()));

		// With no session limit on sess-default, a second session for member 77 leaves only the
		// newest row.
		Session second = SessionServices.generateUserSession(77, COBRAND, "sess-default", cob.getExternalSessionId());
		List<Long> left = db.queryForList("SELECT sessions_id FROM sessions WHERE mem_id = 77", Long.class);
		assertEquals(List.of(second.getSession_id()), left);

		// sess-timed allows two sessions, so both rows for member 78 remain, and its tokens carry
		// the app's 90000 ms timeout.
		Session timed1 = SessionServices.generateUserSession(78, COBRAND, "sess-timed", cob.getExternalSessionId());
		Session timed2 = SessionServices.generateUserSession(78, COBRAND, "sess-timed", cob.getExternalSessionId());
		assertEquals(90000L, timeoutIn(timed1.getExternalSessionId(), COBRAND));
		assertEquals(List.of(timed1.getSession_id(), timed2.getSession_id()),
				db.queryForList("SELECT sessions_id FROM sessions WHERE mem_id = 78 ORDER BY sessions_id", Long.class));

		// a valid cobrand token whose session row is gone is a session error
		Session gone = SessionServices.generateCoBrandSession(COBRAND, "sess-default", 504);
		db.update("DELETE FROM cob_sessions WHERE cob_sessions_id = ?", gone.getSession_id());
		assertThrows(InvalidSessionException.class,
				() -> SessionServices.generateUserSession(80, COBRAND, "sess-default", gone.getExternalSessionId()));
	}

	@Test
	void logoutsEndTheSessionOnce() throws Exception {
		Session cob = SessionServices.generateCoBrandSession(COBRAND, "sess-default", 503);
		Session user = SessionServices.generateUserSession(79, COBRAND, "sess-default", cob.getExternalSessionId());

		// The first logout deletes the user rows and returns true; a second one with the same
		// token returns false.
		assertTrue(SessionServices.logoutUser(user.getExternalSessionId(), COBRAND, "sess-default"));
		assertEquals(0, db.queryForObject("SELECT COUNT(*) FROM sessions WHERE mem_id = 79", Integer.class));
		assertFalse(SessionServices.logoutUser(user.getExternalSessionId(), COBRAND, "sess-default"));

		// A cobrand logout marks the row deleted instead of removing it, and also returns false
		// the second time.
		assertTrue(SessionServices.logoutCoBrand(cob.getExternalSessionId(), COBRAND));
		assertEquals(true, db.queryForObject("SELECT is_deleted FROM cob_sessions WHERE cob_sessions_id = ?", Boolean.class, cob.getSession_id()));
		assertFalse(SessionServices.logoutCoBrand(cob.getExternalSessionId(), COBRAND));

		// A string that does not validate as a token throws instead of returning false.
		assertThrows(InvalidSessionException.class, () -> SessionServices.logoutCoBrand("abcd", COBRAND));
		assertThrows(InvalidSessionException.class, () -> SessionServices.logoutUser("abcd", COBRAND, "sess-default"));
	}

	@Test
	void sessionWithTimeoutValidatesUntilItsOwnTimeoutPasses() throws Exception {
		Session session = SessionServices.generateSessionWithTimeout(COBRAND, 1000);
		assertEquals(1000L, timeoutIn(session.getExternalSessionId(), COBRAND));
		assertEquals(40, SessionServices.getInternalCoBrandSessionId(session.getExternalSessionId(), COBRAND).length());
		// A timeout of -301000 puts expiry 301000 ms before creation, 1000 ms beyond the 300000 ms
		// allowance, so validation reports it expired.
		Session expired = SessionServices.generateSessionWithTimeout(COBRAND, -301000);
		assertThrows(ExpiredSessionException.class,
				() -> SessionServices.getInternalCoBrandSessionId(expired.getExternalSessionId(), COBRAND));
	}
}
