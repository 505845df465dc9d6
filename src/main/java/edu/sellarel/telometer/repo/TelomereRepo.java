/*
 * Repository for Telomere rows, built directly on GeneralRepo, with derived finders by a single
 * cell or by a set of cells.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Telomere;

import java.util.List;
import java.util.Set;

public interface TelomereRepo extends GeneralRepo<Telomere> {

    List<Telomere> findTelomeresByCell(Cell cell);

    List<Telomere> findTelomeresByCellIn(Set<Cell> cells);

}
