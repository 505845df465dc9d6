/*
 * Boots the desktop application once Spring has injected the services. Startup logs the version,
 * environment, memory and data directory, seeds the lookup tables if they are not yet populated,
 * then hands the injected services to a GeneralPanel and shows it. The panel is built by this
 * class rather than injected, so it gets its collaborators only through the setters in
 * startupDelegate. Any failure during startup is logged and then rethrown unchanged.
 */
package edu.sellarel.telometer.controller;

import edu.sellarel.telometer.interfce.HardConstants;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.util.DbPopulator;
import edu.sellarel.telometer.util.EnvironmentUtil;
import edu.sellarel.telometer.util.MainInit;
import edu.sellarel.telometer.util.MemoryUtil;
import edu.sellarel.telometer.util.api.ImageDirUtil;
import edu.sellarel.telometer.view.start.GeneralPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GeneralController {

    private static final Logger log = LoggerFactory.getLogger(GeneralController.class);

    @Autowired
    private AdminService adminService;
    @Autowired
    private TableService tableService;
    @Autowired
    private TreeService treeService;
    @Autowired
    private ScoreController scoreController;
    @Autowired
    private ImageDirUtil imageDirUtil;
    @Autowired
    private DbPopulator dbPopulator;

    /**
     * Created together with the controller, before injection happens, so its setters must all run
     * before display is called.
     */
    private final GeneralPanel generalPanel = new GeneralPanel();

    static {
        // Runs once, when the class is initialised, before any controller instance or its panel
        // exists.
        MainInit.initHeadless();
    }

    public void startup() {
        try {
            startupDelegate();
        } catch (Throwable t) {
            log.error("Could not start GeneralController: " + t, t);
            throw t;
        }
    }

    private void startupDelegate() {
        log.info("Telometer Controller starting...");
        printInfo();
        // Seeding runs only when the check reports the tables unpopulated, so a database that is
        // already seeded is left alone.
        if (!dbPopulator.areLookupTablesPopulated()) {
            dbPopulator.populateDbLookupTables();
        }
        generalPanel.setImageDirUtil(imageDirUtil);
        generalPanel.setTreeService(treeService);
        generalPanel.setAdminService(adminService);
        generalPanel.setTableService(tableService);
        generalPanel.setScoreController(scoreController);
        // Called last, after all five setters, so the panel is shown with every service already in
        // place.
        generalPanel.display();
    }

    private void printInfo() {
        log.info("Telometer Version: {}", HardConstants.VERSION);
        log.info("Environment: {}", EnvironmentUtil.getEnvironmentStat());
        log.info("Memory: {}", MemoryUtil.getMemoryStat());
        log.info("Data Directory: {}", imageDirUtil.getDataDir().getAbsolutePath());
    }

}
