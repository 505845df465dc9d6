/*
 * For each cell, picks from the telomere collection those whose cell id equals the cell's id,
 * passes that set and the cell to the stats calculator, and stores the returned TelomereStat on
 * the cell.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.Cell;
import edu.sellarel.telometer.bean.Telomere;
import edu.sellarel.telometer.bean.TelomereStat;
import edu.sellarel.telometer.calc.api.TelomereStatsCalculator;
import edu.sellarel.telometer.calc.impl.TelomereStatsCalculatorImpl;

import java.util.Collection;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class CellTransientPopulator {
  private TelomereStatsCalculator telomereStatsCalculator = new TelomereStatsCalculatorImpl();

  /**
   * Populates the Cell transient fields with statistical info derived from the Telomere collection.
   *
   * @param cells
   * @param telos
   */
  public void populateCellsTransientFields(Collection<Cell> cells, Collection<Telomere> telos) {
    cells.forEach(cell -> {
      // The whole telomere collection is scanned once per cell, so cost grows as cells times
      // telomeres. Every telomere needs a non-null cell with a non-null id, or equals is called on
      // null.
      Set<Telomere> cellSet = telos.stream()
          .filter(t -> t.getCell().getId().equals(cell.getId()))
          .collect(Collectors.toSet());
      TelomereStat telomereStat = telomereStatsCalculator.telomeresToStats(cellSet, cell);
      // The result is written onto the passed-in cell; the method itself returns nothing.
      cell.setTelomereStat(telomereStat);
    });
  }
}
