/*
 * Drives the authentication, session and site-search services end to end from a single main
 * method, with this class also serving as the Spring configuration it starts. The database is
 * loaded through Database's own data source before the context exists, and everything else runs
 * inside the context's try-with-resources block. The cobrand session has to be created before the
 * user session, because its external token is passed into the user session. A search failure is
 * caught and printed so that both logouts still run.
 */
package com.syvitra.nextgen.example;

import com.syvitra.config.ConfigServiceImpl;
import com.syvitra.dom.entity.CobAppUser;
import com.syvitra.dom.entity.Mem;
import com.syvitra.framework.runtime.dao.Database;
import com.syvitra.nextgen.authentication.AuthenticationServices;
import com.syvitra.nextgen.common.authentication.Authenticators;
import com.syvitra.nextgen.logging.LoggingInit;
import com.syvitra.nextgen.logging.MessageController;
import com.syvitra.nextgen.lucene.SiteSearchService;
import com.syvitra.nextgen.lucene.config.LuceneInit;
import com.syvitra.nextgen.lucene.exceptions.LuceneException;
import com.syvitra.nextgen.lucene.searcher.SearcherService;
import com.syvitra.nextgen.session.SessionServices;
import com.syvitra.nextgen.vo.credentials.BasicAuthenticationCreds;
import com.syvitra.nextgen.vo.request.ServiceRequest;
import com.syvitra.nextgen.vo.session.Session;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.jmx.export.MBeanExporter;

/**
 * Runs the parts together as the server that hosts them does: loads example-data.sql, starts the
 * Spring context (the ConfigService, LoggingInit before LuceneInit, and the Logging MBean), then
 * logs in a cobrand user and a member, opens their sessions, searches the sites for the key given
 * as argument and logs both out.
 */
@Configuration
@Import({ LoggingInit.class, LuceneInit.class })
public class ExampleApplication {

	// Public so that callers outside this class can find the exported MessageController on the
	// platform MBean server under the same name.
	public static final String LOGGING_MBEAN_NAME = "com.syvitra.nextgen.logging:name=Logging";

	// Ids shared by every authentication and session call below, so the sessions opened and the
	// logouts that close them refer to the same cobrand, application and users.
	private static final long COBRAND_ID = 10000004L;
	private static final String APPLICATION_ID = "10003600";
	private static final long COB_APP_USER_ID = 1L;
	private static final long MEM_ID = 1001L;

	// Named explicitly rather than after the method, so a lookup of a bean called ConfigService
	// resolves to this instance.
	@Bean(name = "ConfigService")
	public ConfigServiceImpl configService() throws IOException {
		return new ConfigServiceImpl();
	}

	// Spring's MBeanExporter registers the MessageController with the platform MBean server when
	// the context starts and unregisters it when the context closes, so the Logging MBean exists
	// only while the context is open.
	@Bean
	public MBeanExporter loggingMBeanExporter() {
		MBeanExporter exporter = new MBeanExporter();
		exporter.setBeans(Map.<String, Object>of(LOGGING_MBEAN_NAME, new MessageController()));
		return exporter;
	}

	// Searches for the first argument; with no arguments it uses a built-in default key.
	public static void main(String[] args) throws Exception {
		String key = args.length > 0 ? args[0] : "chase";
		// Runs before the context is built, so the rows are present before any bean or service
		// started by the context can read them.
		DatabasePopulatorUtils.execute(new ResourceDatabasePopulator(new ClassPathResource("example-data.sql")),
				Database.getDataSource());
		// Closing the context at the end of this block also removes the MBean registered by
		// loggingMBeanExporter.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleApplication.class)) {
			ServiceRequest request = new ServiceRequest(COBRAND_ID, APPLICATION_ID);

			// The cobrand user is checked by the authenticator registered under
			// BASIC_COBRAND_AUTHENTICATOR, while the member below goes through the default
			// service.
			boolean cobrandLogin = AuthenticationServices.getAuthenticationService(Authenticators.BASIC_COBRAND_AUTHENTICATOR)
					.authenticate(new BasicAuthenticationCreds("cobadmin", "cobpass1"), CobAppUser.DAO.get(COB_APP_USER_ID), request);
			System.out.println("Cobrand login: " + cobrandLogin);
			Session cobrandSession = SessionServices.generateCoBrandSession(COBRAND_ID, APPLICATION_ID, COB_APP_USER_ID);
			System.out.println("Cobrand session: id " + cobrandSession.getSession_id() + ", token "
					+ cobrandSession.getExternalSessionId());

			boolean memberLogin = AuthenticationServices.getDefaultAuthenticationService()
					.authenticate(new BasicAuthenticationCreds("jdoe", "secret1"), Mem.DAO.get(MEM_ID), request);
			System.out.println("Member login: " + memberLogin);
			// The user session is derived from the cobrand session's external token, which is why
			// the cobrand session is generated first.
			Session userSession = SessionServices.generateUserSession(MEM_ID, COBRAND_ID, APPLICATION_ID,
					cobrandSession.getExternalSessionId());
			System.out.println("User session: id " + userSession.getSession_id() + ", token "
					+ userSession.getExternalSessionId());
			// Converts the external token back into the stored internal session id, which checks
			// that the token handed out can be resolved again.
			System.out.println("User session validates to internal id "
					+ SessionServices.getInternalUserSessionId(userSession.getExternalSessionId(), COBRAND_ID, APPLICATION_ID));

			SiteSearchService.getPopSiteCountry();
			try {
				// A null result is reported as a noise word and is kept apart from an empty set,
				// so the loop below runs only when a set came back.
				Set<Long> siteIds = SiteSearchService.search(COBRAND_ID, MEM_ID, key);
				System.out.println("Sites found for '" + key + "': " + (siteIds == null ? "none (noise word)" : siteIds.size()));
				if (siteIds != null) {
					for (Long siteId : siteIds) {
						System.out.println("  " + siteId + " " + SearcherService.searchSiteNameBySiteId(siteId));
					}
				}
			} catch (LuceneException e) {
				System.out.println("Search for '" + key + "' failed: " + e);
			}

			// The user session is closed before the cobrand session it was created from.
			System.out.println("User logout: "
					+ SessionServices.logoutUser(userSession.getExternalSessionId(), COBRAND_ID, APPLICATION_ID));
			System.out.println("Cobrand logout: "
					+ SessionServices.logoutCoBrand(cobrandSession.getExternalSessionId(), COBRAND_ID));
		}
	}
}
