/*
 * Mutable aggregate of telomere statistics. Lombok adds accessors, equals, hashCode and toString
 * but no constructor, so instances start at zero and are filled through setters.
 */
package edu.sellarel.telometer.bean;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter @Setter
@EqualsAndHashCode
@ToString
public class TelomereStat {
    private int telomereCount;
    
    private long telomereSumSum;
    
    private long telomereSumMean1000;
    
    private int telomereSumMin;
    
    private int telomereSumMax;
    
    private long telomereAreaMean1000;
    
    private long telomereSumSumToCellSumPercent1000;
}
