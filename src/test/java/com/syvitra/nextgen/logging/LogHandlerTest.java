/*
 * Checks LogHandler and Log4jHelper output and the alternative sinks, which are the console when
 * USE_DEV_LOG is set and syslog over UDP when the syslog property is enabled. Each test starts
 * logging through LogFile beforehand, and afterwards clears both properties and re-initialises
 * MessageController with the debug^none^none control, so later tests log to the file again.
 */
package com.syvitra.nextgen.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import org.apache.logging.log4j.Level;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LogHandlerTest {

	private static final String FQCN = LogHandlerTest.class.getName();

	@BeforeEach
	void start() throws Exception {
		LogFile.start();
	}

	@AfterEach
	void restore() throws Exception {
		System.clearProperty("USE_DEV_LOG");
		System.clearProperty("com.syvitra.nextgen.logging.syslog_logging.enable");
		// Re-initialising is needed because the sink is chosen when MessageController is
		// initialised, not when the property changes.
		LogFile.control("debug^none^none");
	}

	@Test
	void paymentHandleWritesTheBusinessEvent() throws Exception {
		ApplicationMessage message = new ApplicationMessage(10000004, 77, 901, "ACH", "file-9", null, 3, 2);
		String m = LogFile.marker();
		message.setEventDescription(m);
		// The payment line carries the event code, line number, category, class name, the event
		// description, the message's string form and the error text, in that order between carets.
		LogHandler.paymentHandle(null, FQCN, "EV1", 12, message, "PAYMENT", "late");
		assertTrue(LogFile.contains("^EV1^12^PAYMENT^" + FQCN + "^" + m + "^Business Event<" + message + ">^Error Message:late"));
	}

	@Test
	void log4jHelperMapsLevelsAndConfiguresLog4j1ThroughTheStandIn() throws Exception {
		assertEquals(Level.ERROR, Log4jHelper.getLog4jLevel(MessageController.MEDIUM));
		assertEquals(Level.INFO, Log4jHelper.getLog4jLevel(MessageController.STATUS));
		assertEquals(Level.DEBUG, Log4jHelper.getLog4jLevel(MessageController.BUSINESS_LOGIC));

		Properties props = new Properties();
		props.setProperty("log4j.logger.payments", "WARN");
		// Applies log4j 1 properties, so the named logger ends up at WARN.
		Log4jHelper.init(props);
		assertEquals(org.apache.log4j.Level.WARN, org.apache.log4j.Logger.getLogger("payments").getLevel());

		// Logging still reaches the file after cleanup, with empty carets in the fields left
		// unset.
		MessageController.cleanup();
		String m = LogFile.marker();
		MessageController.log(FQCN, 8, m, MessageController.HIGH);
		assertTrue(LogFile.contains("^^8^HIGH^^" + FQCN + "^^" + m + "^"));
	}

	@Test
	void devLogWritesToTheConsole() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		String m = LogFile.marker();
		// The property is set before control() re-initialises MessageController, so the debug line
		// goes to the captured console.
		System.setProperty("USE_DEV_LOG", "true");
		try {
			System.setOut(new PrintStream(console, true));
			LogFile.control("debug^none^none");
			MessageController.debug(FQCN, m);
		} finally {
			System.setOut(out);
		}
		assertTrue(console.toString().contains("^" + FQCN + "^^" + m + "^"));
	}

	@Test
	void syslogSendsTheLinesToTheLocalHost() throws Exception {
		String m = LogFile.marker();
		// Binds UDP port 514 on the loopback address, and the 5-second timeout makes receive throw
		// rather than block forever.
		try (DatagramSocket syslog = new DatagramSocket(514, InetAddress.getLoopbackAddress())) {
			syslog.setSoTimeout(5000);
			System.setProperty("com.syvitra.nextgen.logging.syslog_logging.enable", "true");
			LogFile.control("debug^none^none");
			MessageController.debug(FQCN, m);
			byte[] buffer = new byte[8192];
			String received = "";
			// Keeps reading until the packet carrying this marker arrives, because other log lines
			// may be received first.
			while (!received.contains(m)) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				syslog.receive(packet);
				received = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
			}
			assertTrue(received.startsWith("CORELOG_instance-1_m1-"));
		}
	}
}
