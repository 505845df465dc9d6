/*
 * Builds a four-tab browser over projects, scorings, cells and telomeres in its own frame, each
 * tab holding a GeneralTablePanel and a row of buttons. Forward buttons take the rows selected on
 * one tab, ask TableService for their children and load them into the next tab. Backward buttons
 * map the selected rows to their parents in memory and load the previous tab. Export buttons write
 * a tab's table, header first, to a new file and remember the chosen directory in user
 * preferences. setTableService must be called before any refresh, forward or setScoring action,
 * because those use the service directly.
 */
package edu.sellarel.telometer.view.query.table;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.ColumnSpec;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.util.CellTransientPopulator;
import edu.sellarel.telometer.util.DateUtil;
import edu.sellarel.telometer.util.DialogUtil;
import edu.sellarel.telometer.util.DoubleUtil;
import edu.sellarel.telometer.util.FileUtils;
import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.IconUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class TablesPanel {

	private static final Logger log = LoggerFactory.getLogger(TablesPanel.class);

	/**
	 * Holds mainPanel; it is packed in the constructor and shown by display.
	 */
	private final JFrame frame = new JFrame("Export");

	/**
	 * Per-class user preferences node, so the saved export directory persists across runs for the
	 * same user.
	 */
	private final Preferences preferences = Preferences.userRoot().node(getClass().getName());

	private static final String LAST_USER_TELOMETER_EXPORT_DIR = "LAST_USER_TELOMETER_EXPORT_DIR";

	/**
	 * Starts at the last export directory, or at the working directory's absolute path when
	 * nothing is stored yet.
	 */
	private final JFileChooser exportFileChooser = new JFileChooser(preferences.get(
			LAST_USER_TELOMETER_EXPORT_DIR, new File(".").getAbsolutePath()));

	/**
	 * The column spec arrays are static, so they are already built when these instance fields are
	 * initialised, even though they appear later in the class.
	 */
	private GeneralTablePanel<Project> projectCombo = new GeneralTablePanel<>(Arrays.asList(PROJECT_COLUMN_SPECS));
	private GeneralTablePanel<Scoring> scoringCombo = new GeneralTablePanel<>(Arrays.asList(SCORING_COLUMN_SPECS));
	private GeneralTablePanel<Cell> cellCombo = new GeneralTablePanel<>(Arrays.asList(CELL_COLUMN_SPECS));
	private GeneralTablePanel<Telomere> telomereCombo = new GeneralTablePanel<>(Arrays.asList(TELOMERE_COLUMN_SPECS));

	/**
	 * The four table panels in tab order: Projects, Scorings, Cells, Telomeres.
	 */
	private GeneralTablePanel[] generalTableCombos = {
			projectCombo, scoringCombo, cellCombo, telomereCombo
	};

	private JPanel mainPanel = new JPanel(new BorderLayout());

	/**
	 * Each navigation button is labelled with the tab it leads to; listeners are attached in the
	 * constructor.
	 */
	private final JButton refreshProjectsButton = new JButton("Refresh", refreshIcon());
	private final JButton scoringsForwardButton = new JButton("Scorings", forwardIcon());

	private final JButton projectsBackwardButton = new JButton("Projects", backwardIcon());
	private final JButton refreshScoringsButton = new JButton("Refresh", refreshIcon());
	private final JButton cellsForwardButton = new JButton("Cells", forwardIcon());

	private final JButton scoringsBackwardButton = new JButton("Scorings", backwardIcon());
	private final JButton telomeresForwardButton = new JButton("Telomeres", forwardIcon());

	private final JButton cellsBackwardButton = new JButton("Cells", backwardIcon());

	private final JButton exportProjectsButton = new JButton("Export", downloadIcon());
	private final JButton exportScoringsButton = new JButton("Export", downloadIcon());
	private final JButton exportCellsButton = new JButton("Export", downloadIcon());
	private final JButton exportTelomeresButton = new JButton("Export", downloadIcon());

	private final JTabbedPane tabbedPane = new JTabbedPane();

	/**
	 * Used only on the backward step from telomeres to cells.
	 */
	private CellTransientPopulator cellTransientPopulator = new CellTransientPopulator();

	/**
	 * Null until setTableService is called.
	 */
	private TableService tableService;

	public TablesPanel() {
		FrameUtil.setInitialLocation(frame);
		exportFileChooser.setDialogTitle("Export");
		exportFileChooser.setAcceptAllFileFilterUsed(true);
		// Tab indices are Projects 0, Scorings 1, Cells 2 and Telomeres 3.
		// forwardOrBackwardButtonClicked and setScoring depend on this order.
		tabbedPane.addTab("Projects", projectsPanel());
		tabbedPane.addTab("Scorings", scoringsPanel());
		tabbedPane.addTab("Cells", cellsPanel());
		tabbedPane.addTab("Telomeres", telomeresPanel());
		mainPanel.add(tabbedPane, BorderLayout.CENTER);

		// Each export button writes only its own tab's model.
		exportProjectsButton.addActionListener(l ->
			exportTableModel(projectCombo.getTableModel()));
		exportScoringsButton.addActionListener(l ->
				exportTableModel(scoringCombo.getTableModel()));
		exportCellsButton.addActionListener(l ->
		  exportTableModel(cellCombo.getTableModel()));
		exportTelomeresButton.addActionListener(l ->
			exportTableModel(telomereCombo.getTableModel()));


		// Only projects and scorings have refresh buttons. They reload every record from the
		// service and replace whatever a forward or backward step had shown.
		refreshProjectsButton.addActionListener(l ->
			projectCombo.setRows(tableService.findAllProjects()));
		refreshScoringsButton.addActionListener(l ->
			scoringCombo.setRows(tableService.findAllScorings()));
		// Forward pairs are (tab being left, next tab). Backward pairs likewise pass the tab being
		// left first and the earlier tab second.
		scoringsForwardButton.addActionListener(l ->
			forwardButtonClicked(projectCombo, scoringCombo));

		cellsForwardButton.addActionListener(l ->
		  forwardButtonClicked(scoringCombo, cellCombo));

		telomeresForwardButton.addActionListener(l ->
			forwardButtonClicked(cellCombo, telomereCombo));

		projectsBackwardButton.addActionListener(l ->
			backwardButtonClicked(scoringCombo, projectCombo));

		scoringsBackwardButton.addActionListener(l ->
			backwardButtonClicked(cellCombo, scoringCombo));

		cellsBackwardButton.addActionListener(l ->
			backwardButtonClicked(telomereCombo, cellCombo));


		refreshProjectsButton.setToolTipText("refresh projects -- show all");
		refreshScoringsButton.setToolTipText("refresh scorings -- show all");

		scoringsForwardButton.setToolTipText("view scorings for selected projects");
		cellsForwardButton.setToolTipText("view cells for selected scorings");
		telomeresForwardButton.setToolTipText("view telomeres for selected cells");

		exportProjectsButton.setToolTipText("export projects in table to a file");
		exportScoringsButton.setToolTipText("export scorings in table to a file");
		exportCellsButton.setToolTipText("export cells in table to a file");
		exportTelomeresButton.setToolTipText("export telomeres in table to a file");

		scoringsBackwardButton.setToolTipText("view the scorings for selected cells");
		cellsBackwardButton.setToolTipText("view the cells for the selected telomeres");
		projectsBackwardButton.setToolTipText("view the projects for the selected scorings");

		// Packed after all tabs are in place, so the frame takes their preferred sizes.
		frame.add(getMainPanel());
		frame.pack();
	}

	/**
	 * Writes only when the user approves the dialog and picks a file that does not exist yet. An
	 * existing file gets an info dialog and nothing is written, so no file is overwritten.
	 */
	private void exportTableModel(GeneralTableModel generalTableModel) {
		int response = exportFileChooser.showSaveDialog(mainPanel);
		if (response != JFileChooser.APPROVE_OPTION)
			return;
		File file = exportFileChooser.getSelectedFile();
		if (file.exists()) {
			DialogUtil.displayInfoDialog(mainPanel,
					String.format("file already exists: %s", file.getAbsolutePath()));
			return;
		}
		// Saved so that a chooser created later, such as in the next run, starts in this file's
		// folder.
		preferences.put(LAST_USER_TELOMETER_EXPORT_DIR, file.getParent());
		FileUtils.writeListToFile(tableModelToListOfLists(generalTableModel), file);
	}

	/**
	 * Flattens a model into rows of strings, header first. A table with 2 rows and 3 columns gives
	 * 3 lists of 3 strings each. Null cell values become empty strings.
	 */
	private static List<List<String>> tableModelToListOfLists(GeneralTableModel tableModel) {
		List<List<String>> lists = new ArrayList<>();

		List<String> header = new ArrayList<>();
		for (int column = 0; column < tableModel.getColumnCount(); column++) {
			header.add(tableModel.getColumnName(column));
		}
		lists.add(header);

		for (int row = 0; row < tableModel.getRowCount(); row++) {
			List<String> list = new ArrayList<>();
			// Added before it is filled; it is the same list object, so it ends up complete in the
			// result.
			lists.add(list);
			for (int column = 0; column < tableModel.getColumnCount(); column++) {
				Object value = tableModel.getValueAt(row, column);
				value = value != null ? value : "";
				list.add(value.toString());
			}
		}
		return lists;
	}

	private <X, Y> void forwardButtonClicked(
			GeneralTablePanel<X> current, GeneralTablePanel<Y> next) {
		forwardOrBackwardButtonClicked(current, next, false);
	}

	private <X, Y> void backwardButtonClicked(
			GeneralTablePanel<X> current, GeneralTablePanel<Y> next) {
		forwardOrBackwardButtonClicked(current, next, true);
	}

	/**
	 * With an empty selection it shows a dialog and leaves every tab unchanged. The button sits on
	 * the tab being left, so shifting the selected tab by one lands on the tab just filled. For
	 * example, Cells forward goes from index 2 to Telomeres at 3, and Cells backward goes from 2
	 * to Scorings at 1.
	 */
	private <X, Y> void forwardOrBackwardButtonClicked(
			  GeneralTablePanel<X> current, GeneralTablePanel<Y> next,
			  boolean isBackward) {
		Set<X> selected = current.getSelectedObjects();
		if (selected.isEmpty()) {
			DialogUtil.displayInfoDialog(tabbedPane,
					"No rows were selected");
			return;
		}

		// The raw-typed helpers return lists of the neighbouring entity type, which the caller's
		// pairing of panels makes match Y.
		List<Y> nextRows = isBackward ? nextRowsFromSelectedBackward(selected) : nextRowsFromSelectedForward(selected);

		next.setRows(nextRows);
		int indexAddition = isBackward ? -1 : 1;
		tabbedPane.setSelectedIndex(tabbedPane.getSelectedIndex() + indexAddition);
	}

	/**
	 * Chooses the service query from the class of the first element the set yields. Every element
	 * comes from one table, so they share a type. Telomeres have no forward step and reach the
	 * exception.
	 */
	private List nextRowsFromSelectedForward(Set selected) {
		Assert.isTrue(!selected.isEmpty(), "selection is empty");
		Class clazz = selected.iterator().next().getClass();
		if (clazz.equals(Project.class))
			return tableService.findScoringsByProjects(selected);
		if (clazz.equals(Scoring.class))
			return tableService.findCellsInScorings(selected);
		if (clazz.equals(Cell.class))
			return tableService.findTelomeresInCells(selected);
		throw new RuntimeException("class can't forward: " + clazz);
	}

	/**
	 * Copies the parent set into a list because setRows takes a list; the row order follows the
	 * set's iteration order.
	 */
	private List nextRowsFromSelectedBackward(Set selected) {
		return new ArrayList<>(nextRowsFromSelectedBackwardDelegate(selected));
	}
	/**
	 * Resolves parents from the selected objects themselves, with no service call. Collecting into
	 * a set merges equal parents, so three selected scorings from two projects give two project
	 * rows. Projects have no backward step and reach the exception.
	 */
	private Set nextRowsFromSelectedBackwardDelegate(Set selected) {
		Assert.isTrue(!selected.isEmpty(), "selection is empty");
		Class clazz = selected.iterator().next().getClass();
		if (clazz.equals(Scoring.class)) {
			return (Set) selected.stream()
					.map(s -> ((Scoring) s).getProject())
					.collect(Collectors.toSet());
		}
		if (clazz.equals(Cell.class)) {
			return ((Set<Cell>) selected).stream()
					.map(c -> c.getScoring())
					.collect(Collectors.toSet());
		}
		if (clazz.equals(Telomere.class)) {
			Set<Telomere> telomeres = (Set<Telomere>) selected;
			Set<Cell> cells = telomeres.stream()
					.map(t -> t.getCell())
					.collect(Collectors.toSet());
			// The cells come from the telomeres' own references, and the populator receives both
			// the cells and the selected telomeres before the cells are shown.
			cellTransientPopulator.populateCellsTransientFields(cells, telomeres);
			return cells;
		}
		throw new RuntimeException("class can't backward: " + clazz);
	}

	private JPanel projectsPanel() {
		// Array order is the left-to-right order of the tab's button row.
		JButton[] buttons = { refreshProjectsButton, exportProjectsButton, scoringsForwardButton };
		return tabbedPanel("Projects:", buttons, projectCombo);
	}

	private JPanel scoringsPanel() {
		JButton[] buttons = { projectsBackwardButton, refreshScoringsButton, exportScoringsButton,
				cellsForwardButton };
		return tabbedPanel("Scorings:", buttons, scoringCombo);
	}

	private JPanel cellsPanel() {
		JButton[] buttons = { scoringsBackwardButton, exportCellsButton, telomeresForwardButton };
		return tabbedPanel("Cells:", buttons, cellCombo);
	}

	private JPanel telomeresPanel() {
		JButton[] buttons = { cellsBackwardButton, exportTelomeresButton };
		return tabbedPanel("Telomeres:", buttons, telomereCombo);
	}

	/**
	 * Lays out one tab: the buttons in a flow row at the top, the label left-aligned beneath them,
	 * and the table filling the remaining space.
	 */
	private static JPanel tabbedPanel(
			String labelText, JButton[] buttons, GeneralTablePanel generalTablePanel) {
		JPanel buttonPanel = new JPanel();
		Arrays.stream(buttons).forEach(b -> buttonPanel.add(b));
		JLabel label = new JLabel(labelText);
		JPanel labelPanel = new JPanel(new BorderLayout());
		labelPanel.add(label, BorderLayout.WEST);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(labelPanel, BorderLayout.SOUTH);
		northPanel.add(buttonPanel, BorderLayout.CENTER);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(northPanel, BorderLayout.NORTH);
		panel.add(generalTablePanel.getMainPanel(), BorderLayout.CENTER);
		return panel;
	}

	// @formatter:off
	public static ColumnSpec[] PROJECT_COLUMN_SPECS = {
			ColumnSpec.<Project>builder().columnName("ProjectId").translator(p -> String.valueOf(p.getId())).build(),
			ColumnSpec.<Project>builder().columnName("Name").translator(p -> p.getName()).build(),
	};

	/**
	 * Translators read through each scoring's project and preset, so those references must be set
	 * on every row shown or exported.
	 */
	public static ColumnSpec[] SCORING_COLUMN_SPECS = {
			ColumnSpec.<Scoring>builder().columnName("ScoringId").translator(s -> String.valueOf(s.getId())).build(),
			ColumnSpec.<Scoring>builder().columnName("Name").translator(s -> s.getName()).build(),
			ColumnSpec.<Scoring>builder().columnName("ProjectId").translator(s -> String.valueOf(s.getProject().getId())).build(),
			ColumnSpec.<Scoring>builder().columnName("ProjectName").translator(s -> s.getProject().getName()).build(),
			ColumnSpec.<Scoring>builder().columnName("Preset").translator(s -> s.getPreset().getName()).build(),
			ColumnSpec.<Scoring>builder().columnName("CreatedOn").translator(s -> DateUtil.formatDateTime(new Date(s.getCreatedOn()))).build(),
			ColumnSpec.<Scoring>builder().columnName("CyBackground").translator(s -> String.valueOf(s.getCyBackground())).build(),
			ColumnSpec.<Scoring>builder().columnName("DapiBackground").translator(s -> String.valueOf(s.getDapiBackground())).build(),
			ColumnSpec.<Scoring>builder().columnName("IsCy3Subtracted").translator(s -> String.valueOf(s.isCy3Subtracted())).build(),
	};

	/**
	 * CellCount turns null into an empty string. The type, scoring and telomere-stat columns read
	 * nested objects directly, so those must be present on every cell.
	 */
	public static ColumnSpec[] CELL_COLUMN_SPECS = {
			ColumnSpec.<Cell>builder().columnName("CellId").translator(c -> String.valueOf(c.getId())).build(),
			ColumnSpec.<Cell>builder().columnName("Name").translator(c -> c.getName()).build(),
			ColumnSpec.<Cell>builder().columnName("ScoringId").translator(c -> String.valueOf(c.getScoring().getId())).build(),
			ColumnSpec.<Cell>builder().columnName("ScoringName").translator(c -> c.getScoring().getName()).build(),
			ColumnSpec.<Cell>builder().columnName("X").translator(c -> "" + c.getX()).build(),
			ColumnSpec.<Cell>builder().columnName("Y").translator(c -> "" + c.getY()).build(),
			ColumnSpec.<Cell>builder().columnName("Width").translator(c -> "" + c.getWidth()).build(),
			ColumnSpec.<Cell>builder().columnName("Height").translator(c -> "" + c.getHeight()).build(),
			ColumnSpec.<Cell>builder().columnName("LesionType").translator(c -> c.getLesionType().getName()).build(),
			ColumnSpec.<Cell>builder().columnName("CellType").translator(c -> c.getCellType().getName()).build(),
			ColumnSpec.<Cell>builder().columnName("TissueType").translator(c -> c.getTissueType().getName()).build(),
			ColumnSpec.<Cell>builder().columnName("Notes").translator(c -> c.getNotes()).build(),
			ColumnSpec.<Cell>builder().columnName("Sum").translator(c -> "" + c.getSum()).build(),
			ColumnSpec.<Cell>builder().columnName("Area").translator(c -> "" + c.getArea()).build(),
			ColumnSpec.<Cell>builder().columnName("Min").translator(c -> "" + c.getMin()).build(),
			ColumnSpec.<Cell>builder().columnName("Max").translator(c -> "" + c.getMax()).build(),
			ColumnSpec.<Cell>builder().columnName("StdDev").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getStddev1000())).build(),
			ColumnSpec.<Cell>builder().columnName("Mean").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getMean1000())).build(),
			ColumnSpec.<Cell>builder().columnName("Cy3Noise").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getCy3Noise1000())).build(),
			ColumnSpec.<Cell>builder().columnName("CellCount").translator(c -> c.getCellCount() != null ? "" + c.getCellCount() : "").build(),
			ColumnSpec.<Cell>builder().columnName("TelomereCount").translator(c -> "" + c.getTelomereStat().getTelomereCount()).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereSumSum").translator(c -> "" + c.getTelomereStat().getTelomereSumSum()).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereSumMin").translator(c -> "" + c.getTelomereStat().getTelomereSumMin()).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereSumMax").translator(c -> "" + c.getTelomereStat().getTelomereSumMax()).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereSumMean").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getTelomereStat().getTelomereSumMean1000())).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereAreaMean").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getTelomereStat().getTelomereAreaMean1000())).build(),
			ColumnSpec.<Cell>builder().columnName("TelomereSumSumToCellSumPercent").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getTelomereStat().getTelomereSumSumToCellSumPercent1000())).build(),
	};

	/**
	 * CellId and CellName read through each telomere's cell reference. The header text is written
	 * as given into exports.
	 */
	public static ColumnSpec[] TELOMERE_COLUMN_SPECS = {
			ColumnSpec.<Telomere>builder().columnName("TelomereId").translator(c -> String.valueOf(c.getId())).build(),
			ColumnSpec.<Telomere>builder().columnName("TelemereNumber").translator(c -> "" + c.getTelomereNumber()).build(),
			ColumnSpec.<Telomere>builder().columnName("CellId").translator(c -> String.valueOf(c.getCell().getId())).build(),
			ColumnSpec.<Telomere>builder().columnName("CellName").translator(c -> c.getCell().getName()).build(),
			ColumnSpec.<Telomere>builder().columnName("X").translator(c -> "" + c.getX()).build(),
			ColumnSpec.<Telomere>builder().columnName("Y").translator(c -> "" + c.getY()).build(),
			ColumnSpec.<Telomere>builder().columnName("Sum").translator(c -> "" + c.getSum()).build(),
			ColumnSpec.<Telomere>builder().columnName("Area").translator(c -> "" + c.getArea()).build(),
			ColumnSpec.<Telomere>builder().columnName("Min").translator(c -> "" + c.getMin()).build(),
			ColumnSpec.<Telomere>builder().columnName("Max").translator(c -> "" + c.getMax()).build(),
			ColumnSpec.<Telomere>builder().columnName("StdDev").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getStddev1000())).build(),
			ColumnSpec.<Telomere>builder().columnName("Mean").translator(c -> "" + DoubleUtil.long1000ToDouble(c.getMean1000())).build(),
	};
	// @formatter:on

	private JPanel getMainPanel() {
		return mainPanel;
	}

	private static ImageIcon downloadIcon() {
		return IconUtil.getIcon("download");
	}

	private static ImageIcon refreshIcon() {
		return IconUtil.getIcon("refresh");
	}

	private static ImageIcon forwardIcon() {
		return IconUtil.getIcon("arrowForward");
	}

	private static ImageIcon backwardIcon() {
		return IconUtil.getIcon("arrowBackward");
	}

	/**
	 * Setter injection point for the service used by refresh, forward and setScoring.
	 */
	public void setTableService(TableService tableService) {
		this.tableService = tableService;
	}

	/**
	 * Fills all four tabs around one scoring: its project, the scoring itself, its cells from the
	 * service, and those cells' telomeres. Both service queries run before any table changes. It
	 * then selects the Scorings tab at index 1.
	 */
	public void setScoring(Scoring scoring) {
		List<Project> projects = Arrays.asList(scoring.getProject());
		List<Scoring> scorings = Arrays.asList(scoring);
		List<Cell> cells = tableService.findCellsInScorings(new HashSet<>(scorings));
		List<Telomere> telomeres = tableService.findTelomeresInCells(new HashSet<>(cells));
		projectCombo.setRows(projects);
		scoringCombo.setRows(scorings);
		cellCombo.setRows(cells);
		telomereCombo.setRows(telomeres);
		tabbedPane.setSelectedIndex(1);
	}

	public void display() {
		log.info("Displaying TablesPanel");
		// The frame was already packed in the constructor, so this only makes it visible.
		frame.setVisible(true);
	}

}
