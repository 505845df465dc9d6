/*
 * Base for lookup-table repositories; adds a derived findAllNamesBy query that returns rows typed
 * as Named.
 */
package edu.sellarel.telometer.repo;

import edu.sellarel.telometer.interfce.Named;

import java.util.Set;

import org.springframework.data.repository.NoRepositoryBean;

@NoRepositoryBean
public interface LookupRepo<T> extends GeneralRepo<T> {

    Set<Named> findAllNamesBy();

    void deleteAll();

}
