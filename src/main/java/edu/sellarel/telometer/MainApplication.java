/*
 * Starts the Spring Boot application and, once the context is up, hands control to
 * GeneralController.startup() through a CommandLineRunner bean. main only wraps the real launch in
 * mainDelegate so that any failure, checked or not, is logged with its stack trace before it
 * leaves the JVM.
 */
package edu.sellarel.telometer;

import edu.sellarel.telometer.controller.GeneralController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class MainApplication
{
	private static final Logger log = LoggerFactory.getLogger(MainApplication.class);

	public static void main(final String ... args)
	{
		try
		{
			mainDelegate(args);
		}
		catch (final Throwable t)
		{
			log.error("General error: " + t, t);
			// Rethrown after logging so startup failures still end the process abnormally instead
			// of being swallowed.
			throw t;
		}
	}

	private static void mainDelegate(final String ... args)
	{
		log.info("Telometer MainApplication starting...");

		SpringApplication.run(MainApplication.class, args);
	}

	@Bean
	public CommandLineRunner startTheApp(final GeneralController generalController)
	{
		// Spring runs this after the context has finished refreshing, so the injected controller
		// is fully wired when startup() is called.
		return args -> generalController.startup();
	}
}
