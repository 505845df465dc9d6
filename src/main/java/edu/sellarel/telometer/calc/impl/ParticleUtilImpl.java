/*
 * Splits a mask into its connected groups of set pixels: the mask becomes points,
 * ParticleUtilHelper groups them by eight-way adjacency, and each group becomes its own mask with
 * the original dimension.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Particle;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.ParticleUtil;
import edu.sellarel.telometer.calc.api.ParticleUtilHelper;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParticleUtilImpl implements ParticleUtil {

    private static final Logger log = LoggerFactory.getLogger(ParticleUtilImpl.class);
    private ParticleUtilHelper particleUtilHelper = new ParticleUtilHelperImpl();
    private MaskConvertUtil maskConvertUtil = new MaskConvertUtilImpl();

    @Override
    public Set<Mask> breakImageMaskIntoParticles(Mask mask) {

        Set<Point> points = maskConvertUtil.maskToPoints(mask);
        Set<Particle> particles = particleUtilHelper.pointsToParticles(points);
        Set<Mask> returned = new HashSet<>();
        for (Particle particle : particles) {
            // Each particle mask has only that particle's pixels set, at their original positions.
            Mask particleMask = maskConvertUtil.pointsToMask(particle.getPoints(), mask.getDimension());
            returned.add(particleMask);
        }
        return returned;
    }


}
