/*
 * Three tool modes; isDraw separates DRAW from HAND and ZOOM.
 */
package edu.sellarel.telometer.bean;

/**
 * MODE select
 *
 */
public enum ToolMode {
    HAND,
    ZOOM,
    DRAW,
    ;
    
    public boolean isDraw() {
        return this == DRAW;
    }
}
