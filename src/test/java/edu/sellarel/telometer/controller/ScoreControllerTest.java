package edu.sellarel.telometer.controller;

import static org.assertj.core.api.Assertions.assertThat;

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

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Scores a generated image pair with the Score window's own buttons, from Next to Complete. The
 * file choosers are answered, and any other dialog is recorded and closed, by a watcher thread.
 */
class ScoreControllerTest extends SpringContextTest {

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

    private final Queue<File> chooserAnswers = new ConcurrentLinkedQueue<>();
    private final List<String> otherDialogs = new CopyOnWriteArrayList<>();
    private volatile boolean watching = true;
    private ScorePanel scorePanel;

    @BeforeEach
    void watchDialogs() {
        scorePanel = (ScorePanel) ReflectionTestUtils.getField(scoreController, "scorePanel");
        Thread watcher = new Thread(() -> {
            // Each dialog gets its answer once; it is given again while the dialog still shows, in
            // case it came before the dialog was ready for it.
            Map<Window, Optional<File>> answers = new IdentityHashMap<>();
            while (watching) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        JDialog dialog = (JDialog) window;
                        boolean isNew = !answers.containsKey(dialog);
                        Optional<File> file = answers.computeIfAbsent(dialog,
                                d -> Optional.ofNullable(find(d, JFileChooser.class) == null ? null : chooserAnswers.poll()));
                        SwingUtilities.invokeLater(() -> answer(dialog, file.orElse(null), isNew));
                    }
                }
                sleep(200);
            }
        });
        watcher.setDaemon(true);
        watcher.start();
    }

    @AfterEach
    void stopWatching() {
        watching = false;
    }

    private void answer(JDialog dialog, File file, boolean isNew) {
        JFileChooser chooser = find(dialog, JFileChooser.class);
        if (chooser == null) {
            JOptionPane optionPane = find(dialog, JOptionPane.class);
            if (isNew) {
                otherDialogs.add(optionPane == null ? dialog.getTitle() : String.valueOf(optionPane.getMessage()));
            }
            dialog.dispose();
        } else if (file == null) {
            chooser.cancelSelection();
        } else {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        }
    }

    @Test
    void scoringAnImagePairStoresItsCellsTelomeresAndImages() {
        File cy3 = save("cy3", cy3Image());
        File dapi = save("dapi", dapiImage());
        File eightBit = save("eight_bit", new ByteProcessor(20, 20));

        scoreController.begin();
        next();
        String tag = scorePanel.getOptionsPanel().getTag();
        assertThat(tag).startsWith("scoring#");

        next(); // the chooser is cancelled
        assertThat(instructions()).startsWith("No file was selected");
        chooserAnswers.add(eightBit);
        next();
        assertThat(instructions()).contains("not okay: the image is 8-bit");
        chooserAnswers.add(cy3);
        chooserAnswers.add(dapi);
        next(); // CY3, then DAPI, then the CY3 background rectangle
        Model model = (Model) ReflectionTestUtils.getField(scoreController, "model");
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
        addNucleus(model, "N1", new OvalRoi(60, 60, 81, 81));
        assertThat(instructions()).isEqualTo("nucleus 'N1' added");
        addNucleus(model, "N1", new OvalRoi(215, 115, 71, 71));
        assertThat(instructions()).isEqualTo("name 'N1' has already been used");
        addNucleus(model, "N2", new OvalRoi(215, 115, 71, 71));
        next(); // remove halos
        next(); // complete
        assertThat(otherDialogs).isEmpty();

        Scoring scoring = scoringRepo.findAll().stream().filter(s -> s.getName().equals(tag)).findFirst().get();
        List<Cell> cells = cellRepo.findCellsByScoring(scoring);
        assertThat(cells).extracting(Cell::getName).containsExactlyInAnyOrder("N1", "N2");
        Cell n1 = cells.stream().filter(c -> c.getName().equals("N1")).findFirst().get();
        assertThat(new int[]{n1.getX(), n1.getY(), n1.getWidth(), n1.getHeight()}).containsExactly(60, 60, 81, 81);
        // The 5x5 spot loses its four corners to the despeckle (4 of 9 neighbours white); the CY3
        // noise is the cell's mean CY3, the spot's 25 pixels spread over the cell's area.
        long noise = Math.round(25.0 * (SPOT - BACKGROUND) / n1.getArea());
        assertThat(n1.getCy3Noise1000()).isEqualTo(Math.round(25000.0 * (SPOT - BACKGROUND) / n1.getArea()));
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(Set.copyOf(cells));
        // N2's 3x3 spot keeps 5 pixels, under the preset's minimum spot size of 10.
        assertThat(telomeres).hasSize(1);
        Telomere telomere = telomeres.get(0);
        assertThat(telomere.getCell().getName()).isEqualTo("N1");
        assertThat(telomere.getTelomereNumber()).isEqualTo(1);
        assertThat(telomere.getArea()).isEqualTo(21);
        assertThat(telomere.getSum()).isEqualTo(21 * (SPOT - BACKGROUND - noise));
        assertThat(new int[]{telomere.getX(), telomere.getY()}).containsExactly(92, 92);
        for (ImageType imageType : ImageType.values()) {
            assertThat(imageDirUtil.getFileForImageType(scoring, imageType)).isFile();
        }

        reset(); // no confirmation once complete
        assertThat(model.getImagePlus(ImageType.CY3)).isNull();
        next();
        scorePanel.getOptionsPanel().setTag(" " + tag.toUpperCase() + " ");
        next();
        assertThat(instructions()).startsWith("tag has already been used");
    }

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

    private File save(String name, ImageProcessor ip) {
        File file = dir.resolve(name + ".tif").toFile();
        new FileSaver(new ImagePlus(name, ip)).saveAsTiff(file.getAbsolutePath());
        return file;
    }

    private void next() {
        ((JButton) ReflectionTestUtils.getField(scorePanel, "nextButton")).doClick();
    }

    private void reset() {
        ((JButton) ReflectionTestUtils.getField(scorePanel, "resetButton")).doClick();
    }

    private String instructions() {
        return ((JTextArea) ReflectionTestUtils.getField(scorePanel, "instructionsTextArea")).getText();
    }

    private static <T> T find(Container container, Class<T> clazz) {
        for (Component component : container.getComponents()) {
            if (clazz.isInstance(component)) {
                return clazz.cast(component);
            }
            if (component instanceof Container) {
                T found = find((Container) component, clazz);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
