/*
 * Holds the application version string that GeneralController logs at startup.
 */
package edu.sellarel.telometer.interfce;

public interface HardConstants {

    String VERSION = "3.1.0";

}
