/*
 * Checks the example program by running main with System.out captured and asserting on the printed
 * lines and on the log file it writes. The second test starts the same configuration on its own
 * and calls the Logging MBean through the platform MBean server, then checks that closing the
 * context unregisters it.
 */
package com.syvitra.nextgen.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvitra.nextgen.logging.LogFile;
import com.syvitra.nextgen.logging.MessageController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class ExampleApplicationTest {

	/**
	 * Swaps System.out for an in-memory stream and restores the original in finally, even when
	 * main throws.
	 */
	private static String run(String... args) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(printed, true));
			ExampleApplication.main(args);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	void theStartLogsInOpensSessionsSearchesAndLogsOut() throws Exception {
		// Records the log length before the run, so only lines written by this run are checked
		// against the caret-field format.
		int logged = LogFile.text().length();
		String printed = run();
		assertTrue(printed.contains("Cobrand login: true"));
		assertTrue(printed.matches("(?s).*Cobrand session: id \\d+, token [0-9a-f]+.*"));
		assertTrue(printed.contains("Member login: true"));
		// The internal id printed for the user session is 40 lowercase hex characters.
		assertTrue(printed.matches("(?s).*User session validates to internal id [0-9a-f]{40}.*"));
		assertTrue(printed.contains("Sites found for 'chase': 2\n  2 chase sapphire card\n  1 chase bank\n"));
		assertTrue(printed.contains("User logout: true\nCobrand logout: true"));
		assertTrue(LogFile.contains("LoggingInit got Initialized!!!"));
		// Every new log line has a non-empty first field, followed by a caret-delimited field and
		// the rest of the line.
		assertTrue(LogFile.text().substring(logged).lines().allMatch(line -> line.matches("[^^]+ \\^[^^]*\\^.*")));

		assertTrue(run("wells").contains("Sites found for 'wells': 1\n  4 wells fargo\n"));
		// A key too short to search is rejected with InvalidSearchStringException, and the run
		// still reaches the cobrand logout.
		String invalid = run("ab");
		assertTrue(invalid.contains("Search for 'ab' failed: com.syvitra.nextgen.lucene.exceptions.InvalidSearchStringException"));
		assertTrue(invalid.contains("Cobrand logout: true"));
	}

	@Test
	void theLoggingMBeanChangesTheLevelThroughThePlatformServer() throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName(ExampleApplication.LOGGING_MBEAN_NAME);
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleApplication.class)) {
			String[] signature = { String.class.getName() };
			// Setting level 13 through the MBean server returns HIGH, after which DEBUG messages
			// are dropped and HIGH messages are written.
			assertEquals("Logging: Log Level is set to HIGH(13)",
					server.invoke(name, "changeLogLevel", new Object[] { "13" }, signature));
			assertEquals("Current Log Level is HIGH(13)", server.invoke(name, "displayLogLevel", null, null));
			String m = LogFile.marker();
			MessageController.debug(getClass().getName(), m + "-debug");
			MessageController.high(getClass().getName(), m + "-high");
			assertFalse(LogFile.contains(m + "-debug"));
			assertTrue(LogFile.contains(m + "-high"));
		}
		// Once the try block has closed the context, the MBean is no longer on the platform
		// server.
		assertFalse(server.isRegistered(name));
	}
}
