/*
 * Exercises the user and cobrand authentication services against the shared database, covering
 * registry replacement, lockout counting, tolerance fallback, the fraud switch, input checks and
 * the password token format. The cob_param rows written once in data() give each test cobrand its
 * own failure tolerance, and MERGE keeps re-running them harmless. Every test inserts fresh member
 * or cobrand-user rows through the helpers, so no test depends on rows changed by another. The two
 * services are fetched once and shared by all tests, which is why any test that replaces a
 * registration has to put the original back.
 */
package com.syvitra.nextgen.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.dom.entity.CobAppUser;
import com.syvitra.dom.entity.Mem;
import com.syvitra.framework.runtime.base.entity.EntityBase;
import com.syvitra.framework.runtime.dao.Database;
import com.syvitra.nextgen.authentication.basic.HashLogin;
import com.syvitra.nextgen.authentication.exceptions.basic.CoBrandUserLockedException;
import com.syvitra.nextgen.authentication.exceptions.basic.InternalAuthenticationException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullPasswordLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullStoredPasswordLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.NullUserLoginException;
import com.syvitra.nextgen.authentication.exceptions.basic.UserAccountLockedException;
import com.syvitra.nextgen.common.authentication.Authenticators;
import com.syvitra.nextgen.logging.LogFile;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.logging.MessageHandler;
import com.syvitra.nextgen.vo.credentials.BasicAuthenticationCreds;
import com.syvitra.nextgen.vo.request.ServiceRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

class AuthenticationServicesTest {

	/**
	 * COBRAND allows 3 member failures and 2 cobrand-user failures, LAX_COBRAND sets a member
	 * tolerance of -1, and STRICT_COBRAND sets a cobrand-user tolerance of 1.
	 */
	private static final long COBRAND = 40001;
	private static final long LAX_COBRAND = 40002;
	private static final long STRICT_COBRAND = 40003;
	private static final JdbcTemplate db = Database.getJdbcTemplate();
	private static final ServiceRequest request = new ServiceRequest(COBRAND, "auth-app");
	private static final AuthenticationService users = AuthenticationServices.getDefaultAuthenticationService();
	private static final AuthenticationService cobrands =
			AuthenticationServices.getAuthenticationService(Authenticators.BASIC_COBRAND_AUTHENTICATOR);

	/**
	 * Starts logging before any test runs, because the lock race check below hooks a
	 * MessageHandler onto the log message the lock writes.
	 */
	@BeforeAll
	static void data() {
		LogFile.start();
		db.update("MERGE INTO cob_param VALUES (?, 'com.syvitra.core.login.max_login_failure_tolerance', '3')", COBRAND);
		db.update("MERGE INTO cob_param VALUES (?, 'com.syvitra.core.login.cobrand_max_login_failure_tolerance', '2')", COBRAND);
		db.update("MERGE INTO cob_param VALUES (?, 'com.syvitra.core.login.max_login_failure_tolerance', '-1')", LAX_COBRAND);
		db.update("MERGE INTO cob_param VALUES (?, 'com.syvitra.core.login.cobrand_max_login_failure_tolerance', '1')", STRICT_COBRAND);
	}

	/**
	 * Stores the hashed token rather than the password, in the form the services verify, and
	 * returns the generated mem_id; a null attempts or lastLocked value means the column is left
	 * empty.
	 */
	private static long member(String user, String password, Long attempts, Long lastLocked, long loginCnt) throws Exception {
		return Database.insert("INSERT INTO mem (passwd, login_attempts, last_locked, login_cnt) VALUES (?, ?, ?, ?)",
				HashLogin.generateUserPasswordToken(user, password), attempts, lastLocked, loginCnt);
	}

	/**
	 * Every cobrand user is created under COBRAND with no failed attempts, so it is subject to
	 * COBRAND's tolerance of 2.
	 */
	private static long cobrandUser(String user, String password) throws Exception {
		return Database.insert("INSERT INTO cob_app_user (cob_app_id, cobrand_id, password, login_attempts) VALUES (9, ?, ?, 0)",
				COBRAND, HashLogin.generateUserPasswordToken(user, password));
	}

	/**
	 * Takes the entity as Object and casts it, so tests can pass null or an entity of the wrong
	 * type to the service.
	 */
	private static boolean login(AuthenticationService service, String user, String password, Object entity,
			ServiceRequest req) throws AuthenticationException {
		return service.authenticate(new BasicAuthenticationCreds(user, password), (EntityBase) entity, req);
	}

	private static Map<String, Object> memRow(long memId) {
		return db.queryForMap("SELECT * FROM mem WHERE mem_id = ?", memId);
	}

	@Test
	void theRegistryServesTheDefaultServicesAndTakesReplacements() {
		assertNotNull(users);
		assertNotNull(cobrands);
		// The two registered services must be distinct objects, not one service registered under
		// both names.
		assertTrue(users != cobrands);
		AuthenticationService always = (creds, entity, req) -> true;
		// Registering under BASIC_USER_AUTHENTICATOR replaces what getDefaultAuthenticationService
		// returns; the finally block restores the original because the registry is shared by every
		// test.
		AuthenticationServices.registerAuthenticationService(Authenticators.BASIC_USER_AUTHENTICATOR, always);
		try {
			assertSame(always, AuthenticationServices.getDefaultAuthenticationService());
		} finally {
			AuthenticationServices.registerAuthenticationService(Authenticators.BASIC_USER_AUTHENTICATOR, users);
		}
	}

	@Test
	void rightPasswordClearsTheLockAndCountsTheLogin() throws Exception {
		// A member with 2 failures and a lock time: the right password resets attempts to 0,
		// clears LAST_LOCKED and raises LOGIN_CNT from 5 to 6.
		long locked = member("alice", "pw1", 2L, 1000L, 5);
		assertTrue(login(users, "alice", "pw1", Mem.DAO.get(locked), request));
		Map<String, Object> row = memRow(locked);
		assertEquals(0L, row.get("LOGIN_ATTEMPTS"));
		assertNull(row.get("LAST_LOCKED"));
		assertEquals(6L, row.get("LOGIN_CNT"));

		long clean = member("bob", "pw2", null, null, 5);
		// The user name is given in a different case from the one the token was built with and
		// still matches; for a member with no recorded failures LAST_ACCESSED is set and LOGIN_CNT
		// stays at 5.
		assertTrue(login(users, "BOB", "pw2", Mem.DAO.get(clean), request));
		row = memRow(clean);
		assertNotNull(row.get("LAST_ACCESSED"));
		assertEquals(5L, row.get("LOGIN_CNT"));
	}

	@Test
	void wrongPasswordsLockTheMemberAtTheCobrandTolerance() throws Exception {
		long memId = member("carol", "pw3", null, null, 0);
		// With COBRAND's tolerance of 3, each wrong password raises LOGIN_ATTEMPTS by one, and the
		// third one sets LAST_LOCKED, after which even the right password throws
		// UserAccountLockedException.
		for (long attempt = 1; attempt <= 3; attempt++) {
			assertFalse(login(users, "carol", "wrong", Mem.DAO.get(memId), request));
			assertEquals(attempt, memRow(memId).get("LOGIN_ATTEMPTS"));
		}
		assertNotNull(memRow(memId).get("LAST_LOCKED"));
		assertThrows(UserAccountLockedException.class, () -> login(users, "carol", "pw3", Mem.DAO.get(memId), request));
	}

	@Test
	void aNegativeToleranceFallsBackToFive() throws Exception {
		ServiceRequest lax = new ServiceRequest(LAX_COBRAND, "auth-app");
		// A tolerance of -1 acts as 5, so a member with 4 failures still logs in and one with 5
		// failures is locked.
		assertTrue(login(users, "dave", "pw4", Mem.DAO.get(member("dave", "pw4", 4L, null, 0)), lax));
		assertThrows(UserAccountLockedException.class,
				() -> login(users, "erin", "pw5", Mem.DAO.get(member("erin", "pw5", 5L, null, 0)), lax));
	}

	@Test
	void cobrandUsersLockAtTheirToleranceUnlessTheFraudSwitchIsOn() throws Exception {
		long id = cobrandUser("cobadmin", "secret");
		// Two wrong passwords reach the cobrand-user tolerance of 2, after which the right
		// password throws CoBrandUserLockedException.
		assertFalse(login(cobrands, "cobadmin", "wrong", CobAppUser.DAO.get(id), request));
		assertFalse(login(cobrands, "cobadmin", "wrong", CobAppUser.DAO.get(id), request));
		assertEquals(2L, db.queryForObject("SELECT login_attempts FROM cob_app_user WHERE cob_app_user_id = ?", Long.class, id));
		assertThrows(CoBrandUserLockedException.class, () -> login(cobrands, "cobadmin", "secret", CobAppUser.DAO.get(id), request));

		// With the FRADULENT_SWITCH system property set to true, the locked user logs in and its
		// attempts go back to 0; the property is cleared in finally so that later logins see the
		// switch off.
		System.setProperty("FRADULENT_SWITCH", "true");
		try {
			assertTrue(login(cobrands, "cobadmin", "secret", CobAppUser.DAO.get(id), request));
		} finally {
			System.clearProperty("FRADULENT_SWITCH");
		}
		assertEquals(0L, db.queryForObject("SELECT login_attempts FROM cob_app_user WHERE cob_app_user_id = ?", Long.class, id));
		assertTrue(login(cobrands, "cobadmin", "secret", CobAppUser.DAO.get(id), request));

		// a login of a cobrand with tolerance 1 that runs between this login's lock check and its
		// lock, as a concurrent one can, leaves this login's tolerance of 2 in force
		assertFalse(login(cobrands, "cobadmin", "wrong", CobAppUser.DAO.get(id), request));
		// A cobrand user under STRICT_COBRAND, whose tolerance of 1 differs from COBRAND's 2.
		long strictUser = Database.insert("INSERT INTO cob_app_user (cob_app_id, cobrand_id, password, login_attempts) VALUES (9, ?, ?, 0)",
				STRICT_COBRAND, HashLogin.generateUserPasswordToken("cobstrict", "secret"));
		// A one-element array gives the lambda a flag it can change, since captured locals must be
		// effectively final.
		boolean[] ran = { false };
		MessageHandler between = (ctx, fqcn, line, level, msg, tags, params) -> {
			// Fires only once, on the lock message for the COBRAND user, and runs the other
			// cobrand's failing login in the middle of that lock.
			if (!ran[0] && params[0].contains("Locking Account for Failed Authentication of CoAppUser Id = " + id)) {
				ran[0] = true;
				try {
					login(cobrands, "cobstrict", "wrong", CobAppUser.DAO.get(strictUser), new ServiceRequest(STRICT_COBRAND, "auth-app"));
				} catch (AuthenticationException e) {
					// MessageHandler cannot throw the checked AuthenticationException, so it is
					// wrapped in an unchecked one.
					throw new IllegalStateException(e);
				}
			}
		};
		// Subscribing to the DEBUG topic is what routes the lock message to the handler; the list
		// is cleared in finally along with removing the handler.
		List<String> topics = new ArrayList<String>(List.of("ops.DEBUG.topic"));
		MessageController.initOpsMQJMS(topics);
		MessageController.addMessageHandler(between);
		try {
			assertFalse(login(cobrands, "cobadmin", "wrong", CobAppUser.DAO.get(id), request));
		} finally {
			MessageController.removeMessageHandler(between);
			topics.clear();
		}
		assertTrue(ran[0]);
		// After the earlier failure the count was 1, so this second wrong attempt brings it to 2.
		assertEquals(2L, db.queryForObject("SELECT login_attempts FROM cob_app_user WHERE cob_app_user_id = ?", Long.class, id));
	}

	@Test
	void missingOrWrongInputsAreInternalFailures() throws Exception {
		Mem mem = Mem.DAO.get(member("frank", "pw6", null, null, 0));
		CobAppUser cobAppUser = CobAppUser.DAO.get(cobrandUser("cobfrank", "pw6"));
		// Runs the same three cases against both services, swapping which entity type is right and
		// which is wrong for each.
		for (AuthenticationService service : new AuthenticationService[] { users, cobrands }) {
			Object right = service == users ? mem : cobAppUser;
			Object wrong = service == users ? cobAppUser : mem;
			// A null request and a null entity both throw InternalAuthenticationException, and an
			// entity of the other service's type throws it with error code Y001.
			assertThrows(InternalAuthenticationException.class, () -> login(service, "frank", "pw6", right, null));
			assertThrows(InternalAuthenticationException.class, () -> login(service, "frank", "pw6", null, request));
			InternalAuthenticationException e = assertThrows(InternalAuthenticationException.class,
					() -> login(service, "frank", "pw6", wrong, request));
			assertEquals("Y001", e.getErrorCode());
		}
	}

	@Test
	void passwordTokensValidateTheirOwnUserAndPasswordOnly() throws Exception {
		String token = HashLogin.generateUserPasswordToken("grace", "pw7");
		// The token is a fixed prefix followed by sixteen groups of eight lowercase hex digits
		// separated by single spaces.
		assertTrue(token.matches("512:([0-9a-f]{8} ){15}[0-9a-f]{8}"));
		// The user name is matched regardless of case, while a different password or a different
		// user name gives false.
		assertTrue(HashLogin.validateLogin("GRACE", "pw7", token));
		assertFalse(HashLogin.validateLogin("grace", "pw8", token));
		assertFalse(HashLogin.validateLogin("heidi", "pw7", token));
		// Each null input has its own exception type, for both validating and generating a token.
		assertThrows(NullUserLoginException.class, () -> HashLogin.validateLogin(null, "pw7", token));
		assertThrows(NullPasswordLoginException.class, () -> HashLogin.validateLogin("grace", null, token));
		assertThrows(NullStoredPasswordLoginException.class, () -> HashLogin.validateLogin("grace", "pw7", null));
		assertThrows(NullUserLoginException.class, () -> HashLogin.generateUserPasswordToken(null, "pw7"));
		// A space is inserted after every eight characters, so an eleven-character string becomes
		// 8, a space, then 3.
		assertEquals("01234567 89a", HashLogin.indentWithSpaces("0123456789a"));
	}
}
