/*
 * Repository for LesionType rows with only the inherited lookup operations.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.LesionType;

public interface LesionTypeRepo extends LookupRepo<LesionType> {}
