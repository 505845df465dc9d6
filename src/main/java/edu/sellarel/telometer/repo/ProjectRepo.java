/*
 * Repository for Project rows with only the inherited lookup operations.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.Project;

public interface ProjectRepo extends LookupRepo<Project> {}
