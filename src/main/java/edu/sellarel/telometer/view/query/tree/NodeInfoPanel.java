/*
 * Shows the details of whichever tree node is selected, in a Swing panel that holds one card per
 * node type. The constructor builds the cards through TreeGuiUtil.init, one label map per node
 * type, each keyed by that type's enum constants. setTreeObject picks the card from the object's
 * class and fills that card's labels and tool tips. On a scoring card, the image-path rows are
 * clickable: one shared mouse listener maps each label's text to its file and opens that file in
 * ImageJ. setImageDirUtil must be called before any Scoring is shown, because setTextForImageType
 * dereferences imageDirUtil.
 */
package edu.sellarel.telometer.view.query.tree;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.ImageType;
import edu.sellarel.telometer.bean.NodeType;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.interfce.TreeKey;
import edu.sellarel.telometer.interfce.TreeObject;
import edu.sellarel.telometer.util.DateUtil;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.DoubleUtil;
import edu.sellarel.telometer.util.SuperLabel;
import edu.sellarel.telometer.util.TreeGuiUtil;
import edu.sellarel.telometer.util.api.ImageDirUtil;

import ij.ImagePlus;
import ij.io.Opener;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import lombok.Builder;
import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.springframework.util.Assert;

@Slf4j
public class NodeInfoPanel {


   /**
    * Builds every card at construction time, so getMainPanel is usable at once. imageDirUtil is
    * still null until setImageDirUtil is called.
    */
   public NodeInfoPanel() {
      init();
   }

   /**
    * Resolves the file behind each scoring image type in setTextForImageType. It is only needed
    * for Scoring nodes; showing one while this is null throws NullPointerException.
    */
   private ImageDirUtil imageDirUtil;


   /**
    * One map per card. Each is handed to TreeGuiUtil.init with all constants of its key enum, and
    * is later passed to setText and the tool-tip calls with the same keys to reach a row's labels.
    */
   private final Map<TelomereTreeKey, SuperLabel> telomereMap = new HashMap<>();
   private final Map<CellTreeKey, SuperLabel> cellMap = new HashMap<>();
   private final Map<ScoringTreeKey, SuperLabel> scoringMap = new HashMap<>();
   private final Map<ProjectTreeKey, SuperLabel> projectMap = new HashMap<>();

   /**
    * Each panel is paired with the map of the same node type in init; TreeGuiUtil.init is given
    * both, and the panel is then added to cardPanel as that type's card.
    */
   private final JPanel telomerePanel = new JPanel(new SpringLayout());
   private final JPanel cellPanel = new JPanel(new SpringLayout());
   private final JPanel scoringPanel = new JPanel(new SpringLayout());
   private final JPanel projectPanel = new JPanel(new SpringLayout());

   /**
    * JLabel renders text that starts with an HTML tag as HTML, so the BR tags give the line breaks
    * in this root-card help text.
    */
   private static final String TEXT="<HTML>"
      + "In the left panel, double-click on any icon to expand it. <BR/>"
      + "You can see the images of the scoring by clicking on the underlined links in a Scoring node <BR/>"
      + "Click the refresh button the tree from the database. <BR/><BR/>"
      + "Hover over a field to get more information about what the field describes. <BR/>"
      + "</HTML>";

   private final JLabel rootLabel=new JLabel(TEXT);

   /**
    * Card names are NodeType.toString() values, so the names added in init and the name passed to
    * show in setTreeObject must come from the same enum.
    */
   private final CardLayout cardLayout = new CardLayout();
   private final JPanel cardPanel= new JPanel(cardLayout);

   /**
    * A single listener is shared by all five image-path labels. Its label-to-file map grows with
    * every scoring shown, and a repeated label text replaces the earlier file.
    */
   private final ImagePlusMouseListener imagePlusMouseListener=new ImagePlusMouseListener(cardPanel);

   /**
    * The panels are initialised with their maps before being added as cards. The root card holds
    * only the static help label and never changes afterwards.
    */
   private void init() {
      JPanel rootPanel=new JPanel();
      rootPanel.add(rootLabel);

      TreeGuiUtil.init(telomerePanel, telomereMap, TelomereTreeKey.values());
      TreeGuiUtil.init(cellPanel, cellMap, CellTreeKey.values());
      TreeGuiUtil.init(scoringPanel, scoringMap, ScoringTreeKey.values());
      TreeGuiUtil.init(projectPanel, projectMap, ProjectTreeKey.values());

      // ROOT is added first, so CardLayout shows the help text until setTreeObject selects another
      // card.
      cardPanel.add(NodeType.ROOT.toString(), rootPanel);
      cardPanel.add(NodeType.PROJECT.toString(), projectPanel);
      cardPanel.add(NodeType.SCORING.toString(), scoringPanel);
      cardPanel.add(NodeType.CELL.toString(), cellPanel);
      cardPanel.add(NodeType.TELOMERE.toString(), telomerePanel);
   }

   /**
    * Switches to the card before filling it. For a ROOT node only the static help is shown. A null
    * treeObject fails at getClass, and a node type without a case here throws RuntimeException.
    */
   public void setTreeObject(TreeObject treeObject) {
      final NodeType nodeType=TreeGuiUtil.nodeTypeForClass(treeObject.getClass());
      cardLayout.show(cardPanel, nodeType.toString());

      // The casts below depend on nodeTypeForClass mapping each class to its own node type. A
      // mismatch surfaces as ClassCastException.
      switch(nodeType) {
         case SCORING: {
            setScoring((Scoring) treeObject);
            break;
         }
         case PROJECT: {
            setProject((Project) treeObject);
            break;
         }
         case TELOMERE: {
            setTelomere((Telomere) treeObject);
            break;
         }
         case CELL: {
            setCell((Cell) treeObject);
            break;
         }
         case ROOT: {
            break;
         }
         default: {
            throw new RuntimeException("bad nodeType: " + nodeType);
         }
      }

   }

   /**
    * Overwrites both project rows on every call, so the card always reflects the last project
    * passed in. Tool tips are set again each time, which is harmless.
    */
   private void setProject(Project project) {
      final Map<ProjectTreeKey, SuperLabel> map=projectMap;
      TreeGuiUtil.setText(ProjectTreeKey.PROJECT_ID, project.getId(), map);
      TreeGuiUtil.setText(ProjectTreeKey.NAME, project.getName(), map);

      TreeGuiUtil.setBothToolTips(ProjectTreeKey.PROJECT_ID, 
            "the project id (uniquely identifies the project in the database)", map);
      TreeGuiUtil.setBothToolTips(ProjectTreeKey.NAME,
            "the project name (can be changed by clicking 'Admin' button)", map);
   }

   /**
    * Fills the plain value rows first, then the five image-path rows through setTextForImageType.
    * Getting the project or preset name assumes both are non-null, otherwise NullPointerException.
    */
   private void setScoring(Scoring scoring) {
      final Map<ScoringTreeKey, SuperLabel> map=scoringMap;
      TreeGuiUtil.setText(ScoringTreeKey.SCORING_ID, scoring.getId(), map);
      TreeGuiUtil.setText(ScoringTreeKey.PROJECT_ID, scoring.getProject().getId(), map);
      TreeGuiUtil.setText(ScoringTreeKey.PRESET, scoring.getPreset().getName(), map);
      TreeGuiUtil.setText(ScoringTreeKey.NAME, scoring.getName(), map);
      TreeGuiUtil.setText(ScoringTreeKey.CY_BACKGROUND, scoring.getCyBackground(), map);
      TreeGuiUtil.setText(ScoringTreeKey.DAPI_BACKGROUND, scoring.getDapiBackground(), map);
      // createdOn is passed to new Date(long), so it is treated as milliseconds since the epoch
      // before DateUtil formats it.
      TreeGuiUtil.setText(ScoringTreeKey.CREATED_ON, DateUtil.formatDateTime(new Date(scoring.getCreatedOn())), map);
      // The boolean is shown as Yes or No rather than true or false.
      TreeGuiUtil.setText(ScoringTreeKey.IS_CY3_SUBTRACTED, scoring.isCy3Subtracted() ? "Yes" : "No", map);

      // Ties each image type to the row that shows its path. Adding an image row needs both a
      // ScoringTreeKey constant and an entry here.
      final Pair[] pairs=new Pair[] {
         Pair.builder().imageType(ImageType.CY3).scoringTreeKey(ScoringTreeKey.CY3_PATH).build(),
         Pair.builder().imageType(ImageType.DAPI).scoringTreeKey(ScoringTreeKey.DAPI_PATH).build(),
         Pair.builder().imageType(ImageType.MASKED_CY3).scoringTreeKey(ScoringTreeKey.MASKED_CY3_PATH).build(),
         Pair.builder().imageType(ImageType.COMBINED).scoringTreeKey(ScoringTreeKey.COMBINED_PATH).build(),
         Pair.builder().imageType(ImageType.ANNOTATED).scoringTreeKey(ScoringTreeKey.ANNOTATED_PATH).build()
      };

      // Each pair resolves its file and registers its label with the shared listener, one row per
      // pair.
      for (final Pair pair : pairs) {
         setTextForImageType(pair.getImageType(), pair.getScoringTreeKey(), scoring);
      }

      TreeGuiUtil.setBothToolTips(ScoringTreeKey.SCORING_ID, 
            "the scoring id (uniquely identifies the scoring in the database)", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.NAME, 
            "the name the user gave to the scoring session", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.PROJECT_ID, 
            "the project to which the scoring belongs", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.PRESET, 
            "the preset the user assigned for the scoring", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.CY_BACKGROUND, 
            "the mean value of the pixels in square the user draws in 'normalize cy3 image' step", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.DAPI_BACKGROUND, 
            "the mean value of the pixels in square the user draws in 'normalize dapi image' step", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.CREATED_ON,
            "the time the user started the scoring session", map);
      TreeGuiUtil.setBothToolTips(ScoringTreeKey.IS_CY3_SUBTRACTED, 
            "whether the user checked the 'Subtract CY3 Background' checkbox", map);

      // TOOL TIPS FOR THE KEYS (DIFFERENT THAN THE TOOL TIPS FOR VALUES)
      TreeGuiUtil.setKeyToolTip(ScoringTreeKey.CY3_PATH, 
            "the original cy3 image", map);
      TreeGuiUtil.setKeyToolTip(ScoringTreeKey.DAPI_PATH, 
            "the original dapi image", map);
      TreeGuiUtil.setKeyToolTip(ScoringTreeKey.MASKED_CY3_PATH, 
            "the binary cy3 image after the rolling ball and thresholding step", map);
      TreeGuiUtil.setKeyToolTip(ScoringTreeKey.COMBINED_PATH, 
            "the cy3 image, but only showing pixels that in both the masked cy3 image "
            + "and user-circled DAPI cell", map);
      TreeGuiUtil.setKeyToolTip(ScoringTreeKey.ANNOTATED_PATH, 
            "the dapi image, shown with the labelled user-circled cells",  map);
   }

   /**
    * Lombok's Data generates the getters used in the loop, and Builder generates the builder used
    * to create the array.
    */
   @Data @Builder private static class Pair {
      private ImageType imageType;
      private ScoringTreeKey scoringTreeKey;
   }

   /**
    * Resolves the scoring's file for this image type and turns it into display text with
    * getFileName. It registers that exact text with the listener, because mouseClicked later finds
    * the file by the label's text. The value tool tip carries the full absolute path, since the
    * label shows at most the last three path parts.
    */
   private void setTextForImageType(ImageType imageType,
         ScoringTreeKey scoringTreeKey,
         Scoring scoring
         ) {
      final Map<ScoringTreeKey, SuperLabel> map=scoringMap;
      final File file=imageDirUtil.getFileForImageType(scoring, imageType);
      final String labelName=getFileName(file);
      // add the (labelName, file) pair to the MouseListener
      imagePlusMouseListener.registerLabel(labelName, file);

      TreeGuiUtil.setText(scoringTreeKey, labelName, map);
      TreeGuiUtil.addMouseListener(scoringTreeKey, imagePlusMouseListener, map);
      TreeGuiUtil.setValueToolTip(scoringTreeKey, file.getAbsolutePath(), map);
   }

   /**
    * Opens the clicked image in an ImageJ window and keeps at most one of its own images on
    * screen, hiding the previous image before loading the next.
    */
   private static class ImagePlusMouseListener extends MouseAdapter {
      private final Component parentComponent;
      /**
       * Keys are the full label text, including the HTML underline wrapper that getFileName adds.
       */
      private Map<String, File> labelMap=new HashMap<>();
      /**
       * The image opened by the last successful click, or null if no click has opened one yet. It
       * is kept so the next click can hide it.
       */
      private ImagePlus imagePlus;

      public ImagePlusMouseListener(Component parentComponent) {
         this.parentComponent=parentComponent;
      }
      public void registerLabel(String label, File file) {
         labelMap.put(label, file);
      }

      @Override
      public void mouseClicked(MouseEvent e) {
         // Assumes every component this listener is attached to is a JLabel. Any other source
         // throws ClassCastException.
         final JLabel label=(JLabel) e.getSource();
         final String text=label.getText();
         // Spring's Assert.isTrue throws IllegalArgumentException when the clicked text was never
         // registered.
         Assert.isTrue(labelMap.containsKey(text), "text not found in labelMap: " + text);

         final File file=labelMap.get(text);
         setImagePlus(file);
      }
      /**
       * Hides the old image first, so a failed open leaves no image of this listener showing. A
       * missing file and an unreadable file each get their own error dialog.
       */
      private void setImagePlus(File file) {
         if (imagePlus != null) {
            imagePlus.hide();
         }
         if (!file.exists()) {
            DialogUtil.displayErrorDialog(parentComponent, 
                  String.format("Can't open ImagePlus.  File does not exist:\n%s",
                     file.getAbsolutePath()));
            return;
         }
         final Opener opener=new Opener();
         // Opener.openImage returns null when ImageJ cannot read the file as an image. That case
         // is caught just below.
         imagePlus = opener.openImage(file.getAbsolutePath());
         if (imagePlus == null) {
            DialogUtil.displayErrorDialog(parentComponent, 
                  String.format("Can't open ImagePlus.  File is not a readable image:\n%s",
                     file.getAbsolutePath()));
            // On this path imagePlus stays null, so the next click has nothing to hide.
            return;
         }
         imagePlus.show();
      }
   }
   
   /**
    * Builds display text from the last three parts of the path. For example,
    * /data/proj/scoring1/cy3.tif gives proj/scoring1/cy3.tif, wrapped in HTML underline tags so
    * the label looks like a link.
    */
   private static String getFileName(File file) {
      if (file.getParentFile() == null || file.getParentFile().getParentFile() == null) {
         // A path with fewer than two parent levels, such as cy3.tif or a/cy3.tif, is returned as
         // plain toString text without the underline.
         return file.toString();
      }
      final String fileName=String.format("%s/%s/%s", file.getParentFile().getParentFile().getName(), file.getParentFile().getName(), file.getName());
      return String.format("<HTML><U>%s</U></HTML>", fileName);
   }

   /**
    * Fills every cell row from the Cell and its telomere statistics. Fields whose getters end in
    * 1000 are passed through DoubleUtil.long1000ToDouble before display, while counts, sums and
    * coordinates are shown as they are.
    */
   private void setCell(Cell cell) {
      final Map<CellTreeKey, SuperLabel> map=cellMap;
      TreeGuiUtil.setText(CellTreeKey.CELL_ID, cell.getId(), map);
      TreeGuiUtil.setText(CellTreeKey.SCORING_ID, cell.getScoring().getId(), map);
      TreeGuiUtil.setText(CellTreeKey.NAME, cell.getName(), map);
      TreeGuiUtil.setText(CellTreeKey.X, cell.getX(), map);
      TreeGuiUtil.setText(CellTreeKey.Y, cell.getY(), map);
      TreeGuiUtil.setText(CellTreeKey.WIDTH, cell.getWidth(), map);
      TreeGuiUtil.setText(CellTreeKey.HEIGHT, cell.getHeight(), map);
      // Getting the lesion, cell and tissue type names assumes all three are non-null.
      TreeGuiUtil.setText(CellTreeKey.LESION_TYPE, cell.getLesionType().getName(), map);
      TreeGuiUtil.setText(CellTreeKey.CELL_TYPE, cell.getCellType().getName(), map);
      TreeGuiUtil.setText(CellTreeKey.TISSUE_TYPE, cell.getTissueType().getName(), map);
      TreeGuiUtil.setText(CellTreeKey.NOTES, cell.getNotes(), map);
      TreeGuiUtil.setText(CellTreeKey.SUM, cell.getSum(), map);
      TreeGuiUtil.setText(CellTreeKey.AREA, cell.getArea(), map);
      TreeGuiUtil.setText(CellTreeKey.MIN, cell.getMin(), map);
      TreeGuiUtil.setText(CellTreeKey.MAX, cell.getMax(), map);
      TreeGuiUtil.setText(CellTreeKey.MEAN, 
            DoubleUtil.long1000ToDouble(cell.getMean1000()), map);
      TreeGuiUtil.setText(CellTreeKey.STDDEV, 
            DoubleUtil.long1000ToDouble(cell.getStddev1000()), map);
      TreeGuiUtil.setText(CellTreeKey.CY3_NOISE, 
            DoubleUtil.long1000ToDouble(cell.getCy3Noise1000()), map);
      TreeGuiUtil.setText(CellTreeKey.CELL_COUNT, cell.getCellCount(), map);
      // All TELOMERE_ rows come from cell.getTelomereStat(), so a cell without that object fails
      // here.
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_COUNT, 
            cell.getTelomereStat().getTelomereCount(), map);

      TreeGuiUtil.setText(CellTreeKey.TELOMERE_SUM_SUM,
            cell.getTelomereStat().getTelomereSumSum(), map);
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_SUM_MIN,
            cell.getTelomereStat().getTelomereSumMin(), map);
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_SUM_MAX,
            cell.getTelomereStat().getTelomereSumMax(), map);
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_SUM_MEAN,
            DoubleUtil.long1000ToDouble(cell.getTelomereStat().getTelomereSumMean1000()), map);
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_AREA_MEAN,
            DoubleUtil.long1000ToDouble(cell.getTelomereStat().getTelomereAreaMean1000()),
            map);
      TreeGuiUtil.setText(CellTreeKey.TELOMERE_SUM_PERCENT,
            DoubleUtil.long1000ToDouble(cell.getTelomereStat().getTelomereSumSumToCellSumPercent1000()),
            map);

      TreeGuiUtil.setBothToolTips(CellTreeKey.CELL_ID, 
            "the cell id (uniquely identifies the cell in the database)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.SCORING_ID, 
            "the scoring session where the cell was circled", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.NAME, 
            "the name the user gave to the cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.X, 
            "the lowest X value of the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.Y, 
            "the lowest Y value of the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.WIDTH, 
            "the difference between the lowest and highest X value of the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.HEIGHT, 
            "the difference between the lowest and highest Y value of the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.LESION_TYPE, 
            "the lesionType the user chose for the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TISSUE_TYPE, 
            "the tissueType the user chose for the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.CELL_TYPE, 
            "the cellType the user chose for the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.CELL_COUNT, 
            "the cellCount the user entered for the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.NOTES, 
            "the notes the user entered for the user-drawn circle", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.AREA, 
            "the number of pixels in the cell the user circled (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.MIN, 
            "the min value of any pixel in the user-drawn cell (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.MAX, 
            "the max value of any pixel in the user-drawn cell (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.MEAN, 
            "the average value of every pixel in the user-drawn cell (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.STDDEV, 
            "the standard deviation of every pixel in the user-drawn cell (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.SUM, 
            "the sum of every pixel value in the user-drawn cell (DAPI)", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.CY3_NOISE, 
            "the average value the *CORRESPONDING* pixels in the *CY3* image for the user-circled cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_COUNT, 
            "the number of telomeres for this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_SUM_SUM, 
            "the sum of sums for all telomeres in this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_SUM_MEAN, 
            "the average sum for all telomeres in this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_SUM_MIN, 
            "the minimum sum for all telomeres in this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_SUM_MAX, 
            "the maximum sum for all telomeres in this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_AREA_MEAN, 
            "the average area for all telomeres in this cell", map);
      TreeGuiUtil.setBothToolTips(CellTreeKey.TELOMERE_SUM_PERCENT, 
            "the percentage that TELOMETER_SUM_SUM is of (dapi) SUM", map);
   }
   
   /**
    * Fills the telomere card in the same way as setCell. MEAN and STDDEV are the only fields
    * converted with long1000ToDouble.
    */
   private void setTelomere(Telomere telomere) {
      final Map<TelomereTreeKey, SuperLabel> map=telomereMap;
      TreeGuiUtil.setText(TelomereTreeKey.TELOMERE_ID, telomere.getId(), map);
      TreeGuiUtil.setText(TelomereTreeKey.CELL_ID, telomere.getCell().getId(), map);
      TreeGuiUtil.setText(TelomereTreeKey.TELOMERE_NUMBER, telomere.getTelomereNumber(), map);
      TreeGuiUtil.setText(TelomereTreeKey.X, telomere.getX(), map);
      TreeGuiUtil.setText(TelomereTreeKey.Y, telomere.getY(), map);
      TreeGuiUtil.setText(TelomereTreeKey.SUM, telomere.getSum(), map);
      TreeGuiUtil.setText(TelomereTreeKey.MIN, telomere.getMin(), map);
      TreeGuiUtil.setText(TelomereTreeKey.MAX, telomere.getMax(), map);
      TreeGuiUtil.setText(TelomereTreeKey.AREA, telomere.getArea(), map);
      TreeGuiUtil.setText(TelomereTreeKey.MEAN, 
            DoubleUtil.long1000ToDouble(telomere.getMean1000()), map);
      TreeGuiUtil.setText(TelomereTreeKey.STDDEV, 
            DoubleUtil.long1000ToDouble(telomere.getStddev1000()), map);

      TreeGuiUtil.setBothToolTips(TelomereTreeKey.TELOMERE_ID, 
            "the telomere id (uniquely identifies the telomere in the database)", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.TELOMERE_NUMBER, 
            "the telomere number (usually 1-30) of the telomere in the cell", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.CELL_ID, 
            "the id of the cell to which the telomere belongs", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.AREA, 
            "the number of pixels in the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.X, 
            "the average X value of the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.Y, 
            "the average Y value of the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.MAX, 
            "the maximum value of the pixels in the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.MIN, 
            "the minimum value of the pixels in the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.MEAN, 
            "the average value of the pixels in the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.STDDEV, 
            "the standard deviation of the pixels in the telomere", map);
      TreeGuiUtil.setBothToolTips(TelomereTreeKey.SUM, 
            "the sum of all the pixels in the telomere", map);
      
   }

   /**
    * Always returns the same card panel; the caller embeds it once and later setTreeObject calls
    * change what it shows.
    */
   public JPanel getMainPanel() {
      return cardPanel;
   }

   /**
    * Must be called before the first Scoring reaches setTreeObject.
    */
   public void setImageDirUtil(ImageDirUtil imageDirUtil) {
      this.imageDirUtil=imageDirUtil;
   }

   //--- ENUMS FOR KEYS ----
   public static enum ProjectTreeKey implements TreeKey {
      PROJECT_ID,
      NAME,
      ;
   }
   /**
    * The last five constants are the image-path rows. They are filled through the Pair loop, get
    * key tool tips only in setScoring, and take their value tool tip from the file path.
    */
   public static enum ScoringTreeKey implements TreeKey {
      SCORING_ID,
      NAME,
      PROJECT_ID,
      PRESET,
      CY_BACKGROUND,
      DAPI_BACKGROUND,
      CREATED_ON,
      IS_CY3_SUBTRACTED,
      CY3_PATH,
      DAPI_PATH,
      MASKED_CY3_PATH,
      COMBINED_PATH,
      ANNOTATED_PATH;
   }
   /**
    * CellTreeKey rows are filled by setCell; the TELOMERE_ keys read the cell's telomere
    * statistics rather than the cell itself.
    */
   public static enum CellTreeKey implements TreeKey {
      CELL_ID,
      NAME,
      SCORING_ID,
      X,
      Y,
      WIDTH,
      HEIGHT,
      LESION_TYPE,
      CELL_TYPE,
      TISSUE_TYPE,
      NOTES,
      SUM,
      AREA,
      MIN,
      MAX,
      MEAN,
      STDDEV,
      CY3_NOISE,
      CELL_COUNT,
      TELOMERE_COUNT,
      TELOMERE_SUM_SUM,
      TELOMERE_SUM_MIN,
      TELOMERE_SUM_MAX,
      TELOMERE_SUM_MEAN,
      TELOMERE_AREA_MEAN,
      TELOMERE_SUM_PERCENT,
      ;
   }
   /**
    * TelomereTreeKey rows are filled by setTelomere, which also sets a tool tip for every
    * constant.
    */
   public static enum TelomereTreeKey implements TreeKey {
      TELOMERE_ID,
      TELOMERE_NUMBER,
      CELL_ID,
      X,
      Y,
      SUM,
      MIN,
      MAX,
      AREA,
      MEAN,
      STDDEV,
         ;
   }
}
