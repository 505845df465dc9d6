/*
 * Serves the tree view by fetching the level below a single parent straight from the repositories.
 * Unlike the table service it does not sort, so each list keeps the order the repository returns.
 * Fetching a scoring's cells also loads their telomeres and fills the cells' transient fields
 * through this service's own CellTransientPopulator.
 */
package edu.sellarel.telometer.service.impl;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.service.api.TreeService;
import edu.sellarel.telometer.util.CellTransientPopulator;

import java.util.HashSet;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TreeServiceImpl implements TreeService {

    @Autowired
    private ProjectRepo projectRepo;
    @Autowired
    private ScoringRepo scoringRepo;
    @Autowired
    private CellRepo cellRepo;
    @Autowired
    private TelomereRepo telomereRepo;

    private CellTransientPopulator cellTransientPopulator = new CellTransientPopulator();

    @Override
    public List<Project> findAllProjects() {
        return projectRepo.findAll();
    }

    @Override
    public List<Scoring> findScoringsByProject(Project project) {
        return scoringRepo.findScoringsByProject(project);
    }

    @Override
    public List<Cell> findCellsByScoring(Scoring scoring) {
        List<Cell> cells = cellRepo.findCellsByScoring(scoring);
        // The telomeres are needed only by the populator; the method returns just the cells, which
        // now carry the populated fields.
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(new HashSet<>(cells));
        cellTransientPopulator.populateCellsTransientFields(cells, telomeres);
        return cells;
    }

    @Override
    public List<Telomere> findTelomeresByCell(Cell cell) {
        return telomereRepo.findTelomeresByCell(cell);
    }

}
