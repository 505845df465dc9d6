/*
 * Splits a mask into one mask for each particle it holds.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Mask;

import java.util.Set;

public interface ParticleUtil {

    Set<Mask> breakImageMaskIntoParticles(Mask mask);

}
