/*
 * Seeds and clears the database through the injected repositories. populateDbLookupTables fills
 * presets, cell, lesion and tissue types and projects from the hard-coded arrays, and refuses to
 * run once any preset exists; areLookupTablesPopulated uses the same preset check.
 * populateDbWithTestData builds scorings, cells and telomeres that point at rows fetched from the
 * lookup tables, so the lookup tables must be filled first. removeEverything deletes every table
 * in one fixed order.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.CellType;
import edu.sellarel.telometer.bean.LesionType;
import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TissueType;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.CellTypeRepo;
import edu.sellarel.telometer.repo.LesionTypeRepo;
import edu.sellarel.telometer.repo.PresetRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.repo.TissueTypeRepo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Slf4j
@Component
public class DbPopulator {

  /**
   * First entry of the tissue, lesion and cell type arrays; NamedComparator compares names against
   * it to sort this item to the top.
   */
  public static final String UNSPECIFIED = "unspecified";
  @Autowired
  private ProjectRepo projectRepo;
  @Autowired
  private PresetRepo presetRepo;
  @Autowired
  private CellTypeRepo cellTypeRepo;
  @Autowired
  private LesionTypeRepo lesionTypeRepo;
  @Autowired
  private TissueTypeRepo tissueTypeRepo;
  @Autowired
  private ScoringRepo scoringRepo;
  @Autowired
  private CellRepo cellRepo;
  @Autowired
  private TelomereRepo telomereRepo;

  /**
   * Parallel arrays: index i of PRESET_NAMES goes with index i of each of the four size arrays, so
   * all five must keep the same length and order. For example, "60X (telomere)" at index 1 gets
   * minSpotSize 4, maxSpotSize 200, despeckleRatio1000 400 and rollingBallSize 2.
   */
  private static final String[] PRESET_NAMES =
      new String[]{"100X (telomere)", "60X (telomere)", "40X (telomere)", "60X (centromere)", "40X (centromere)"};
  private static final int[] minSpotSizes = new int[]{10, 4, 0, 5, 1};
  private static final int[] maxSpotSizes = new int[]{350, 200, 500, 5000, 700};
  private static final int[] despeckleRatio1000s = new int[]{500, 400, 200, 400, 400};
  private static final int[] rollingBallSizes = new int[]{5, 2, 1, 9, 2};

  private static final String[] tissueTypes = new String[]{UNSPECIFIED, "aorta", "bladder", "blood", "brain", "breast",
      "colon", "heart", "kidney", "lung", "lymph node", "ovary", "prostate", "pancreas", "placenta", "testis", "uterus"};

  private static final String[] lesionTypes = new String[]{UNSPECIFIED, "atrophy", "benign", "cancer", "hgpin"};

  private static final String[] cellTypes =
      new String[]{UNSPECIFIED, "acinar cell", "ductal cell", "epythelial", "fibroblast", "luminal", "stromal"};

  private static List<Preset> presets() {
    List<Preset> presets = new ArrayList<>();
    // The loop runs over the PRESET_NAMES length, so any size array shorter than it throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 0; i < PRESET_NAMES.length; i++) {
      presets.add(Preset.builder().name(PRESET_NAMES[i]).minSpotSize(minSpotSizes[i]).maxSpotSize(maxSpotSizes[i])
          .despeckleRatio1000(despeckleRatio1000s[i]).rollingBallSize(rollingBallSizes[i])
          .build());
    }
    return presets;
  }

  private List<CellType> cellTypes() {
    return Arrays.stream(cellTypes).map(t -> CellType.builder().name(t).build()).collect(Collectors.toList());
  }

  private List<LesionType> lesionTypes() {
    return Arrays.stream(lesionTypes).map(t -> LesionType.builder().name(t).build()).collect(Collectors.toList());
  }

  private List<TissueType> tissueTypes() {
    return Arrays.stream(tissueTypes).map(t -> TissueType.builder().name(t).build()).collect(Collectors.toList());
  }

  /**
   * The test data hands scorings to these projects in turn.
   */
  private static final String[] projects = new String[]{"my project", "test"};

  private List<Project> projects() {
    return Arrays.stream(projects).map(t -> Project.builder().name(t).build()).collect(Collectors.toList());
  }

  /**
   * Rows are removed before the rows they reference, following the links built in
   * populateDbWithTestData: telomeres point to cells, cells to scorings and types, scorings to
   * presets and projects.
   */
  public void removeEverything() {
    log.info("removing data from all lookup tables");
    telomereRepo.deleteAll();
    cellRepo.deleteAll();
    scoringRepo.deleteAll();
    projectRepo.deleteAll();
    presetRepo.deleteAll();
    cellTypeRepo.deleteAll();
    lesionTypeRepo.deleteAll();
    tissueTypeRepo.deleteAll();
  }

  public boolean areLookupTablesPopulated() {
    // Any preset at all is taken to mean every lookup table is populated.
    boolean areLookupTablesPopulated = !presetRepo.findAll().isEmpty();
    log.debug("lookup tables {} already populated", areLookupTablesPopulated ? "are" : "aren't");
    return areLookupTablesPopulated;
  }

  public void populateDbLookupTables() {
    // Spring's Assert.isTrue throws IllegalArgumentException with this message when presets
    // already exist, so a second call fails instead of adding duplicate rows.
    Assert.isTrue(presetRepo.findAll().isEmpty(), "database already populated");
    log.info("populating lookup tables with hard-coded data");

    // **** POPULATE DBS WITH VALUES FROM HARD-CODED LISTS ****
    presetRepo.saveAll(presets());
    cellTypeRepo.saveAll(cellTypes());
    lesionTypeRepo.saveAll(lesionTypes());
    tissueTypeRepo.saveAll(tissueTypes());
    projectRepo.saveAll(projects());
  }

  public void populateDbWithTestData() {
    log.info("populating database with test data");

    // **** FETCH DB VALUES THAT CHILD RECORDS REFERENCE ****
    Preset preset = presetRepo.findAll().get(0);
    TissueType tissueType = tissueTypeRepo.findAll().get(0);
    LesionType lesionType = lesionTypeRepo.findAll().get(0);
    CellType cellType = cellTypeRepo.findAll().get(0);
    List<Project> projects = projectRepo.findAll();

    // Builds 5 scorings, each with 3 cells, each with 4 telomeres: 60 telomeres in all. Scoring i
    // goes to project i % projects.size(). With the two hard-coded projects, rounds 0, 2 and 4 go
    // to the first project and rounds 1 and 3 to the second. An empty project list makes the
    // modulo divide by zero.
    for (int i = 0; i < 5; i++) { // generate 5 scorings
      Scoring scoring =
          Scoring.builder().preset(preset).project(projects.get((i % projects.size()))).name("round#" + i).build();
      // Each parent is saved before its children are built, so the children refer to a saved
      // entity.
      scoringRepo.save(scoring);
      for (int j = 0; j < 3; j++) { // generate 3 cells
        Cell cell = Cell.builder().scoring(scoring).cellType(cellType).lesionType(lesionType).tissueType(tissueType)
            .name("cell#" + j).build();
        cellRepo.save(cell);
        for (int k = 0; k < 4; k++) { // generate 4 telomeres
          // telomereNumber runs from 1 to 4 within each cell.
          Telomere telomere = Telomere.builder().telomereNumber(k + 1).cell(cell).build();
          telomereRepo.save(telomere);
        }
      }
    }

  }
}
