/*
 * Three run modes; notDebug is true for both USER and AUTO.
 */
package edu.sellarel.telometer.bean;

public enum StepMode {
    DEBUG,
    USER,
    AUTO,
    ;
    
    public boolean notDebug() {
        return this != DEBUG;
    }
    
    public boolean isAuto() {
        return this == AUTO;
    }
}
