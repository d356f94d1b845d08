/*
 * Covers MessageController end to end: the line format written by the Spring-started LoggingInit,
 * which levels each control string admits, how the control string's fields are read, catalog
 * message formatting, topic-based handlers, the Logging MBean, and the LogCollectorUtil prefixes.
 * Every test reads the shared log file, and unique markers keep one test's lines apart from
 * another's. After each test the thread's collector is destroyed and the debug^none^none control
 * is restored, so neither a prefix nor a raised level carries over to the next test.
 */
package com.syvitra.nextgen.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.config.ConfigServiceImpl;
import com.syvitra.config.NVPair;
import com.syvitra.nextgen.util.LogCollectorUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MessageControllerTest {

	private static final String FQCN = MessageControllerTest.class.getName();

	@BeforeEach
	void start() throws Exception {
		LogFile.start();
	}

	@AfterEach
	void restore() throws Exception {
		LogCollectorUtil.destroy();
		LogFile.control("debug^none^none");
	}

	@Test
	void springStartedLoggingInitWritesCaretLinesToTheCoreLogFile() throws Exception {
		// LoggingInit, started by LogFile.start, has to have run before these lines can show its
		// initialisation message.
		assertTrue(MessageController.SERVER_INIT);
		assertTrue(LogFile.contains("LoggingInit got Initialized!!!"));
		String m = LogFile.marker();
		MessageController.log(FQCN, 7, m, MessageController.DEBUG);
		// code = component 1, feature 1, message 1, type INFO 13, level 10
		assertTrue(LogFile.contains("^1111310^7^DEBUG^MISC.UNKNOWN.INFO.DEBUG_MESSAGE^" + FQCN + "^^" + m + "^"));

		// a failing configuration lookup is reported, not swallowed
		LoggingInit failing = new LoggingInit();
		// Replaces the configuration lookup with one that throws, to show that initLogggingInit
		// writes the failure to the log.
		failing.config = new ConfigServiceImpl() {
			@Override
			public List<NVPair> getConfigKeys(String group, String groupId, String category) {
				throw new IllegalStateException(m + "-config");
			}
		};
		failing.initLogggingInit();
		assertTrue(LogFile.contains("LoggingInit failed: java.lang.IllegalStateException: " + m + "-config"));
	}

	@Test
	void eachLevelIsWrittenOnlyWhenTheControlAdmitsIt() throws Exception {
		String[] m = { LogFile.marker(), LogFile.marker(), LogFile.marker(), LogFile.marker(), LogFile.marker() };
		// Under the default debug control, both DEBUG and MEDIUM lines are written.
		MessageController.debug(FQCN, m[0]);
		MessageController.medium(FQCN, m[1]);
		assertTrue(LogFile.contains(m[0]) && LogFile.contains(m[1]));

		// With a high control, DEBUG and MEDIUM are dropped, while HIGH, REPORTING and a logWithJP
		// call with no join point name are still written.
		LogFile.control("high^none^none");
		MessageController.debug(FQCN, m[2]);
		MessageController.medium(FQCN, m[3]);
		MessageController.high(FQCN, m[4]);
		MessageController.report(FQCN, m[4] + "-report");
		MessageController.logWithJP(FQCN, 1, m[4] + "-jp", MessageController.HIGH, null);
		assertFalse(LogFile.contains(m[2]));
		assertFalse(LogFile.contains(m[3]));
		assertTrue(LogFile.contains("^HIGH^MISC.UNKNOWN.INFO.DEBUG_MESSAGE^" + FQCN + "^^" + m[4] + "^"));
		assertTrue(LogFile.contains("^REPORTING^MISC.UNKNOWN.INFO.DEBUG_MESSAGE^" + FQCN + "^^" + m[4] + "-report^"));
		assertTrue(LogFile.contains(m[4] + "-jp"));

		// A none control drops even a FATAL message.
		LogFile.control("none^none^none");
		MessageController.log(FQCN, 1, m[0] + "-none", MessageController.FATAL);
		assertFalse(LogFile.contains(m[0] + "-none"));
	}

	@Test
	void controlStringFieldsAreReadByPositionAndUnknownLevelsFallBackToDebug() throws Exception {
		assertEquals(MessageController.SERIOUS, MessageController.getSeverityInt("SERIOUS"));
		// An unknown severity name maps to DEBUG, and an unknown level number is shown as NONE.
		assertEquals(MessageController.DEBUG, MessageController.getSeverityInt("LOUD"));
		assertEquals("NONE", MessageController.getLevelString(99));
		// the third field turns on location info, which names the calling method
		LogFile.control("medium^none^medium");
		String m = LogFile.marker();
		MessageController.high(FQCN, m);
		assertTrue(LogFile.text().lines().anyMatch(l -> l.contains(m) && l.contains(FQCN + ".controlString")));
		// A control string with one unrecognised field falls back to debug, so DEBUG lines are
		// written again.
		LogFile.control("loud");
		MessageController.debug(FQCN, m + "-loud");
		assertTrue(LogFile.contains(m + "-loud"));
	}

	@Test
	void catalogMessagesAreFormattedWithTheirArguments() throws Exception {
		String m = LogFile.marker();
		// The lower-case key is found and shown in upper case, with its two arguments filled into
		// the catalog text.
		MessageController.generateMessage(null, FQCN, 3, "secu.init.info.config_property_found", MessageController.HIGH,
				new String[] { m, "42" });
		assertTrue(LogFile.contains("^SECU.INIT.INFO.CONFIG_PROPERTY_FOUND^" + FQCN + "^^Config property " + m + " = 42^"));

		String e = LogFile.marker();
		// The message text includes the exception's string form followed by a stack-trace marker.
		MessageController.generateMessageFromExternalException(null, new IllegalStateException(e), FQCN, 4,
				"ORM.MISC.ERROR.ORM_EXCEPTION", MessageController.HIGH, null);
		assertTrue(LogFile.contains("ORM exception: " + e + " java.lang.IllegalStateException: " + e + ", [STACK_TRACE]: "));

		String u = LogFile.marker();
		// An unknown key writes only a MESSAGE_KEY_NOT_FOUND line, never a line of its own under
		// that key.
		MessageController.generateMessage(null, FQCN, 5, "NO.SUCH.ERROR." + u, MessageController.HIGH, new String[] { "x" });
		assertTrue(LogFile.contains("Message key not found: NO.SUCH.ERROR." + u));
		assertFalse(LogFile.text().lines().anyMatch(l -> l.contains(u) && !l.contains("MESSAGE_KEY_NOT_FOUND")));

		// keys written in lower case in a bundle file load too
		MessageBundle.init("com.syvitra.nextgen.logging.Component", "com.syvitra.nextgen.logging.Feature",
				"com.syvitra.nextgen.logging.LowerCaseMessage", "com.syvitra.nextgen.logging.LowerCaseMessageCatalog");
		MessageController.generateMessage(null, FQCN, 6, "auth.cobrand.error.lower_case_key", MessageController.HIGH, new String[] { m });
		assertTrue(LogFile.contains("^AUTH.COBRAND.ERROR.LOWER_CASE_KEY^" + FQCN + "^^Lower case key " + m + "^"));
	}

	@Test
	void handlersGetTheMessagesOfTheLevelsTheTopicsName() throws Exception {
		List<String> received = new ArrayList<String>();
		// Records only the first parameter of each message it receives, which holds the message
		// text.
		MessageHandler handler = (ctx, fqcn, line, level, msg, tags, params) -> received.add(params[0]);
		List<String> topics = new ArrayList<String>();
		topics.add("ops.HIGH.topic");
		// Only HIGH messages reach the handler because the topic list names HIGH, and after
		// removeMessageHandler the second HIGH message is not delivered.
		MessageController.initOpsMQJMS(topics);
		MessageController.addMessageHandler(handler);
		try {
			MessageController.high(FQCN, "high one");
			MessageController.medium(FQCN, "medium one");
			MessageController.removeMessageHandler(handler);
			MessageController.high(FQCN, "high two");
		} finally {
			MessageController.removeMessageHandler(handler);
			topics.clear();
		}
		assertEquals(List.of("high one"), received);
	}

	@Test
	void theLoggingMBeanChangesAndReportsTheLevel() throws Exception {
		MessageController mbean = new MessageController();
		// Level 13 is HIGH, so the DEBUG line with the bare marker is dropped; reset then sets
		// FATAL, level 22.
		assertEquals("Logging: Log Level is set to HIGH(13)", mbean.changeLogLevel("13"));
		assertEquals("Current Log Level is HIGH(13)", mbean.displayLogLevel());
		String m = LogFile.marker();
		MessageController.debug(FQCN, m);
		MessageController.high(FQCN, m + "-high");
		// The DEBUG line would contain the marker followed directly by a caret, while the HIGH
		// line has -high in between.
		assertFalse(LogFile.contains(m + "^"));
		assertTrue(LogFile.contains(m + "-high"));
		assertEquals("Logging: Log Level is set to FATAL(22)", mbean.reset());
		assertEquals("Current Log Level is FATAL(22)", mbean.displayLogLevel());
		assertEquals("Logging", mbean.getName());
		assertTrue(mbean.getHelp().contains("changeLogLevel") && mbean.getDescription().contains("MBean"));
	}

	@Test
	void collectorDetailsAndJoinPointsPrefixTheLinesUntilDestroyed() throws Exception {
		// Sets the reference, cobrand, member and application ids that prefix every line this
		// thread writes until destroy is called.
		LogCollectorUtil.init(5, 10000004, "app1", "ref1");
		String m = LogFile.marker();
		MessageController.debug(FQCN, m);
		assertTrue(LogFile.contains("[ RefId=ref1, cobId=10000004, memId=5, appId=app1]" + m));

		LogCollectorUtil.startJoinPoint("login");
		LogCollectorUtil.endJoinPoint("login");
		// A join point that has been started and ended adds its name, start time, end time and
		// elapsed milliseconds after the collector prefix.
		MessageController.logWithJP(FQCN, 1, m + "-jp", MessageController.DEBUG, "login");
		assertTrue(LogFile.text().lines().anyMatch(
				l -> l.matches(".*appId=app1\\]\\[ JoinPoint=login, startTime=\\d+, endTime=\\d+, elapsedMs=\\d+\\]" + m + "-jp.*")));

		// A join point name that was never started adds nothing, and the message follows the
		// collector prefix directly.
		MessageController.logWithJP(FQCN, 1, m + "-nojp", MessageController.DEBUG, "never-started");
		assertTrue(LogFile.contains("appId=app1]" + m + "-nojp"));

		// After destroy the line has no prefix, so the marker follows the empty field right away.
		LogCollectorUtil.destroy();
		MessageController.debug(FQCN, m + "-after");
		assertTrue(LogFile.contains("^^" + m + "-after^"));
	}
}
