/*
 * Repository for CellType rows with only the inherited lookup operations.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.CellType;

public interface CellTypeRepo extends LookupRepo<CellType> {}
