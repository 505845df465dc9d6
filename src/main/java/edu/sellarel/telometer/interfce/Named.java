/*
 * Adds a name to the id contract; AdminServiceImpl.idWithName matches on it.
 */
package edu.sellarel.telometer.interfce;

public interface Named extends Ided {

    String getName();
    void setName(String name);

}
