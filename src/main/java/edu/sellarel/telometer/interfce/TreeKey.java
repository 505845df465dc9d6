/*
 * Marker interface with no methods, used only as a type.
 */
package edu.sellarel.telometer.interfce;

public interface TreeKey {}
