/*
 * Contract for objects with a Long id; TableServiceImpl sorts by it.
 */
package edu.sellarel.telometer.interfce;

public interface Ided {

    Long getId();
    void setId(Long id);

}
