/*
 * Sets up logging when Spring creates the LoggingInit bean. It loads the message bundles, reads
 * the LOG keys of the CORE config group from the injected config service, and passes them to
 * MessageController.init. Any exception is caught and logged at FATAL, so bean creation still
 * succeeds and returns this instance.
 */
package com.syvitra.nextgen.logging;

import com.syvitra.config.ConfigServiceImpl;
import com.syvitra.config.NVPair;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class LoggingInit {
	@Autowired(required = true)
	@Qualifier("ConfigService")
	ConfigServiceImpl config;

	@Bean(name = "LoggingInit")
	public LoggingInit initLogggingInit() {

		try {
			MessageBundle.init("com.syvitra.nextgen.logging.Component",
					"com.syvitra.nextgen.logging.Feature",
					"com.syvitra.nextgen.logging.Message",
					"com.syvitra.nextgen.logging.MessageCatalog");

			// get the LOG config keys of the CORE group
			List<NVPair> configKeys = config.getConfigKeys("CORE", config
					.getCoreGroupId(), "LOG");

			HashMap<String, String> loggingMap = new HashMap<String, String>();
			for (NVPair dbconfig : configKeys) {
				// Keys are lower-cased, so two keys that differ only in case collapse into one and
				// the later one wins.
				String key = dbconfig.getKey().toLowerCase();
				String value = dbconfig.getValue();

				if (key.equalsIgnoreCase("COM.SYVITRA.YDE.UTIL.MESSAGES.LOG_FILE")	){
						// For example, base "/logs/app" with instance 3 and machine m1 gives
						// "/logs/app.CORE_3_m1.log". LogHandler.createConversionPattern later
						// reads the instance and machine from between the first '.' and ".log".
						value = value + ".CORE_" + config.getInstanceId()	+ "_" + config.getMachineId() + ".log";
				}
				loggingMap.put(key, value);
			}
			MessageController.init(loggingMap);
			MessageController.log(LoggingInit.class.getName(), 49,	"LoggingInit got Initialized!!!", MessageController.STATUS);
		} catch (Exception ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			// Before MessageController.init has run, this goes to the console through Log4jHelper.
			MessageController.log(LoggingInit.class.getName(), 53, "LoggingInit failed: " + sw, MessageController.FATAL);
		}

		return this;
	}

}
