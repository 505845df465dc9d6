/*
 * Service contract for maintaining lookup items: listing them by class, saving, checking
 * references, looking up an id by name and guarded deletion, plus deleting or checking a scoring
 * by int id.
 */
package edu.sellarel.telometer.service.api;

import edu.sellarel.telometer.interfce.Named;

import java.util.List;

public interface AdminService {

    <T extends Named> List<T> findAllItems(Class<T> clazz);

    <T> T alterItem(T t);

    <T> boolean isReferenced(T t);

    <T extends Named> Long idWithName(Class<T> clazz, String name);

    <T> void deleteItem(T t);

    void deleteScoring(int scoringId);

    boolean scoringIdExists(int scoringId);

}
