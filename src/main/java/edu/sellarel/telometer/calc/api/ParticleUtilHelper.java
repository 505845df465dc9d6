/*
 * Groups a set of pixel points into particles, returned as a set.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Particle;
import edu.sellarel.telometer.bean.Point;

import java.util.Set;

public interface ParticleUtilHelper {

    Set<Particle> pointsToParticles(Set<Point> points);

}
