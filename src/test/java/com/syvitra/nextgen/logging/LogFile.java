/*
 * Helpers shared by the logging and authentication tests: a single lazily built Spring context
 * that runs LoggingInit with a ConfigService, a way to re-initialise MessageController with one
 * control string, and reads of the log file that logging writes.
 */
package com.syvitra.nextgen.logging;

import com.syvitra.config.ConfigServiceImpl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.UUID;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/** Starts logging once per test JVM as the program does, and reads the log file it writes. */
public final class LogFile {

	public static final Path PATH = Paths.get("logs/core.CORE_1_m1.log");

	/**
	 * Held in a static field and never closed, so LoggingInit runs once for the whole JVM.
	 */
	private static AnnotationConfigApplicationContext context;

	@Configuration
	static class Config {
		@Bean(name = "ConfigService")
		ConfigServiceImpl configService() throws IOException {
			return new ConfigServiceImpl();
		}
	}

	private LogFile() {
	}

	/**
	 * Synchronized, so tests that start at the same time cannot build two contexts.
	 */
	public static synchronized void start() {
		if (context == null) {
			context = new AnnotationConfigApplicationContext(Config.class, LoggingInit.class);
		}
	}

	/** Re-initialises MessageController with the same control string for every message type. */
	public static void control(String controlLogic) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		String prefix = "com.syvitra.yde.util.messages.";
		for (String type : new String[] { "error", "info", "metrics", "events" }) {
			map.put(prefix + type, controlLogic);
		}
		// Keeps the log file pointed at PATH, so text() still sees what is written after the
		// control string changes.
		map.put(prefix + "log_file", "logs/core.CORE_1_m1.log");
		MessageController.init(map);
	}

	public static String marker() {
		return UUID.randomUUID().toString();
	}

	public static String text() throws IOException {
		// Returns an empty string until the log file exists.
		return Files.exists(PATH) ? Files.readString(PATH) : "";
	}

	public static boolean contains(String marker) throws IOException {
		return text().contains(marker);
	}
}
