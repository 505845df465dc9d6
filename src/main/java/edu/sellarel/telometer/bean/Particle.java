/*
 * A particle is a set of points. The static factories copy the points of zero or more particles,
 * optionally plus one extra point, into a new particle and leave the source sets unchanged.
 * Because points is a Set, points that are equal under Point.equals collapse into one.
 */
package edu.sellarel.telometer.bean;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Singular;

@Data
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
public class Particle {
  @Singular
  private Set<Point> points;

  public Particle() {
    points = new HashSet<>();
  }

  public static Particle createFromSinglePoint(Point point) {
    return createFromParticlesAndPoint(Collections.emptySet(), point);
  }

  public static Particle createFromParticleAndPoint(Particle particle, Point point) {
    return createFromParticlesAndPoint(Collections.singleton(particle), point);
  }

  /**
   * Example: particles holding (1,1),(1,2) and (1,2), merged with point (2,2), yield three points.
   */
  public static Particle createFromParticlesAndPoint(Set<Particle> particles, Point point) {
    Particle particle = new Particle();
    for (Particle p : particles) {
      particle.points.addAll(p.getPoints());
    }
    particle.points.add(point);
    return particle;
  }

  public static Particle createFromParticles(Set<Particle> particles) {
    Particle uberParticle = new Particle();
    for (Particle particle : particles) {
      uberParticle.points.addAll(particle.getPoints());
    }
    return uberParticle;
  }

  public static Particle createFromParticles(Particle particle1, Particle particle2) {
    Particle particle = new Particle();
    particle.points.addAll(particle1.getPoints());
    particle.points.addAll(particle2.getPoints());
    return particle;
  }

  public void addPoint(Point point) {
    points.add(point);
  }
}
