/*
 * Marker interface with no methods; TreePanelListener receives values of this type.
 */
package edu.sellarel.telometer.interfce;

public interface TreeObject {}
