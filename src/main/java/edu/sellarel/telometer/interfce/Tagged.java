/*
 * Contract for objects that expose a string tag through getTag.
 */
package edu.sellarel.telometer.interfce;

public interface Tagged {

    String getTag();

}
