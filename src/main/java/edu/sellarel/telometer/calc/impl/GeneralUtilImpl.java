/*
 * Serves the scoring workflow: it loads the lookup lists, proposes and checks scoring tags against
 * the stored scoring names, and turns the current model into a Scoring with its Cells and
 * Telomeres. Scoring takes two calls: calcScoreResults builds the entities in memory from the CY3,
 * DAPI and combined images and the nucleus ROIs, and dumpScoreResultsToDatabase later saves them.
 * For each nucleus, the ROI becomes a mask that gives the cell's DAPI statistics and CY3 noise.
 * Intersected with the combined image's non-zero pixels, the same mask gives the spots, which are
 * split into particles and filtered by size into telomeres.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.LookupTables;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.Rect;
import edu.sellarel.telometer.bean.ScoreParams;
import edu.sellarel.telometer.bean.ScoreResults;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Stat;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.calc.api.GeneralUtil;
import edu.sellarel.telometer.calc.api.ImagePlusConvertUtil;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.MaskLogicUtil;
import edu.sellarel.telometer.calc.api.MaskRoiUtil;
import edu.sellarel.telometer.calc.api.ParticleUtil;
import edu.sellarel.telometer.calc.api.PixelModifier;
import edu.sellarel.telometer.calc.api.PositionConvertUtil;
import edu.sellarel.telometer.calc.api.StatUtil;
import edu.sellarel.telometer.calc.api.StatUtilHelper;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.CellTypeRepo;
import edu.sellarel.telometer.repo.LesionTypeRepo;
import edu.sellarel.telometer.repo.PresetRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.repo.TissueTypeRepo;
import edu.sellarel.telometer.util.DoubleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Lookups for the scoring steps, and the calculation and storage of a finished scoring.
 */
@Component
public class GeneralUtilImpl implements GeneralUtil {

    private static final Logger log = LoggerFactory.getLogger(GeneralUtilImpl.class);
    /**
     * The prefix is lower-case with no spaces, so a tag built from it already equals its
     * comparable form.
     */
    private static final String DEFAULT_TAG_PREFIX = "scoring#";

    /**
     * Spring injects these fields after construction, so an instance made with new outside the
     * container has every repository null.
     */
    @Autowired
    private PresetRepo presetRepo;
    @Autowired
    private ProjectRepo projectRepo;
    @Autowired
    private TissueTypeRepo tissueTypeRepo;
    @Autowired
    private LesionTypeRepo lesionTypeRepo;
    @Autowired
    private CellTypeRepo cellTypeRepo;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;

    /**
     * These helpers are built here with new rather than injected, so each GeneralUtilImpl owns its
     * own set.
     */
    private ImagePlusConvertUtil imagePlusConvertUtil = new ImagePlusConvertUtilImpl();
    private MaskRoiUtil maskRoiUtil = new MaskRoiUtilImpl();
    private MaskConvertUtil maskConvertUtil = new MaskConvertUtilImpl();
    private MaskLogicUtil maskLogicUtil = new MaskLogicUtilImpl();
    private ParticleUtil particleUtil = new ParticleUtilImpl();
    private PositionConvertUtil positionConvertUtil = new PositionConvertUtilImpl();
    private StatUtil statUtil = new StatUtilImpl();
    private StatUtilHelper statUtilHelper = new StatUtilHelperImpl();
    private PixelModifier pixelModifier = new PixelModifierImpl();

    @Override
    public LookupTables lookupTables() {
        // Reads every row of all five lookup tables on each call; nothing is cached, so a new
        // entry shows up on the next call.
        return LookupTables.builder()
                .presets(presetRepo.findAll())
                .projects(projectRepo.findAll())
                .tissueTypes(tissueTypeRepo.findAll())
                .lesionTypes(lesionTypeRepo.findAll())
                .cellTypes(cellTypeRepo.findAll())
                .build();
    }

    @Override
    public String findDefaultImageTag() {
        // Proposes "scoring#N", counting on from the number of scorings until the tag is free.
        Set<String> usedTags = usedTags();
        // Starts just past the count of distinct used names. Example: stored names 'scoring#1' and
        // 'Scoring#3' give a size of 2, so 3 is tried and found taken, and 'scoring#4' is
        // returned.
        int number = usedTags.size() + 1;
        while (usedTags.contains(comparableTag(DEFAULT_TAG_PREFIX + number))) {
            number++;
        }
        return DEFAULT_TAG_PREFIX + number;
    }

    @Override
    public boolean isTagAlreadyUsed(String tag) {
        // Reloads all scoring names on each call; ' Scoring#2 ' counts as used when 'scoring#2' is
        // stored.
        return usedTags().contains(comparableTag(tag));
    }

    /**
     * The tag is the scoring's name, so the used tags are the names of all scorings.
     */
    private Set<String> usedTags() {
        // Names that become equal after normalizing collapse to one entry, so the set can be
        // smaller than the number of scorings.
        return scoringRepo.findAllNamesBy().stream()
                .map(named -> comparableTag(named.getName()))
                .collect(Collectors.toSet());
    }

    /**
     * Names are compared trimmed and lower-cased, as AdminService.idWithName compares them.
     */
    private static String comparableTag(String tag) {
        // toLowerCase() follows the JVM's default locale.
        return tag.trim().toLowerCase();
    }

    @Override
    public ScoreResults calcScoreResults(ScoreParams scoreParams, Model model) {
        // Nothing is saved here, so createdOn records when the scoring was calculated, not when it
        // was stored.
        Scoring scoring = Scoring.builder()
                .project(scoreParams.getProject())
                .preset(scoreParams.getPreset())
                .name(scoreParams.getTag())
                .cyBackground(scoreParams.getCy3Background())
                .dapiBackground(scoreParams.getDapiBackground())
                .isCy3Subtracted(scoreParams.isCy3Subtracted())
                .createdOn(System.currentTimeMillis())
                .build();

        // Each channel is converted to a pixel list once, before the nucleus loop, and every
        // nucleus reads from those same lists.
        Image cy3Image = imagePlusConvertUtil.imagePlusToImage(model.getImagePlus(ImageType.CY3));
        Image dapiImage = imagePlusConvertUtil.imagePlusToImage(model.getImagePlus(ImageType.DAPI));
        // The combined image is read as the user left it after removing halos: its non-zero pixels
        // are the telomere spots.
        Image combinedImage = imagePlusConvertUtil.imagePlusToImage(model.getImagePlus(ImageType.COMBINED));
        // Built once for the whole image; each cell then keeps only the part inside its own ROI.
        Mask spotsMask = maskConvertUtil.nonZeroImageToMask(combinedImage);

        List<Cell> cells = new ArrayList<>();
        List<Telomere> telomeres = new ArrayList<>();
        // One Cell per nucleus entry, in the holder's order; with no entries, both lists come back
        // empty.
        for (NucleusEntry nucleusEntry : model.getNucleusHolder().getNucleusEntrys()) {
            Mask cellMask = maskRoiUtil.roiToMask(nucleusEntry.getRoi());
            Cell cell = calcCell(scoring, nucleusEntry, cellMask, dapiImage, cy3Image);
            cells.add(cell);
            // Intersecting with the cell mask limits this cell's telomeres to spots inside its
            // ROI.
            Mask cellSpotsMask = maskLogicUtil.andMasks(spotsMask, cellMask);
            // The telomeres of all cells go into one flat list, and each keeps its link to its
            // Cell.
            telomeres.addAll(calcTelomeres(cell, cellSpotsMask, cy3Image, scoreParams));
        }
        log.info("scoring '{}' calculated: {} cells, {} telomeres", scoring.getName(), cells.size(), telomeres.size());
        return ScoreResults.builder()
                .scoring(scoring)
                .cells(cells)
                .telomeres(telomeres)
                .build();
    }

    /**
     * The cell's stats come from the DAPI pixels inside its ROI; its cy3 noise is the mean of the
     * CY3 pixels inside the same ROI.
     */
    private Cell calcCell(Scoring scoring, NucleusEntry nucleusEntry, Mask cellMask, Image dapiImage, Image cy3Image) {
        // The cell stores the ROI's bounding box as its position and size, while the statistics
        // use the exact ROI mask, so for an oval ROI the box covers pixels the statistics leave
        // out.
        Rect rect = positionConvertUtil.rectangleToRect(nucleusEntry.getRoi().getBounds());
        Stat stat = statUtil.calcStat(maskConvertUtil.imageAndMaskToPixelation(dapiImage, cellMask));
        // Kept on the Cell so that calcTelomeres can read it back when it subtracts the noise.
        long cy3Noise1000 = statUtilHelper.mean1000(maskConvertUtil.imageAndMaskToPixelation(cy3Image, cellMask));
        // Every cell of this run refers to the same unsaved Scoring object and takes its labels,
        // count and notes from the nucleus entry.
        return Cell.builder()
                .scoring(scoring)
                .name(nucleusEntry.getName())
                .tissueType(nucleusEntry.getTissueType())
                .lesionType(nucleusEntry.getLesionType())
                .cellType(nucleusEntry.getCellType())
                .cellCount(nucleusEntry.getCellCount())
                .notes(nucleusEntry.getNotes())
                .x(rect.getX())
                .y(rect.getY())
                .width(rect.getWidth())
                .height(rect.getHeight())
                .sum(stat.getSum())
                .area(stat.getArea())
                .min(stat.getMin())
                .max(stat.getMax())
                .mean1000(stat.getMean1000())
                .stddev1000(stat.getStddev1000())
                .cy3Noise1000(cy3Noise1000)
                .build();
    }

    /**
     * One telomere per particle whose area lies within the preset's spot sizes, both inclusive.
     */
    private List<Telomere> calcTelomeres(Cell cell, Mask cellSpotsMask, Image cy3Image, ScoreParams scoreParams) {
        Preset preset = scoreParams.getPreset();
        // The noise is subtracted in whole intensities, rounded as the normalization mean is.
        int cy3Noise = (int) Math.round(DoubleUtil.long1000ToDouble(cell.getCy3Noise1000()));
        List<Telomere> telomeres = new ArrayList<>();
        // The particles come as a set, so they are numbered in the set's iteration order.
        for (Mask particleMask : particleUtil.breakImageMaskIntoParticles(cellSpotsMask)) {
            // Intensities are read from the CY3 image, not from the combined image the spots were
            // found in.
            Pixelation pixelation = maskConvertUtil.imageAndMaskToPixelation(cy3Image, particleMask);
            int area = pixelation.getPixels().size();
            // Example with min 3 and max 50: areas 2 and 51 are skipped, while 3 and 50 are kept.
            // The size is tested before any subtraction.
            if (area < preset.getMinSpotSize() || area > preset.getMaxSpotSize()) {
                continue;
            }
            if (scoreParams.isCy3Subtracted()) {
                pixelation = pixelModifier.subtractIntensity(pixelation, cy3Noise);
            }
            // The statistics are taken after the optional subtraction, so with it on they describe
            // the reduced intensities.
            Stat stat = statUtil.calcStat(pixelation);
            Point point = maskConvertUtil.averagePoint(particleMask);
            // telomereNumber counts only kept particles and restarts at 1 for each cell; if the
            // first particle is skipped, the next kept one still gets 1.
            telomeres.add(Telomere.builder()
                    .cell(cell)
                    .telomereNumber(telomeres.size() + 1)
                    .x(point.getX())
                    .y(point.getY())
                    .sum(stat.getSum())
                    .area(stat.getArea())
                    .min(stat.getMin())
                    .max(stat.getMax())
                    .mean1000(stat.getMean1000())
                    .stddev1000(stat.getStddev1000())
                    .build());
        }
        return telomeres;
    }

    /**
     * Parents are saved before children, so each cell and telomere refers to a stored row and the
     * scoring has its id when the images are written.
     */
    @Override
    public void dumpScoreResultsToDatabase(ScoreResults scoreResults) {
        scoringRepo.save(scoreResults.getScoring());
        cellRepo.saveAll(scoreResults.getCells());
        telomereRepo.saveAll(scoreResults.getTelomeres());
        // Reached only when all three saves returned without throwing.
        log.info("scoring#{} stored", scoreResults.getScoring().getId());
    }
}
