/*
 * Base repository that exposes only the save, find and delete methods listed; @NoRepositoryBean
 * keeps Spring Data from creating a bean for it.
 */
package edu.sellarel.telometer.repo;

import java.util.List;

import org.springframework.data.repository.NoRepositoryBean;
import org.springframework.data.repository.Repository;

@NoRepositoryBean
public interface GeneralRepo<T> extends Repository<T, Long> {

    T save(T t);

    List<T> saveAll(Iterable<T> iterable);

    List<T> findAll();

    void delete(T t);

    void deleteAll();

}
