/*
 * Repository for Scoring with a lookup by primitive id that yields null when no row exists, which
 * AdminServiceImpl relies on, plus derived finders by one project, one preset or a set of
 * projects.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.bean.Preset;
import edu.sellarel.telometer.bean.Project;
import edu.sellarel.telometer.bean.Scoring;

import java.util.List;
import java.util.Set;

public interface ScoringRepo extends LookupRepo<Scoring> {

    Scoring findById(long id);

    List<Scoring> findScoringsByProject(Project project);

    List<Scoring> findScoringsByPreset(Preset preset);

    List<Scoring> findScoringsByProjectIn(Set<Project> projects);

}
