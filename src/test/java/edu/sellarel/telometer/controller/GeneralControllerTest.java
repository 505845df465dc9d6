/*
 * Checks that GeneralController.startup fills the lookup tables of the in-memory database and that
 * running it again adds no rows. The test expects five presets and the projects 'my project' and
 * 'test' after startup.
 */
package edu.sellarel.telometer.controller;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.LookupTables;
import edu.sellarel.telometer.calc.api.GeneralUtil;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.util.ComboBoxUtil;
import edu.sellarel.telometer.util.DbPopulator;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class GeneralControllerTest extends SpringContextTest {

    @Autowired
    private GeneralController generalController;
    @Autowired
    private GeneralUtil generalUtil;

    @Test
    void startupFillsTheLookupTablesOnceAndUnspecifiedComesFirst() {
        generalController.startup();
        LookupTables first = generalUtil.lookupTables();
        assertThat(first.getPresets()).hasSize(5);
        assertThat(first.getProjects()).extracting("name").containsExactly("my project", "test");
        // The nucleus panel's combo boxes show "unspecified" first.
        for (List<? extends Named> types : Arrays.asList(first.getTissueTypes(), first.getLesionTypes(), first.getCellTypes())) {
            // Each list is turned into a combo box model as the nucleus panel does, and the first
            // element's text is compared with DbPopulator.UNSPECIFIED.
            assertThat(ComboBoxUtil.listToComboBoxModel(types).getElementAt(0)).hasToString(DbPopulator.UNSPECIFIED);
        }

        // A second start on the same database adds nothing.
        generalController.startup();
        LookupTables second = generalUtil.lookupTables();
        // Comparing sizes is enough to catch the duplicate rows that a second seeding would add.
        assertThat(second.getPresets()).hasSameSizeAs(first.getPresets());
        assertThat(second.getProjects()).hasSameSizeAs(first.getProjects());
        assertThat(second.getTissueTypes()).hasSameSizeAs(first.getTissueTypes());
        assertThat(second.getLesionTypes()).hasSameSizeAs(first.getLesionTypes());
        assertThat(second.getCellTypes()).hasSameSizeAs(first.getCellTypes());
    }
}
