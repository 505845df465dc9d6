/*
 * Checks that the populator's test data builds five scorings, each with three cells of four
 * telomeres, and that removeEverything clears those tables together with every lookup table. The
 * test and the after-each hook both call removeEverything and then populateDbLookupTables, so each
 * test starts and finishes with the lookup tables populated and no test data.
 */
package edu.sellarel.telometer.util;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.LookupTables;
import edu.sellarel.telometer.calc.api.GeneralUtil;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class DbPopulatorTest extends SpringContextTest {

    @Autowired
    private DbPopulator dbPopulator;
    @Autowired
    private GeneralUtil generalUtil;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;

    @AfterEach
    void restoreLookupTables() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
    }

    @Test
    void testDataIsFiveScoringsOfThreeCellsOfFourTelomeresAndRemoveEverythingEmptiesAllTables() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
        dbPopulator.populateDbWithTestData();
        assertThat(scoringRepo.findAll()).hasSize(5);
        assertThat(cellRepo.findAll()).hasSize(5 * 3);
        // The count comes to sixty rows in all. containsOnly means each telomere number is one of
        // 1 to 4 and that all four occur, matching four telomeres per cell.
        assertThat(telomereRepo.findAll()).hasSize(5 * 3 * 4).extracting("telomereNumber").containsOnly(1, 2, 3, 4);

        dbPopulator.removeEverything();
        assertThat(telomereRepo.findAll()).isEmpty();
        assertThat(cellRepo.findAll()).isEmpty();
        assertThat(scoringRepo.findAll()).isEmpty();
        // The lookup tables are checked both through the populator's flag and through the lists
        // GeneralUtil returns, so both readers must see the empty state.
        assertThat(dbPopulator.areLookupTablesPopulated()).isFalse();
        LookupTables lookupTables = generalUtil.lookupTables();
        assertThat(lookupTables.getPresets()).isEmpty();
        assertThat(lookupTables.getProjects()).isEmpty();
        assertThat(lookupTables.getTissueTypes()).isEmpty();
        assertThat(lookupTables.getLesionTypes()).isEmpty();
        assertThat(lookupTables.getCellTypes()).isEmpty();
    }
}
