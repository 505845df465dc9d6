/*
 * Service contract for the table view: all projects or all scorings, and, one level at a time, the
 * scorings, cells or telomeres that belong to a given set of parents.
 */
package edu.sellarel.telometer.service.api;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;

import java.util.List;
import java.util.Set;

public interface TableService {

    List<Project> findAllProjects();

    List<Scoring> findAllScorings();

    List<Scoring> findScoringsByProjects(Set<Project> projects);

    List<Cell> findCellsInScorings(Set<Scoring> scorings);

    List<Telomere> findTelomeresInCells(Set<Cell> cells);

}
