/*
 * Exercises AdminService, which edits the named lookup tables and deletes scorings, over the
 * in-memory database. Each test starts from emptied tables refilled with the lookup rows. Two
 * tests add DbPopulator's test data: five scorings with three cells each and four telomeres a
 * cell, which give the counts expected after a deletion.
 */
package edu.sellarel.telometer.service;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.AdminType;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.interfce.Named;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.util.ClassUtil;
import edu.sellarel.telometer.util.DbPopulator;
import edu.sellarel.telometer.util.FileUtils;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class AdminServiceTest extends SpringContextTest {

    @Autowired
    private AdminService adminService;
    @Autowired
    private DbPopulator dbPopulator;
    @Autowired
    private ImageDirUtil imageDirUtil;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;

    @BeforeEach
    void freshLookupTables() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
    }

    @Test
    @SuppressWarnings("unchecked")
    void everyTableCreatesFindsByTrimmedCaseInsensitiveNameRenamesAndDeletes() {
        // Runs the same create, find, rename and delete cycle for every table that AdminType
        // lists, with the type's name as the label when an assertion fails.
        for (AdminType adminType : AdminType.values()) {
            Class<Named> clazz = adminType.getClazz();
            // Made the way the Admin window's Create does it.
            Named named = (Named) ClassUtil.newInstance(clazz);
            named.setName("Alpha");
            named = adminService.alterItem(named);
            // idWithName is expected to trim and ignore case, so '  aLPHA ' finds Alpha.
            assertThat(adminService.idWithName(clazz, "  aLPHA ")).as(adminType.name()).isEqualTo(named.getId());

            named.setName("beta");
            adminService.alterItem(named);
            // After the rename the old name finds nothing and the new one finds the same id, so
            // alterItem updated the row instead of adding one.
            assertThat(adminService.idWithName(clazz, "alpha")).as(adminType.name()).isNull();
            assertThat(adminService.idWithName(clazz, "BETA")).as(adminType.name()).isEqualTo(named.getId());

            // A new row is referenced by no scoring or cell, so the delete is allowed.
            assertThat(adminService.isReferenced(named)).isFalse();
            adminService.deleteItem(named);
            assertThat(adminService.idWithName(clazz, "beta")).as(adminType.name()).isNull();
        }
    }

    @Test
    void referencedItemsAreNotDeleted() {
        dbPopulator.populateDbWithTestData();
        Scoring scoring = scoringRepo.findAll().get(0);
        List<Object> referenced = new ArrayList<>();
        referenced.add(scoring.getProject());
        referenced.add(scoring.getPreset());
        referenced.add(cellRepo.findCellsByScoring(scoring).get(0).getTissueType());
        referenced.add(cellRepo.findCellsByScoring(scoring).get(0).getLesionType());
        referenced.add(cellRepo.findCellsByScoring(scoring).get(0).getCellType());
        for (Object item : referenced) {
            assertThat(adminService.isReferenced(item)).as(item.toString()).isTrue();
            // Each referenced item must be refused with an IllegalArgumentException.
            assertThatThrownBy(() -> adminService.deleteItem(item)).isInstanceOf(IllegalArgumentException.class);
        }
    }

    @Test
    void deleteScoringRemovesItsCellsTelomeresAndImagesOnly() {
        dbPopulator.populateDbWithTestData();
        Scoring scoring = scoringRepo.findAll().get(0);
        int scoringId = scoring.getId().intValue();
        List<File> images = new ArrayList<>();
        // Writes a one-byte file at each image type's path, creating the scoring's folder, so the
        // delete has images to remove.
        for (ImageType imageType : ImageType.values()) {
            File file = imageDirUtil.getFileForImageType(scoring, imageType);
            file.getParentFile().mkdirs();
            FileUtils.writeBytesToFile(new byte[]{1}, file);
            images.add(file);
        }

        assertThat(adminService.scoringIdExists(scoringId)).isTrue();
        adminService.deleteScoring(scoringId);

        assertThat(adminService.scoringIdExists(scoringId)).isFalse();
        // Four of the five scorings remain, with 4 x 3 cells and 4 x 3 x 4 telomeres, so only the
        // deleted scoring's 3 cells and 12 telomeres are gone.
        assertThat(scoringRepo.findAll()).hasSize(4);
        assertThat(cellRepo.findAll()).hasSize(4 * 3);
        assertThat(telomereRepo.findAll()).hasSize(4 * 3 * 4);
        // Every image file of the deleted scoring is expected to be removed.
        assertThat(images).noneMatch(File::exists);
        // A second delete of the same id is expected to throw, as the scoring no longer exists.
        assertThatThrownBy(() -> adminService.deleteScoring(scoringId)).isInstanceOf(IllegalArgumentException.class);
    }
}
