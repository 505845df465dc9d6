/*
 * Repository for TissueType rows with only the inherited lookup operations.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.TissueType;

public interface TissueTypeRepo extends LookupRepo<TissueType> {}
