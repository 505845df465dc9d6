/*
 * Drives a step-by-step telomere FISH scoring workflow behind a Swing panel. Each click of Next
 * dispatches on the current `step`, runs that stage, and sets `step` to the stage that follows;
 * some stages call the dispatcher again, so several stages can chain within one click. The stages
 * gather options, open a Cy3 and a DAPI image into the shared `model`, subtract a user-measured
 * background mean from each, and build an 8-bit rolling-ball-subtracted masked Cy3 image. They
 * then threshold that image, collect nucleus outlines, AND those outlines with the thresholded
 * mask into a combined image, and finally compute, store and publish the results. Panel callbacks
 * add or remove nuclei, move the threshold slider and switch tools, while reset closes every image
 * and starts again at START.
 */
package edu.sellarel.telometer.controller;

import edu.sellarel.telometer.bean.CardType;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.ImageMakeup;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.LookupTables;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.ScoreParams;
import edu.sellarel.telometer.bean.ScoreResults;
import edu.sellarel.telometer.bean.Step;
import edu.sellarel.telometer.bean.StepMode;
import edu.sellarel.telometer.bean.ToolMode;
import edu.sellarel.telometer.calc.api.GeneralUtil;
import edu.sellarel.telometer.calc.api.ImagePlusConvertUtil;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.MaskLogicUtil;
import edu.sellarel.telometer.calc.api.MaskRoiUtil;
import edu.sellarel.telometer.calc.api.PixelModifier;
import edu.sellarel.telometer.calc.api.StatUtilHelper;
import edu.sellarel.telometer.calc.impl.ImagePlusConvertUtilImpl;
import edu.sellarel.telometer.calc.impl.MaskConvertUtilImpl;
import edu.sellarel.telometer.calc.impl.MaskLogicUtilImpl;
import edu.sellarel.telometer.calc.impl.MaskRoiUtilImpl;
import edu.sellarel.telometer.calc.impl.PixelModifierImpl;
import edu.sellarel.telometer.calc.impl.StatUtilHelperImpl;
import edu.sellarel.telometer.interfce.ResultListener;
import edu.sellarel.telometer.interfce.ScorePanelListener;
import edu.sellarel.telometer.service.api.AdminService;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.thirdparty.Background_Subtracter_;
import edu.sellarel.telometer.thirdparty.Threshold_Adjuster_;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.DoubleUtil;
import edu.sellarel.telometer.util.MainInit;
import edu.sellarel.telometer.util.MemoryUtil;
import edu.sellarel.telometer.util.NucleusHolder;
import edu.sellarel.telometer.util.ToolModeUtil;
import edu.sellarel.telometer.util.api.ImageDirUtil;
import edu.sellarel.telometer.view.admin.AdminPanel;
import edu.sellarel.telometer.view.query.table.TablesPanel;
import edu.sellarel.telometer.view.query.tree.TreePanel;
import edu.sellarel.telometer.view.score.ScorePanel;
import edu.sellarel.telometer.view.score.ScorePanel.NextButtonStatus;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageWindow;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.io.Opener;
import ij.process.ImageConverter;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Rectangle;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ScoreController {
    /**
     * Read through isAuto() and notDebug() at the end of many stages to decide whether the next
     * stage runs at once without another click; being final, the mode cannot change while the
     * controller lives.
     */
    private final StepMode STEP_MODE = StepMode.USER;
    /**
     * Preferences key holding the folder of the last image chosen, so the file chooser opens there
     * the next time.
     */
    private static final String LAST_USER_TELOMETER_INPUT_DIR = "LAST_USER_TELOMETER_INPUT_DIR";
    private static final Logger log;
    private final ScorePanel scorePanel = new ScorePanel();
    private Step step;
    private final Model model = new Model();
    /**
     * The node is named after this class, so every instance of the controller shares the same
     * stored values.
     */
    private final Preferences preferences = Preferences.userRoot().node(this.getClass().getName());
    /**
     * Starts in the remembered folder, or in the absolute path of the working directory when
     * nothing is stored yet; one chooser serves both the Cy3 and DAPI prompts, and only its title
     * changes.
     */
    private final JFileChooser imageFileChooser = new JFileChooser(preferences.get(LAST_USER_TELOMETER_INPUT_DIR, new File(".").getAbsolutePath()));
    /**
     * Stays null until thresholding() creates it, which is why slider events check for null and
     * processThresholding depends on that stage having run first.
     */
    private Threshold_Adjuster_ thresholdAdjustPluginDelegate = null;
    /**
     * Fetched from the model once at construction; adding, removing, building the nucleus mask and
     * reset all work on this same holder.
     */
    private final NucleusHolder nucleusHolder = model.getNucleusHolder();

    private ImagePlusConvertUtil imagePlusConvertUtil = new ImagePlusConvertUtilImpl();
    private MaskRoiUtil maskRoiUtil = new MaskRoiUtilImpl();
    private StatUtilHelper statUtilHelper = new StatUtilHelperImpl();
    private MaskConvertUtil maskConvertUtil = new MaskConvertUtilImpl();
    private PixelModifier pixelModifier = new PixelModifierImpl();
    private MaskLogicUtil maskLogicUtil = new MaskLogicUtilImpl();
    /**
     * Populated in complete() with services and the finished scoring, so they show data only after
     * a scoring run.
     */
    private TreePanel treePanel = new TreePanel();
    private TablesPanel tablesPanel = new TablesPanel();
    private AdminPanel adminPanel = new AdminPanel();

    /**
     * Field injection fills these only after the constructor has run, so the constructor must not
     * touch them, and it only wires the panel listener.
     */
    @Autowired
    private GeneralUtil generalUtil;
    @Autowired
    private ImageDirUtil imageDirUtil;
    @Autowired
    private TreeService treeService;
    @Autowired
    private TableService tableService;
    @Autowired
    private AdminService adminService;

    /**
     * Rounded background means measured in processNormalizeImage and passed into ScoreParams by
     * complete(); each stays 0 until its normalize stage succeeds.
     */
    private int cy3Background_normalization;
    private int dapiBackground_normalization;


    /**
     * Null until complete() runs and set back to null by reset(); its value decides whether reset
     * asks for confirmation and what the view-results buttons publish.
     */
    private ScoreResults scoreResults;


    /**
     * Assigned through setResultListener; the view-results callbacks call it without a null check,
     * so it must be set before those buttons can be used.
     */
    private ResultListener resultListener;

    /**
     * Anonymous inner class, so every callback reads and changes the controller's private state
     * directly.
     */
    private ScorePanelListener scorePanelListener = new ScorePanelListener() {
        @Override
        public void nextButtonClicked() {
            handleNextButtonClicked();
        }

        @Override
        public void resetButtonClicked() {
            // Confirmation is asked only while scoring is unfinished. Once `complete` has run
            // (it sets `scoreResults`), reset happens without a prompt.
            if (scoreResults == null) {
                String message = "Scoring isn't complete. Are you sure you want to reset without finishing and saving?";
                boolean wasYesClicked = DialogUtil.displayConfirmDialog(scorePanel.getParentComponent(), message);
                if (!wasYesClicked) {
                    return;
                }
            }
            reset();
        }


        @Override
        public void minSliderAdjustment(int newValue) {
            // Slider events that arrive before the thresholding stage has created the plugin are
            // ignored.
            if (thresholdAdjustPluginDelegate != null) {
                thresholdAdjustPluginDelegate.setMinValue(newValue);
            }
        }

        @Override
        public void addNucleusButtonClicked(NucleusEntry nucleusEntry) {
            // trim() makes a whitespace-only name count as empty; the name must also be unused in
            // the holder.
            String name = nucleusEntry.getName();
            if (name.trim().equals("")) {
                scorePanel.setInstructionsText("nucleus must have a name");
                return;
            }
            if (nucleusHolder.nameExists(name)) {
                scorePanel.setInstructionsText(String.format("name '%s' has already been used", name));
                return;
            }
            // Each lookup choice must be present, and a missing one usually means the admin tables
            // lack entries of that kind.
            if (nucleusEntry.getCellType() == null) {
                scorePanel.setInstructionsText("no cellType.  Need to add in admin?");
                return;
            }
            if (nucleusEntry.getTissueType() == null) {
                scorePanel.setInstructionsText("no tissueType.  Need to add in admin?");
                return;
            }
            if (nucleusEntry.getLesionType() == null) {
                scorePanel.setInstructionsText("no lesionType.  Need to add in admin?");
                return;
            }
            // The outline is always taken from the DAPI image, whatever shape the user drew;
            // addNucleii selects the freehand tool for this.
            ImageMakeup imageMakeup = model.getImageMakeup(ImageType.DAPI);
            ImagePlus imagePlus = imageMakeup.getImagePlus();
            Roi roi = imagePlus.getRoi();
            if (roi == null) {
                scorePanel.setInstructionsText("no ROI (region of interest) was drawn on the DAPI image");
                return;
            }

            // The ROI moves from the image into the entry and the image selection is then cleared,
            // so the next nucleus starts with no outline; these stored ROIs later build the
            // circled-nuclei mask.
            nucleusEntry.setRoi(roi);
            imagePlus.killRoi();
            nucleusHolder.addNucleusEntry(nucleusEntry);

            scorePanel.getNucleiiPanel().addNucleusEntry(nucleusEntry);
            scorePanel.getNucleiiPanel().setName(nucleusHolder.getNextName());
            // With at least one nucleus stored, Next is enabled again after addNucleii disabled
            // it.
            scorePanel.setNextButtonStatus(NextButtonStatus.NEXT_ENABLED);
            String instructions = String.format("nucleus '%s' added", name);
            scorePanel.setInstructionsText(instructions);
            // Repaints every image the model currently holds; image types not yet loaded return
            // null and are skipped.
            for (ImageType imageType : ImageType.values()) {
                ImagePlus ip = model.getImagePlus(imageType);
                if (ip != null) {
                    ip.updateAndRepaintWindow();
                }
            }
        }

        @Override
        public void removeNucleusButtonClicked(NucleusEntry nucleusEntry) {
            String name = nucleusEntry.getName();
            log.info("removing nucleus with name '{}'", name);
            ImageMakeup imageMakeup = model.getImageMakeup(ImageType.DAPI);
            nucleusHolder.removeByName(name);
            imageMakeup.getImagePlus().updateAndRepaintWindow();
            scorePanel.getNucleiiPanel().removeNucleusEntryByName(name);
            // Mirrors addNucleii: removing the last nucleus disables Next again, so REMOVE_HALOS
            // cannot run with no nuclei.
            scorePanel.setNextButtonStatus(nucleusHolder.isEmpty() ? NextButtonStatus.NEXT_DISABLED : NextButtonStatus.NEXT_ENABLED);
            scorePanel.setInstructionsText(String.format("nucleus '%s' removed", name));
        }

        @Override
        public void fireDrawButtonClicked() {
            // Tool buttons act only on the combined image, which exists from the REMOVE_HALOS
            // stage onward.
            setToolModeOnCombined(ToolMode.DRAW);
        }


        @Override
        public void fireZoomButtonClicked() {
            setToolModeOnCombined(ToolMode.ZOOM);
        }

        @Override
        public void fireHandButtonClicked() {
            setToolModeOnCombined(ToolMode.HAND);
        }

        @Override
        public void viewResultsInTableClicked() {
            // scoreResults is non-null only after complete(), whose COMPLETE card carries these
            // view buttons.
            resultListener.scoringSelectedForTable(scoreResults.getScoring());
        }

        @Override
        public void viewResultsInTreeClicked() {
            resultListener.scoringSelectedForTree(scoreResults.getScoring());
        }
    };

    static {
        // Runs once when the class loads, before any instance exists, and headless setup happens
        // before the logger is created.
        MainInit.initHeadless();
        log = LoggerFactory.getLogger(ScoreController.class);
    }

    /**
     * Keeps the panel's toolbar display and the tool active on the combined image in agreement.
     */
    private void setToolModeOnCombined(ToolMode toolMode) {
        ImagePlus imagePlus = model.getImagePlus(ImageType.COMBINED);
        scorePanel.getToolbarPanel().setToolMode(toolMode);
        ToolModeUtil.setToolMode(toolMode, imagePlus);
    }


    /**
     * Only wires the callbacks; step stays null until begin() triggers the first reset.
     */
    public ScoreController() {
        scorePanel.setScorePanelListener(scorePanelListener);
    }

    /**
     * Every stage runs through this wrapper, so any Throwable, including errors such as running
     * out of memory, is logged with memory statistics and shown in a dialog instead of escaping to
     * the Swing event thread. Step keeps whatever value the failing stage had already set, so the
     * next click runs that value. Because chained stages call this method recursively, a failure
     * in an inner stage is caught by the inner call and the outer stage then finishes normally.
     */
    private void handleNextButtonClicked() {
        try {
            handleNextButtonClickedDelegate();
        } catch (Throwable t) {
            String template = "Could not run next on Step \'%s\'.\nError: %s \nFor help, email us a copy of telometer.log and your 2 images.\n";
            String message = String.format(template, step, t);
            log.error(message, t);
            log.info("Memory: {}", MemoryUtil.getMemoryStat());
            DialogUtil.displayErrorDialog(scorePanel.getParentComponent(), message);
        }
    }


    /**
     * Full order: START, PRECHECK, GATHER_INFO, PROCESS_INFO, SELECT_CY3_IMAGE, SELECT_DAPI_IMAGE,
     * NORMALIZE_CY3_IMAGE, PROCESS_NORMALIZE_CY3_IMAGE, NORMALIZE_DAPI_IMAGE,
     * PROCESS_NORMALIZE_DAPI_IMAGE, ROLLING_BALL_BACKGROUND_SUBTRACT,
     * PROCESS_ROLLING_BALL_BACKGROUND_SUBTRACT, THRESHOLDING, PROCESS_THRESHOLDING, ADD_NUCLEII,
     * REMOVE_HALOS, COMPLETE. Prompt stages show instructions and hand off to their PROCESS_
     * partner, and the boolean argument selects DAPI (true) or Cy3 (false). A null step throws
     * NullPointerException from the switch itself, which the wrapper reports.
     */
    private void handleNextButtonClickedDelegate() {
        log.info("Starting Step {}", step);
        switch (step) {
            case START:
                start();
                break;
            case PRECHECK:
                precheck();
                break;
            case GATHER_INFO:
                gatherInfo();
                break;
            case PROCESS_INFO:
                processInfo();
                break;
            case SELECT_CY3_IMAGE:
                selectImage(false);
                break;
            case SELECT_DAPI_IMAGE:
                selectImage(true);
                break;
            case NORMALIZE_CY3_IMAGE:
                normalizeImage(false);
                break;
            case PROCESS_NORMALIZE_CY3_IMAGE:
                processNormalizeImage(false);
                break;
            case NORMALIZE_DAPI_IMAGE:
                normalizeImage(true);
                break;
            case PROCESS_NORMALIZE_DAPI_IMAGE:
                processNormalizeImage(true);
                break;
            case ROLLING_BALL_BACKGROUND_SUBTRACT:
                rollingBallBackgroundSubtract();
                break;
            case PROCESS_ROLLING_BALL_BACKGROUND_SUBTRACT:
                processRollingBallBackgroundSubtract();
                break;
            case THRESHOLDING:
                thresholding();
                break;
            case PROCESS_THRESHOLDING:
                processThresholding();
                break;
            case ADD_NUCLEII:
                addNucleii();
                break;
            case REMOVE_HALOS:
                removeHalos();
                break;
            case COMPLETE:
                complete();
                break;
            // Reached only by enum values that have no case above.
            default:
                throw new RuntimeException("bad step: " + step);
        }
    }

    /**
     * In auto mode fixed sample file paths are returned with no dialog; otherwise the user chooses
     * the file, and null means the dialog was not approved.
     */
    private File getImageFile(boolean isDapi) {
        if (STEP_MODE.isAuto()) {
            String dapiFileName = "TEST_100X_dapi.tif";
            String cy3FileName = "TEST_100X_cy3.tif";
            return isDapi ? new File(String.format("/Users/sampleuser/dev/telometer/telometer-app/src/main/scripts/sample_images/%s", dapiFileName))
                    : new File(String.format("/Users/sampleuser/dev/telometer/telometer-app/src/main/scripts/sample_images/%s", cy3FileName));
        }
        String description = getCy3orDapiName(isDapi);
        String title = String.format("Select the %s Image", description);
        imageFileChooser.setDialogTitle(title);
        int response = imageFileChooser.showOpenDialog(scorePanel.getParentComponent());
        // Cancel or a dialog error both give null, which selectImage treats as "try again".
        if (response != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return imageFileChooser.getSelectedFile();
    }

    /**
     * Calling showImageExclusive with no arguments hides every image; the stage then waits for the
     * user to fill in the options and click Next, unless auto mode chains onward.
     */
    private void gatherInfo() {
        String instructions = "Set options for this scoring";
        scorePanel.setInstructionsText(instructions);
        scorePanel.setResetButtonEnabled(true);
        showImageExclusive();
        // Prefills a default tag that the user may edit; processInfo checks the final value.
        scorePanel.getOptionsPanel().setTag(generalUtil.findDefaultImageTag());
        scorePanel.setCardPanelView(CardType.GATHER_INFO);
        step = Step.PROCESS_INFO;
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Each failed check returns with step still at PROCESS_INFO, so the next click validates the
     * options again.
     */
    private void processInfo() {
        if (scorePanel.getOptionsPanel().getPreset() == null) {
            scorePanel.setInstructionsText("no preset was selected");
            return;
        }

        if (scorePanel.getOptionsPanel().getProject() == null) {
            scorePanel.setInstructionsText("no project was selected");
            return;
        }

        String tag = scorePanel.getOptionsPanel().getTag();
        if (tag == null || tag.trim().equals("")) {
            scorePanel.setInstructionsText("no tag was selected");
            return;
        }
        // A tag must be unique across scorings, not just non-blank.
        if (generalUtil.isTagAlreadyUsed(tag)) {
            scorePanel.setInstructionsText("tag has already been used: " + tag);
            return;
        }

        // Valid options lead straight into Cy3 file selection within the same click.
        step = Step.SELECT_CY3_IMAGE;
        handleNextButtonClicked();
    }

    /**
     * Cy3 is selected first, then DAPI. Each failure returns with step unchanged, so Next asks
     * again for the same image, and the file is registered in the model only after it passes the
     * acceptance check.
     */
    private void selectImage(boolean isDapi) {
        String description = getCy3orDapiName(isDapi);
        String instructions = String.format("Select the %s Image\n%s", description, getCy3orDapiFullDescription(isDapi));
        scorePanel.setInstructionsText(instructions);
        scorePanel.setCardPanelView(CardType.NONE);
        showImageExclusive();
        File file = getImageFile(isDapi);
        if (file == null) {
            scorePanel.setInstructionsText(String.format("No file was selected. Click next to try again to select a %s file", description));
            return;
        }
        if (!file.exists()) {
            scorePanel.setInstructionsText(String.format("file '%s' does not exist. Click next to try again to select a %s file", file.getAbsolutePath(), description));
            return;
        }
        // The folder is remembered once the file exists, even if the image is later rejected.
        preferences.put(LAST_USER_TELOMETER_INPUT_DIR, file.getParent());
        log.info("Opening ImagePlus: {}", file.getAbsolutePath());
        Opener opener = new Opener();
        ImagePlus imagePlus = opener.openImage(file.getAbsolutePath());
        // A null reason means the image is acceptable; any other value is shown and blocks
        // progress.
        String reasonRejected = imagePlusConvertUtil.getReasonImagePlusNotAcceptable(imagePlus);
        if (reasonRejected != null) {
            scorePanel.setInstructionsText(String.format("selected file for %s not okay: %s", description, reasonRejected));
            return;
        }
        ImageType imageType = isDapi ? ImageType.DAPI : ImageType.CY3;
        model.initModelImagePlus(imagePlus, imageType);

        scorePanel.setInstructionsText(String.format("%s image selected", description));

        // After Cy3 comes DAPI selection, and after DAPI comes Cy3 normalization; chaining through
        // notDebug lets both file dialogs follow from one click.
        step = isDapi ? Step.NORMALIZE_CY3_IMAGE : Step.SELECT_DAPI_IMAGE;
        if (STEP_MODE.notDebug()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Prompt stage: selects the rectangle tool and places a default 50x50 rectangle at the
     * top-left corner, so a selection exists unless the user removes it; the user may move or
     * redraw it over a featureless background area.
     */
    private void normalizeImage(boolean isDapi) {
        String description = getCy3orDapiName(isDapi);
        String instructions = String.format("Normalize the %s image: This substracts the average intensity of an area of background.\n" +
                "Highlight an area of the background (black) that is devoid of features and\n" +
                " then click the 'Next' button to normalize the image\n", description);
        scorePanel.setInstructionsText(instructions);
        Toolbar.getInstance().setTool(Toolbar.RECTANGLE);


        // Called before the default rectangle is placed, since showImageExclusive kills ROIs only
        // on the images it hides.
        showImageExclusive(isDapi ? ImageType.DAPI : ImageType.CY3);
        step = isDapi ? Step.PROCESS_NORMALIZE_DAPI_IMAGE : Step.PROCESS_NORMALIZE_CY3_IMAGE;
        ImagePlus imagePlus = isDapi ? model.getDapiImagePlus() : model.getCy3ImagePlus();
        imagePlus.setRoi(new Rectangle(0, 0, 50, 50));
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Shows only the listed types and hides all others; duplicate arguments collapse in the set,
     * and an empty argument list hides every image.
     */
    private void showImageExclusive(ImageType... imageTypes) {
        Set<ImageType> imageTypeSet = new HashSet<>(Arrays.asList(imageTypes));
        for (ImageType i : ImageType.values()) {
            boolean isImageTypeVisible = imageTypeSet.contains(i);
            setImageTypeVisible(i, isImageTypeVisible);
        }
    }

    /**
     * Types without an image are skipped. Hiding also drops the selection, and showing makes the
     * window current in ImageJ so toolbar actions apply to it.
     */
    private void setImageTypeVisible(ImageType imageType, boolean isVisible) {
        ImageMakeup imageMakeup = model.getImageMakeup(imageType);
        if (imageMakeup == null) {
            return;
        }
        ImageWindow imageWindow = imageMakeup.getImageWindow();
        ImagePlus imagePlus = imageMakeup.getImagePlus();
        if (isVisible) {
            imageWindow.setVisible(true);
            WindowManager.setCurrentWindow(imagePlus.getWindow());
        } else {
            imageWindow.setVisible(false);
            imagePlus.killRoi();
        }
    }

    /**
     * The ROI becomes a mask, the mask picks out the pixels under it, and their mean is rounded to
     * an int with Math.round (12.5 becomes 13, 12.4 becomes 12). That mean is stored for
     * ScoreParams, subtracted from the whole image and written back into the image's own
     * processor.
     */
    private void processNormalizeImage(boolean isDapi) {
        String description = getCy3orDapiName(isDapi);
        ImagePlus imagePlus = isDapi ? model.getDapiImagePlus() : model.getCy3ImagePlus();
        Roi roi = imagePlus.getRoi();
        // The ROI is null when the user deleted the default rectangle, and step stays unchanged so
        // the user can redraw it and click again.
        if (roi == null) {
            scorePanel.setInstructionsText(String.format("Can't normalize %s image: There was no rectangle drawn on the image\n" +
                    "Draw a rectangle on the image background (black) and click the 'next' button", description));
            return;
        }
        Mask mask = maskRoiUtil.roiToMask(roi);


        Image image = imagePlusConvertUtil.imagePlusToImage(imagePlus);
        Pixelation squarePixelation = maskConvertUtil.imageAndMaskToPixelation(image, mask);
        int mean = (int) Math.round(DoubleUtil.long1000ToDouble(statUtilHelper.mean1000(squarePixelation)));

        if (isDapi) {
            dapiBackground_normalization = mean;
        } else {
            cy3Background_normalization = mean;
        }
        Pixelation pixelation = image.getPixelation();
        pixelation = pixelModifier.subtractIntensity(pixelation, mean);

        // The cast requires 16-bit data; any other processor type throws ClassCastException, which
        // the wrapper reports.
        ShortProcessor processor = (ShortProcessor) imagePlus.getProcessor();
        processor.setPixels(imagePlusConvertUtil.pixelationToShortArray(pixelation));
        // Recomputes the display range from the shifted pixel values before redrawing.
        processor.resetMinAndMax();
        imagePlus.updateAndDraw();
        scorePanel.setInstructionsText(String.format("%s image normalized", description));
        // After Cy3 the DAPI image is normalized, and after DAPI the rolling-ball stage follows.
        step = isDapi ? Step.ROLLING_BALL_BACKGROUND_SUBTRACT : Step.NORMALIZE_DAPI_IMAGE;
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }


    /**
     * Prompt stage only; the next click does the work in processRollingBallBackgroundSubtract.
     */
    private void rollingBallBackgroundSubtract() {

        String instructions = "Create a 'masked cy3 image' by running the rolling ball background subtractor.\n" +
                "The rolling ball radius is automatically selected from the preset mode you have chosen.\n" +
                "Click the next button to continue";
        showImageExclusive(ImageType.CY3);
        scorePanel.setInstructionsText(instructions);
        step = Step.PROCESS_ROLLING_BALL_BACKGROUND_SUBTRACT;

        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Copies the normalized Cy3 pixels into a fresh processor of the same kind and size, wraps it
     * as the masked Cy3 image, converts it to 8-bit and runs rolling-ball subtraction on it in
     * place. The Cy3 image itself is left unchanged for later use in createCombinedImage.
     */
    private void processRollingBallBackgroundSubtract() {
        ImagePlus imagePlus = model.getCy3ImagePlus();
        Image image = imagePlusConvertUtil.imagePlusToImage(imagePlus);
        Pixelation pixelation = image.getPixelation();
        // The copy keeps the new image from sharing a pixel array with the Cy3 image.
        pixelation = Pixelation.copy(pixelation);

        ImageProcessor imageProcessor = imagePlus.getProcessor().createProcessor(image.getDimension().getWidth(), image.getDimension().getHeight());
        imageProcessor.setPixels(imagePlusConvertUtil.pixelationToShortArray(pixelation));
        imagePlus = new ImagePlus("Masked CY - ", imageProcessor);
        // Registered before conversion; convertToGray8 gives the ImagePlus a new processor, so the
        // processor is fetched again below and the model keeps the same ImagePlus object.
        model.initModelImagePlus(imagePlus, ImageType.MASKED_CY3);
        ImageConverter converter = new ImageConverter(imagePlus);
        converter.convertToGray8();
        imageProcessor = imagePlus.getProcessor();
        imageProcessor.resetMinAndMax();
        imagePlus.updateAndDraw();

        Background_Subtracter_ background_subtracter = new Background_Subtracter_();
        // Radius comes from the preset chosen in processInfo; the subtraction changes the 8-bit
        // processor in place.
        background_subtracter.subtractBackround(imageProcessor, scorePanel.getOptionsPanel().getPreset().getRollingBallSize());

        // Both images are shown side by side for comparison.
        showImageExclusive(ImageType.CY3, ImageType.MASKED_CY3);
        scorePanel.setInstructionsText("'Masked Cy3 image' created by running rolling ball background subtraction on cy3 image.\n" +
                "Click 'next button' to continue");
        step = Step.THRESHOLDING;
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * A new threshold plugin is created each time this stage runs, and the panel slider starts
     * from the plugin's current minimum.
     */
    private void thresholding() {
        String instructions = "Threshold the 'masked cy3 image'.\n" +
                "Adjust the slider to find a level that maximizes the size of the spots but does not introduce too much noise.\n" +
                "A small amount of noise is okay as this will be automatically removed.\n";
        scorePanel.setInstructionsText(instructions);
        showImageExclusive(ImageType.MASKED_CY3);
        thresholdAdjustPluginDelegate = new Threshold_Adjuster_();
        scorePanel.setCardPanelView(CardType.THRESHOLDER);
        scorePanel.getThresholderPanel().setMinSliderValue(thresholdAdjustPluginDelegate.getMinValue());
        step = Step.PROCESS_THRESHOLDING;
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Next stays disabled until the first nucleus is added, and step is set to REMOVE_HALOS so
     * that Next, once enabled, builds the combined image. Auto mode instead places a fixed 70x70
     * square at x=140, y=210 on the DAPI image and fires Add Nucleus.
     */
    private void addNucleii() {
        String instructions = "Select Nuclei for Analysis\n" +
                "Draw a freehand ROI around a nucleus of interest in the DAPI image and click the 'Add Nucleus' button.\n" +
                "Repeat this process until all of the desired nuclei have been selected. Press \"Next\" when finished.\n";
        scorePanel.setInstructionsText(instructions);
        scorePanel.setCardPanelView(CardType.ADD_NUCLEII);

        scorePanel.getNucleiiPanel().setName(nucleusHolder.getNextName());
        showImageExclusive(ImageType.DAPI, ImageType.CY3);
        Toolbar.getInstance().setTool(Toolbar.FREEROI);
        scorePanel.setNextButtonStatus(NextButtonStatus.NEXT_DISABLED);
        step = Step.REMOVE_HALOS;
        if (STEP_MODE.isAuto()) {
            ImagePlus imagePlus = model.getImagePlus(ImageType.DAPI);
            Roi roi = new Roi(140, 210, 70, 70);
            roi.setImage(imagePlus);
            imagePlus.setRoi(roi);
            scorePanel.getNucleiiPanel().fireAddNucleusButtonClicked();
        }
    }

    /**
     * Order matters: the annotated image is registered in the model before results are computed
     * and before images are written, and results exist before they are stored. Only then do the
     * tree, table and admin panels get their services and the new scoring. The Next button is
     * hidden, so this stage runs once per scoring until reset.
     */
    private void complete() {
        long start =  System.currentTimeMillis();
        String instructions = "Calculations complete.  Data stored to your computer.\n" +
                "Click button below to view data or click 'Reset' to score another image pair\n" +
                "WE DON'T PROVIDE BACKUPS OR STORE YOUR DATA REMOTELY--\n" +
                "This data is stored only on your machine. (Click 'About' button for details)";
        scorePanel.setInstructionsText(instructions);
        scorePanel.setCardPanelView(CardType.COMPLETE);
        scorePanel.setNextButtonStatus(NextButtonStatus.HIDDEN);
        showImageExclusive(ImageType.COMBINED);

        ImagePlus annotatedImagePlus = imageDirUtil.getAnnotatedImagePlus(model);
        model.initModelImagePlus(annotatedImagePlus, ImageType.ANNOTATED);
        // Combines the chosen options with the two background means measured during normalization.
        ScoreParams scoreParams = ScoreParams.builder()
                .project(scorePanel.getOptionsPanel().getProject())
                .tag(scorePanel.getOptionsPanel().getTag())
                .cy3Background(cy3Background_normalization)
                .dapiBackground(dapiBackground_normalization)
                .preset(scorePanel.getOptionsPanel().getPreset())
                .isCy3Subtracted(scorePanel.getOptionsPanel().getSubtractCy3())
                .build();
        // Assigned before anything is stored, so scoreResults is non-null from this line on.
        scoreResults = generalUtil.calcScoreResults(scoreParams, model);

        generalUtil.dumpScoreResultsToDatabase(scoreResults);

        imageDirUtil.dumpImages(scoreResults.getScoring(), model);

        treePanel.getTreeOnlyPanel().setTreeService(treeService);
        tablesPanel.setTableService(tableService);
        treePanel.getTreeOnlyPanel().setScoring(scoreResults.getScoring());
        tablesPanel.setScoring(scoreResults.getScoring());

        adminPanel.setAdminService(adminService);

        long end = System.currentTimeMillis();
        log.info("Complete took {} millis", end - start);
    }

    /**
     * Builds the combined image, shows it alone with the hand tool, and switches Next into its
     * Complete form; nothing chains from here, so the user must click to finish even in auto mode.
     */
    private void removeHalos() {
        String instructions =
                "Remove halos and seperate conjoined particles (Optional)\n" +
                        "Zoom in on one of the chosen nuclei until the FISH objects are easily recognized.\n" +
                        "Often, some objects (telomeres) will have merged together, while others may have halos.";
        scorePanel.setInstructionsText(instructions);
        scorePanel.setCardPanelView(CardType.REMOVE_HALOS);
        createCombinedImage();
        showImageExclusive(ImageType.COMBINED);
        setToolModeOnCombined(ToolMode.HAND);
        step = Step.COMPLETE;
        scorePanel.setNextButtonStatus(NextButtonStatus.COMPLETE_ENABLED);
    }

    /**
     * Keeps a Cy3 intensity only where a pixel lies inside some nucleus ROI and is also set in the
     * thresholded masked Cy3 image; every other pixel is zeroed. For example, a bright spot
     * outside all nuclei becomes 0, as does a nucleus pixel below the threshold. The kept values
     * come from the normalized Cy3 image, not from the rolling-ball copy.
     */
    private void createCombinedImage() {
        Mask mask = getCombinedCircledNucleiAndMaskedCy3Mask();
        ImagePlus cy3ImagePlus = model.getImagePlus(ImageType.CY3);
        Image image = imagePlusConvertUtil.imagePlusToImage(cy3ImagePlus);
        image = pixelModifier.zeroOutNonMask(image, mask);
        ShortProcessor imageProcessor = new ShortProcessor(cy3ImagePlus.getWidth(), cy3ImagePlus.getHeight());
        imageProcessor.setPixels(imagePlusConvertUtil.pixelationToShortArray(image.getPixelation()));
        ImagePlus imagePlus = new ImagePlus("combined image", imageProcessor);
        model.initModelImagePlus(imagePlus, ImageType.COMBINED);
    }

    /**
     * Gathers the ROI of every stored nucleus entry.
     */
    private Set<Roi> nucleusHolderRois() {
        Set<Roi> rois = new HashSet<Roi>();
        for (NucleusEntry nucleusEntry : nucleusHolder.getNucleusEntrys()) {
            rois.add(nucleusEntry.getRoi());
        }
        return rois;
    }

    /**
     * A pixel survives only when it is set in both masks.
     */
    private Mask getCombinedCircledNucleiAndMaskedCy3Mask() {
        Mask circledNucleiiMask = getCircledNucleiiMask();
        Mask maskedCy3Mask = getMaskedCy3Mask();
        return maskLogicUtil.andMasks(circledNucleiiMask, maskedCy3Mask);
    }

    private Mask getCircledNucleiiMask() {
        Set<Roi> rois = nucleusHolderRois();
        return maskRoiUtil.roisToMask(rois);
    }

    /**
     * Reads the 8-bit processor left by rolling-ball subtraction and thresholding.
     */
    private Mask getMaskedCy3Mask() {
        ImagePlus imagePlus = model.getImagePlus(ImageType.MASKED_CY3);
        return maskConvertUtil.byteImageProcessorToMask(imagePlus.getProcessor());
    }

    /**
     * The despeckle ratio comes from the preset, and the plugin applied is the one created in
     * thresholding(), so that stage must run first.
     */
    private void processThresholding() {
        double despeckleRatio = DoubleUtil.long1000ToDouble(scorePanel.getOptionsPanel().getPreset().getDespeckleRatio1000());
        thresholdAdjustPluginDelegate.apply(despeckleRatio);
        scorePanel.setInstructionsText("thresholding applied. Click next button to proceed to adding nuclei");
        step = Step.ADD_NUCLEII;
        if (STEP_MODE.notDebug()) {
            handleNextButtonClicked();
        }
    }

    /**
     * Reset is disabled at the very start and re-enabled in gatherInfo.
     */
    private void start() {
        scorePanel.setResetButtonEnabled(false);
        scorePanel.setNextButtonStatus(NextButtonStatus.NEXT_ENABLED);
        scorePanel.setInstructionsText("To begin, click the next button to start the scoring process");
        step = Step.PRECHECK;
        if (STEP_MODE.isAuto()) {
            handleNextButtonClicked();
        }
    }

    /**
     * The first empty lookup table stops the stage with a message and leaves step at PRECHECK, so
     * Next checks again after the admin adds data. When every table has entries, init fills the
     * panel lists and the options stage follows in the same click.
     */
    private void precheck() {
        log.info("performing precheck...");
        LookupTables lookupTables = generalUtil.lookupTables();
        final String error = "No %s found. Click the 'Admin' button to add one";
        if (lookupTables.getPresets().isEmpty()) {
            scorePanel.setInstructionsText(String.format(error, "Preset"));
            return;
        }
        if (lookupTables.getProjects().isEmpty()) {
            scorePanel.setInstructionsText(String.format(error, "Project"));
            return;
        }
        if (lookupTables.getCellTypes().isEmpty()) {
            scorePanel.setInstructionsText(String.format(error, "CellType"));
            return;
        }
        if (lookupTables.getLesionTypes().isEmpty()) {
            scorePanel.setInstructionsText(String.format(error, "LesionType"));
            return;
        }
        if (lookupTables.getTissueTypes().isEmpty()) {
            scorePanel.setInstructionsText(String.format(error, "TissueType"));
            return;
        }
        init();
        step = Step.GATHER_INFO;
        handleNextButtonClicked();
    }

    /**
     * Clears nuclei, closes every image and drops results, then runs START at once so the panel is
     * ready for a new scoring.
     */
    private void reset() {
        log.info("Resetting ScoreController...");
        nucleusHolder.clear();
        scorePanel.getNucleiiPanel().clear();
        clearModel();
        scoreResults = null;
        step = Step.START;
        scorePanel.setCardPanelView(CardType.NONE);
        scorePanel.setScorePanelVisible(true);
        handleNextButtonClicked();
    }

    /**
     * Visits every image type; types never loaded are skipped inside closeImagePlus.
     */
    private void clearModel() {
        for (ImageType imageType : ImageType.values()) {
            closeImagePlus(imageType);
        }
    }

    /**
     * The model entry is cleared first, then the image's ROI and stack are released, then its
     * window is closed when one exists.
     */
    private void closeImagePlus(ImageType imageType) {
        ImageMakeup imageMakeup = model.getImageMakeup(imageType);
        if (imageMakeup == null) {
            return;
        }
        model.clearImageMakeup(imageType);
        ImagePlus imagePlus = imageMakeup.getImagePlus();
        if (imagePlus != null) {
            imagePlus.killRoi();
            imagePlus.killStack();
        }

        if (imagePlus == null) {
            return;
        }

        ImageWindow imageWindow = imageMakeup.getImageWindow();
        if (imageWindow == null) {
            return;
        }

        imageWindow.close();
    }

    /**
     * Runs on each successful precheck, so the option lists reload whenever a new scoring starts.
     */
    private void init() {
        log.info("performing init");
        MainInit.initImageJ();
        LookupTables lookupTables = generalUtil.lookupTables();
        scorePanel.getOptionsPanel().setPresets(lookupTables.getPresets());
        scorePanel.getOptionsPanel().setProjects(lookupTables.getProjects());
        scorePanel.getNucleiiPanel().setTissueTypes(lookupTables.getTissueTypes());
        scorePanel.getNucleiiPanel().setCellTypes(lookupTables.getCellTypes());
        scorePanel.getNucleiiPanel().setLesionTypes(lookupTables.getLesionTypes());
        treePanel.getNodeInfoPanel().setImageDirUtil(imageDirUtil);
    }

    /**
     * The first call, while step is still null, performs a full reset; later calls only show the
     * panel again and keep the progress made so far.
     */
    public void begin() {
        if (step == null) {
            reset();
        } else {
            log.info("Displaying ScorePanel");
            scorePanel.setScorePanelVisible(true);
        }
    }


    /**
     * Short name used in instruction and error messages.
     */
    private static String getCy3orDapiName(boolean isDapi) {
        return isDapi ? "Dapi" : "Cy3";
    }

    /**
     * Tells the user that Cy3 is the first and DAPI the second image of the matched pair.
     */
    private static String getCy3orDapiFullDescription(boolean isDapi) {
        String description = getCy3orDapiName(isDapi);
        String fileDescription = isDapi ? "images of the cell nuclei (we use the DNA-binding dye DAPI for this purpose)" : "FISH signals";
        return String.format("The %s is the %s in your matched pair of TIFF images.\n(the one with the %s)", description, isDapi ? "second" : "first", fileDescription);

    }

    /**
     * Must be called before the view-results buttons are used, since those callbacks use this
     * listener directly.
     */
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
