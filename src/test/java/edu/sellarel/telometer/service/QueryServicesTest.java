/*
 * Each test reloads the test data into an emptied database and empties it again afterwards,
 * leaving only the lookup tables for later tests. The table queries are chained as the Export
 * window's selections would be: the projects, the scorings of the first project, their cells, then
 * the telomeres of two cells. The tree queries walk one branch down, and a last test clicks the
 * View window's tree and Refresh buttons.
 */
package edu.sellarel.telometer.service;

import static org.assertj.core.api.Assertions.assertThat;

import edu.sellarel.telometer.SpringContextTest;
import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.controller.GeneralController;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.util.DbPopulator;
import edu.sellarel.telometer.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The Export window's tables and the View window's tree, over DbPopulator's test data: two
 * projects, five scorings shared out in turn, three cells each and four telomeres a cell.
 */
class QueryServicesTest extends SpringContextTest {

    @Autowired
    private TableService tableService;
    @Autowired
    private TreeService treeService;
    @Autowired
    private DbPopulator dbPopulator;
    @Autowired
    private GeneralController generalController;

    @BeforeEach
    void testData() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
        dbPopulator.populateDbWithTestData();
    }

    @AfterEach
    void noTestData() {
        dbPopulator.removeEverything();
        dbPopulator.populateDbLookupTables();
    }

    @Test
    void exportFollowsTheSelectedRowsAndWritesTabSeparatedLines(@TempDir Path dir) throws Exception {
        List<Project> projects = tableService.findAllProjects();
        // Projects are expected sorted by id, and each following query also returns rows sorted by
        // id.
        assertThat(projects).extracting(Project::getId).isSorted().hasSize(2);

        // Five scorings shared out in turn give the first project three and the second two.
        List<Scoring> scorings = tableService.findScoringsByProjects(new HashSet<>(projects.subList(0, 1)));
        assertThat(scorings).hasSize(3).extracting(Scoring::getId).isSorted();
        assertThat(scorings).allMatch(s -> s.getProject().getId().equals(projects.get(0).getId()));

        // 3 scorings x 3 cells = 9 cells.
        List<Cell> cells = tableService.findCellsInScorings(new HashSet<>(scorings));
        assertThat(cells).hasSize(9).extracting(Cell::getId).isSorted();
        // Each cell carries a telomere stat whose count is its 4 telomeres.
        assertThat(cells).allMatch(c -> c.getTelomereStat().getTelomereCount() == 4);

        // 2 cells x 4 telomeres = 8 telomeres.
        List<Telomere> telomeres = tableService.findTelomeresInCells(new HashSet<>(cells.subList(0, 2)));
        assertThat(telomeres).hasSize(8).extracting(Telomere::getId).isSorted();

        File file = dir.resolve("export.txt").toFile();
        // Each inner list becomes one line with its values joined by tabs.
        FileUtils.writeListToFile(Arrays.asList(Arrays.asList("TelomereId", "Sum"), Arrays.asList("1", "32928")), file);
        assertThat(Files.readAllLines(file.toPath())).containsExactly("TelomereId\tSum", "1\t32928");
    }

    @Test
    void viewLoadsEachLevelOfTheTree() {
        List<Project> projects = treeService.findAllProjects();
        assertThat(projects).hasSize(2);
        // The second project holds two of the five scorings.
        List<Scoring> scorings = treeService.findScoringsByProject(projects.get(1));
        assertThat(scorings).hasSize(2);
        List<Cell> cells = treeService.findCellsByScoring(scorings.get(0));
        assertThat(cells).hasSize(3).allMatch(c -> c.getTelomereStat().getTelomereCount() == 4);
        // Every telomere returned belongs to the cell that was asked for.
        assertThat(treeService.findTelomeresByCell(cells.get(0))).hasSize(4)
                .allMatch(t -> t.getCell().getId().equals(cells.get(0).getId()));
    }

    @Test
    void viewShowsTheProjectsAgainAfterRefresh() {
        // The Swing panels are private, so they are reached by reflection down from the
        // controller; clicking the tree button opens the View window's tree.
        Object generalPanel = ReflectionTestUtils.getField(generalController, "generalPanel");
        ((JButton) ReflectionTestUtils.getField(generalPanel, "treeButton")).doClick();
        Object treeOnlyPanel = ReflectionTestUtils.getField(ReflectionTestUtils.getField(generalPanel, "treePanel"), "treeOnlyPanel");
        JTree tree = (JTree) ReflectionTestUtils.getField(treeOnlyPanel, "tree");
        // Row 0 is the root; when expanded, it is expected to show the two projects below it,
        // three rows in all.
        TreePath root = tree.getPathForRow(0);
        // The second pass checks that Refresh leaves a tree that expands to the same projects
        // again.
        for (int i = 0; i < 2; i++) { // the second time after Refresh, with the root still selected
            tree.setSelectionPath(root);
            tree.expandPath(root);
            assertThat(tree.getRowCount()).isEqualTo(3);
            ((JButton) ReflectionTestUtils.getField(treeOnlyPanel, "refreshButton")).doClick();
        }
    }
}
