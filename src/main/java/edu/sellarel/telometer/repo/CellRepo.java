/*
 * Spring Data repository for Cell entities. Each finder's query is derived from its method name
 * and returns the cells for one scoring, for one tissue, lesion or cell type, or for any scoring
 * in a given set.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.CellType;
import edu.sellarel.telometer.bean.LesionType;
import edu.sellarel.telometer.bean.Scoring;
import edu.sellarel.telometer.bean.TissueType;

import java.util.List;
import java.util.Set;

public interface CellRepo extends LookupRepo<Cell> {

    List<Cell> findCellsByScoring(Scoring scoring);

    List<Cell> findCellsByTissueType(TissueType tissueType);

    List<Cell> findCellsByLesionType(LesionType lesionType);

    List<Cell> findCellsByCellType(CellType cellType);

    List<Cell> findCellsByScoringIn(Set<Scoring> scorings);

}
