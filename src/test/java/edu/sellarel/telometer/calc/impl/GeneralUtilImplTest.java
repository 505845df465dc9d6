/*
 * Tests GeneralUtil's scoring calculations against the Spring context's in-memory database: which
 * spots become telomeres and with what sums, and which image tag is proposed next. After each test
 * the database is emptied and its lookup tables are refilled, so saved scorings don't reach the
 * next test.
 */
package edu.sellarel.telometer.calc.impl;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.ScoreParams;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.calc.api.GeneralUtil;
import edu.sellarel.telometer.repo.PresetRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.util.DbPopulator;

import ij.ImagePlus;
import ij.gui.Roi;
import ij.process.ShortProcessor;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class GeneralUtilImplTest extends SpringContextTest {

    @Autowired
    private GeneralUtil generalUtil;
    @Autowired
    private DbPopulator dbPopulator;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private ProjectRepo projectRepo;
    @Autowired
    private PresetRepo presetRepo;

    @AfterEach
    void noScorings() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
    }

    @Test
    void onlySpotsWithinThePresetsSizesInclusiveBecomeTelomeresAndUnsubtractedSumsAreRaw() {
        ShortProcessor cy3 = new ShortProcessor(60, 20);
        cy3.setValue(7);
        cy3.fill();
        cy3.setValue(100);
        cy3.fillRect(2, 2, 3, 1);  // area 3: under the minimum
        cy3.fillRect(10, 2, 2, 2); // area 4: the minimum
        cy3.fillRect(20, 2, 3, 3); // area 9: the maximum
        cy3.fillRect(30, 2, 5, 2); // area 10: over the maximum
        // The combined image is the CY3 copy with its lower half zeroed and 7 subtracted, so its
        // spots read 93 where CY3 reads 100.
        ShortProcessor combined = (ShortProcessor) cy3.duplicate();
        combined.setValue(0);
        combined.fillRect(0, 10, 60, 10); // the halos left outside the spots are gone
        combined.subtract(7);
        Model model = new Model();
        model.initModelImagePlus(new ImagePlus("cy3", cy3), ImageType.CY3);
        model.initModelImagePlus(new ImagePlus("dapi", new ShortProcessor(60, 20)), ImageType.DAPI);
        model.initModelImagePlus(new ImagePlus("combined", combined), ImageType.COMBINED);
        // A nucleus ROI is drawn on the DAPI image.
        Roi roi = new Roi(0, 0, 60, 20);
        roi.setImage(model.getDapiImagePlus());
        model.getNucleusHolder().addNucleusEntry(NucleusEntry.builder().name("N1").roi(roi).build());
        // The minimum of 4 and the maximum of 9 are both inclusive, so only the area-4 and area-9
        // spots are expected, numbered 1 and 2.
        Preset preset = Preset.builder().name("sizes").minSpotSize(4).maxSpotSize(9).build();

        // With isCy3Subtracted false, each sum is expected to be the area times the raw CY3 value
        // of 100 (4 x 100 = 400, 9 x 100 = 900), not the 93 of the combined image.
        ScoreParams scoreParams = ScoreParams.builder().tag("t").preset(preset).isCy3Subtracted(false).build();
        assertThat(generalUtil.calcScoreResults(scoreParams, model).getTelomeres())
                .extracting(Telomere::getTelomereNumber, Telomere::getArea, Telomere::getSum)
                .containsExactlyInAnyOrder(tuple(1, 4, 400L), tuple(2, 9, 900L));
    }

    @Test
    void theProposedTagSkipsUsedTagsComparedTrimmedAndCaseInsensitive() {
        // Saves two scorings, named x and ' SCORING#3 ', under the first stored project and
        // preset.
        for (String name : new String[]{"x", " SCORING#3 "}) {
            scoringRepo.save(Scoring.builder().name(name).project(projectRepo.findAll().get(0)).preset(presetRepo.findAll().get(0)).build());
        }
        // 'Scoring#3' counts as used, since names are compared after trimming and without regard
        // to case.
        assertThat(generalUtil.isTagAlreadyUsed("Scoring#3")).isTrue();
        // The proposed tag is expected to be one past the used scoring#3.
        assertThat(generalUtil.findDefaultImageTag()).isEqualTo("scoring#4");
    }
}
