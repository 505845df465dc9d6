/*
 * Splits a point set into groups joined through any of their eight neighbours. pointsToParticles
 * copies the input, takes an arbitrary remaining point and lets populateParticle flood outward
 * from it, removing each reached point from the shared copy. The outer loop therefore ends once
 * each point has been placed in one particle. Set membership and neighbour matching rely on
 * Point's equality.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Particle;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.calc.api.ParticleUtilHelper;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticleUtilHelperImpl implements ParticleUtilHelper {

    private static final Logger log = LoggerFactory.getLogger(ParticleUtilHelperImpl.class);

    private void populateParticle(Particle particle, Point point, Set<Point> availablePoints) {

        // Being a set, a neighbour reached from two sides is queued once.
        Set<Point> unprocessedPoints = new HashSet<>();
        unprocessedPoints.add(point);

        while(!unprocessedPoints.isEmpty()) {

            //take a point
            point = unprocessedPoints.iterator().next();

            //add to particle
            particle.addPoint(point);

            //unconditionally remove the point
            unprocessedPoints.remove(point);
            // Removing from availablePoints stops this point from being found again as a
            // neighbour, which is what lets the fill end.
            availablePoints.remove(point);

            //for surrounding points availablePoints contains
            //add to unprocessed
            Set<Point> surroundingPointsTouching = surroundingPointsTouching(point, availablePoints);
            unprocessedPoints.addAll(surroundingPointsTouching);
        }

    }

    private static Set<Point> surroundingPointsTouching(Point point, Set<Point> availablePoints) {
        Set<Point> surroundingPoints = surrondingPoints(point);
        //keep only the surrounding points that are still available
        surroundingPoints.retainAll(availablePoints);
        return surroundingPoints;
    }
    @Override
    public Set<Particle> pointsToParticles(Set<Point> points) {

        // Copied so the caller's set is untouched while points are consumed.
        points = new HashSet<>(points);
        Set<Particle> particles = new HashSet<>();

        while (!points.isEmpty()) {

            Point point = points.iterator().next();
            Particle particle = new Particle();
            populateParticle(particle, point, points);

            particles.add(particle);
        }
        return particles;
    }

    public static Set<Point> surrondingPoints(Point point) {
        // Neighbours may have negative coordinates; they are dropped later unless present in the
        // available set. Point (0,0) yields (-1,-1) through (1,1), without (0,0).
        Set<Point> points = new HashSet<>(8);
        for (int yOffset = -1; yOffset <= 1; yOffset++) {
            for (int xOffset = -1; xOffset <= 1; xOffset++) {
                //avoid the given point
                if (yOffset == 0 && xOffset == 0) {
                    continue;
                }
                int x = point.getX() + xOffset;
                int y = point.getY() + yOffset;
                Point surroundingPoint = Point.builder().x(x).y(y).build();
                points.add(surroundingPoint);
            }
        }
        return points;
    }

}
