/*
 * Mutable statistics holder with the same six statistic fields as Telomere. The package-private
 * constructor leaves the Lombok builder as the public way to create one.
 */
package edu.sellarel.telometer.bean;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Getter @Setter
@Builder
@EqualsAndHashCode
@ToString
public class Stat {
    private int min;
    
    private int max;
    
    private int area;
    
    private long sum;
    
    private long mean1000;
    
    private long stddev1000;
}
