/*
 * Serves the table view and returns every result list sorted by ascending id. Cell lookups also
 * fetch the telomeres of those cells and pass both lists to a CellTransientPopulator, so the
 * returned cells come back with their transient fields filled in. The populator is a plain field
 * created and owned by this service, not an injected bean.
 */
package edu.sellarel.telometer.service.impl;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.interfce.Ided;
import edu.sellarel.telometer.repo.CellRepo;
import edu.sellarel.telometer.repo.ProjectRepo;
import edu.sellarel.telometer.repo.ScoringRepo;
import edu.sellarel.telometer.repo.TelomereRepo;
import edu.sellarel.telometer.service.api.TableService;
import edu.sellarel.telometer.util.CellTransientPopulator;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TableServiceImpl implements TableService {

    private static final Logger log = LoggerFactory.getLogger(TableServiceImpl.class);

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
        return sort(projectRepo.findAll());
    }

    @Override
    public List<Scoring> findAllScorings() {
        return sort(scoringRepo.findAll());
    }

    @Override
    public List<Scoring> findScoringsByProjects(Set<Project> projects) {
        List<Scoring> scorings = scoringRepo.findScoringsByProjectIn(projects);
        return sort(scorings);
    }

    @Override
    public List<Cell> findCellsInScorings(Set<Scoring> scorings) {
        // The cells are sorted before the telomere query; the telomeres themselves are passed to
        // the populator unsorted.
        List<Cell> cells = sort(cellRepo.findCellsByScoringIn(scorings));
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(new HashSet<>(cells));
        cellTransientPopulator.populateCellsTransientFields(cells, telomeres);
        return cells;
    }

    @Override
    public List<Telomere> findTelomeresInCells(Set<Cell> cells) {
        List<Telomere> telomeres = telomereRepo.findTelomeresByCellIn(cells);
        return sort(telomeres);
    }

    /**
     * Sorts in place and returns the same list, so the repository's list must be mutable. Example:
     * ids 5, 2, 9 come back as 2, 5, 9.
     */
    private static <T extends Ided> List<T> sort(List<T> ideds) { Collections.sort(ideds, new IdedComparator()); return ideds; }

    private static class IdedComparator implements Comparator<Ided> {

        @Override
        public int compare(Ided i1, Ided i2) {
            // Compares the Long ids directly, so a null id throws NullPointerException during
            // sorting.
            return i1.getId().compareTo(i2.getId());
        }

    }

}
