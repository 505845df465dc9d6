package edu.sellarel.telometer;

import org.springframework.boot.test.context.SpringBootTest;

/**
 * Starts Telometer's whole Spring context, as MainApplication does, so the startup runner shows the
 * main window (tests run under Xvfb). The database is in memory and the images go under target/.
 */
@SpringBootTest(properties = {
        "data.dir=target/test-data",
        "spring.datasource.url=jdbc:h2:mem:telometer;DB_CLOSE_DELAY=-1",
        "logging.file.name="})
public abstract class SpringContextTest {
}
