/*
 * Service contract for the tree view, stepping one parent at a time from all projects to a
 * project's scorings, a scoring's cells and a cell's telomeres.
 */
package edu.sellarel.telometer.service.api;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;

import java.util.List;

public interface TreeService {

    List<Project> findAllProjects();

    List<Scoring> findScoringsByProject(Project project);

    List<Cell> findCellsByScoring(Scoring scoring);

    List<Telomere> findTelomeresByCell(Cell cell);

}
