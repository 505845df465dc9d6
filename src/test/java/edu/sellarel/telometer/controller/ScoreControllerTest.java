/*
 * Drives a whole scoring through the Score window's Next, Reset and Add Nucleus buttons, reaching
 * private widgets and the controller's model by reflection. A DialogWatcher answers the file
 * choosers from its queue and closes any other dialog, so each click returns. The generated TIFFs
 * give exact expectations for the stored cells, the telomere's area, sum and position, and one
 * image file per image type.
 */
package edu.sellarel.telometer.controller;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.DialogWatcher;
import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.util.api.ImageDirUtil;
import edu.sellarel.telometer.view.score.ScorePanel;

import ij.ImagePlus;
import ij.gui.OvalRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Scores a generated image pair with the Score window's own buttons, from Next to Complete.
 */
class ScoreControllerTest extends SpringContextTest {

    /**
     * Pixel values of the CY3 image; every expected sum and noise below derives from their
     * difference of 2800.
     */
    private static final int BACKGROUND = 200;
    private static final int SPOT = 3000;

    @Autowired
    private ScoreController scoreController;
    @Autowired
    private ImageDirUtil imageDirUtil;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;

    @TempDir
    Path dir;

    private DialogWatcher dialogWatcher;
    private ScorePanel scorePanel;

    @BeforeEach
    void watchDialogs() {
        dialogWatcher = new DialogWatcher();
        // The panel is private to the controller, so it is read by reflection for the helpers to
        // click its buttons.
        scorePanel = (ScorePanel) ReflectionTestUtils.getField(scoreController, "scorePanel");
    }

    @AfterEach
    void stopWatching() {
        // Ends the watcher's polling so it doesn't answer dialogs of later tests.
        dialogWatcher.close();
    }

    @Test
    void scoringAnImagePairStoresItsCellsTelomeresAndImages() {
        File cy3 = save("cy3", cy3Image());
        File dapi = save("dapi", dapiImage());
        // A 20x20 8-bit image, used to check that the 8-bit input is refused.
        File eightBit = save("eight_bit", new ByteProcessor(20, 20));

        scoreController.begin();
        next();
        // The proposed tag is kept, to find the stored scoring and to try reusing it at the end.
        String tag = scorePanel.getOptionsPanel().getTag();
        assertThat(tag).startsWith("scoring#");

        // The chooser queue is empty here, so the watcher cancels the chooser.
        next(); // the chooser is cancelled
        assertThat(instructions()).startsWith("No file was selected");
        dialogWatcher.chooserAnswers.add(eightBit);
        next();
        assertThat(instructions()).contains("not okay: the image is 8-bit");
        dialogWatcher.chooserAnswers.add(cy3);
        dialogWatcher.chooserAnswers.add(dapi);
        next(); // CY3, then DAPI, then the CY3 background rectangle
        Model model = (Model) ReflectionTestUtils.getField(scoreController, "model");
        // Without an ROI the next click fails its rectangle check; the 50x50 rectangle set
        // afterwards lies in the CY3 background, away from both spots.
        model.getCy3ImagePlus().killRoi();
        next();
        assertThat(instructions()).contains("There was no rectangle");
        model.getCy3ImagePlus().setRoi(new Roi(0, 0, 50, 50));
        for (int i = 0; i < 6; i++) { // normalize both, rolling ball, the threshold slider
            next();
        }
        scorePanel.getThresholderPanel().setMinSliderValue(100);
        next();
        assertThat(instructions()).startsWith("Select Nuclei");

        scorePanel.getNucleiiPanel().fireAddNucleusButtonClicked();
        assertThat(instructions()).contains("no ROI");
        // N1's oval, 81 wide from 60, encloses the DAPI nucleus drawn 61 wide from 70 and the 5x5
        // spot at 90,90.
        addNucleus(model, "N1", new OvalRoi(60, 60, 81, 81));
        assertThat(instructions()).isEqualTo("nucleus 'N1' added");
        addNucleus(model, "N1", new OvalRoi(215, 115, 71, 71));
        assertThat(instructions()).isEqualTo("name 'N1' has already been used");
        // The second oval spans 215 to 286 by 115 to 186, enclosing the 3x3 spot at 250,150.
        addNucleus(model, "N2", new OvalRoi(215, 115, 71, 71));
        next(); // remove halos
        reset(); // asks first, as nothing is saved yet; the watcher closes the dialog, which keeps the scoring
        assertThat(dialogWatcher.dialogTexts).singleElement().asString().contains("Scoring isn't complete");
        assertThat(model.getImagePlus(ImageType.COMBINED)).isNotNull();
        // Cleared so that the check after Complete sees only the dialogs Complete opens.
        dialogWatcher.dialogTexts.clear();
        next(); // complete
        assertThat(dialogWatcher.dialogTexts).isEmpty();

        Scoring scoring = scoringRepo.findAll().stream().filter(s -> s.getName().equals(tag)).findFirst().get();
        List<Cell> cells = cellRepo.findCellsByScoring(scoring);
        assertThat(cells).extracting(Cell::getName).containsExactlyInAnyOrder("N1", "N2");
        Cell n1 = cells.stream().filter(c -> c.getName().equals("N1")).findFirst().get();
        // The cell keeps the bounds of the oval ROI it was drawn from.
        assertThat(new int[]{n1.getX(), n1.getY(), n1.getWidth(), n1.getHeight()}).containsExactly(60, 60, 81, 81);
        // The 5x5 spot loses its four corners to the despeckle (4 of 9 neighbours white); the CY3
        // noise is the cell's mean CY3, the spot's 25 pixels spread over the cell's area.
        long noise = Math.round(25.0 * (SPOT - BACKGROUND) / n1.getArea());
        // The expected value is 1000 times the noise, rounded: 25 x 2800 x 1000 divided by the
        // cell's area.
        assertThat(n1.getCy3Noise1000()).isEqualTo(Math.round(25000.0 * (SPOT - BACKGROUND) / n1.getArea()));
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(Set.copyOf(cells));
        // N2's 3x3 spot keeps 5 pixels, under the preset's minimum spot size of 10.
        assertThat(telomeres).hasSize(1);
        Telomere telomere = telomeres.get(0);
        assertThat(telomere.getCell().getName()).isEqualTo("N1");
        assertThat(telomere.getTelomereNumber()).isEqualTo(1);
        assertThat(telomere.getArea()).isEqualTo(21);
        // Each of the 21 pixels is expected to add its 2800 above background, less the cell's
        // rounded noise.
        assertThat(telomere.getSum()).isEqualTo(21 * (SPOT - BACKGROUND - noise));
        // 92,92 is the centre of the 5x5 spot drawn from 90,90.
        assertThat(new int[]{telomere.getX(), telomere.getY()}).containsExactly(92, 92);
        for (ImageType imageType : ImageType.values()) {
            assertThat(imageDirUtil.getFileForImageType(scoring, imageType)).isFile();
        }

        // Once the scoring is complete, Reset clears the model's images without a dialog.
        reset(); // no confirmation once complete
        assertThat(model.getImagePlus(ImageType.CY3)).isNull();
        next();
        // The same tag, upper-cased and padded with spaces, must be refused, since tags are
        // compared trimmed and without regard to case.
        scorePanel.getOptionsPanel().setTag(" " + tag.toUpperCase() + " ");
        next();
        assertThat(instructions()).startsWith("tag has already been used");
    }

    /**
     * Sets the DAPI ROI and the name, then clicks Add Nucleus, as a user would.
     */
    private void addNucleus(Model model, String name, Roi roi) {
        model.getDapiImagePlus().setRoi(roi);
        scorePanel.getNucleiiPanel().setName(name);
        scorePanel.getNucleiiPanel().fireAddNucleusButtonClicked();
    }

    /**
     * Two DAPI nuclei of 2000 on a background of 100.
     */
    private static ImageProcessor dapiImage() {
        ShortProcessor ip = new ShortProcessor(400, 300);
        ip.setValue(100);
        ip.fill();
        ip.setValue(2000);
        ip.fillOval(70, 70, 61, 61);
        ip.fillOval(220, 120, 61, 61);
        return ip;
    }

    /**
     * A 5x5 spot in the first nucleus and a 3x3 spot in the second.
     */
    private static ImageProcessor cy3Image() {
        ShortProcessor ip = new ShortProcessor(400, 300);
        ip.setValue(BACKGROUND);
        ip.fill();
        ip.setValue(SPOT);
        ip.fillRect(90, 90, 5, 5);
        ip.fillRect(250, 150, 3, 3);
        return ip;
    }

    /**
     * Writes the image as a TIFF in the test's temporary directory, for the choosers to return.
     */
    private File save(String name, ImageProcessor ip) {
        File file = dir.resolve(name + ".tif").toFile();
        new FileSaver(new ImagePlus(name, ip)).saveAsTiff(file.getAbsolutePath());
        return file;
    }

    /**
     * doClick runs the panel's own listeners at once, on the calling thread.
     */
    private void next() {
        ((JButton) ReflectionTestUtils.getField(scorePanel, "nextButton")).doClick();
    }

    private void reset() {
        ((JButton) ReflectionTestUtils.getField(scorePanel, "resetButton")).doClick();
    }

    private String instructions() {
        return ((JTextArea) ReflectionTestUtils.getField(scorePanel, "instructionsTextArea")).getText();
    }
}
