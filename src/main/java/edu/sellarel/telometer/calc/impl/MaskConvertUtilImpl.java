/*
 * Converts Mask values, which pair a Dimension with a flat list of booleans, to and from point
 * sets, pixel subsets of an Image, ImageJ 8-bit images and rectangles, and derives a mean point.
 * Every index-to-point step goes through PositionConvertUtil's y*width+x layout, and blank or full
 * masks come from MaskLogicUtil. MaskRoiUtilImpl chains rectToRectPartialMask,
 * byteImageProcessorToMask and rectPartialMaskToFullMask in that order.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Image;
import edu.sellarel.telometer.bean.Mask;
import edu.sellarel.telometer.bean.Pixelation;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Rect;
import edu.sellarel.telometer.calc.api.MaskConvertUtil;
import edu.sellarel.telometer.calc.api.MaskLogicUtil;
import edu.sellarel.telometer.calc.api.PositionConvertUtil;

import ij.ImagePlus;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.util.Assert;

public class MaskConvertUtilImpl implements MaskConvertUtil {

    private PositionConvertUtil positionConvertUtil = new PositionConvertUtilImpl();
    private MaskLogicUtil maskLogicUtil = new MaskLogicUtilImpl();

    @Override
    public Set<Point> maskToPoints(Mask mask) {
        // Each true position becomes one point; with width 4, position 6 yields (2,1).
        Set<Point> points = new HashSet<>();
        List<Boolean> bools = mask.getBools();
        for (int position = 0; position < bools.size(); position++) {
            if (bools.get(position).booleanValue()) {
                Point point = positionConvertUtil.positionToPoint(position, mask.getDimension());
                points.add(point);
            }
        }
        return points;
    }

    @Override
    public Mask pointsToMask(Set<Point> points, Dimension dimension) {
        // Starts all false and turns on only the listed positions; pointToPosition does not check
        // bounds, so every point must lie inside the dimension or it lands in another row or
        // outside the list.
        Mask mask = maskLogicUtil.getEmptyMask(dimension);
        List<Boolean> bools = mask.getBools();
        for (Point point : points) {
            int position = positionConvertUtil.pointToPosition(point, dimension);
            bools.set(position, true);
        }
        return Mask.builder()
                .dimension(dimension)
                .bools(bools)
                .build();
    }

    @Override
    public Pixelation imageAndMaskToPixelation(Image image, Mask mask) {
        // Keeps pixel values only where the mask is set, in position order, and sets no dimension;
        // mask [true,false,true] over pixels [5,7,9] gives [5,9]. The image needs at least as many
        // pixels as the mask.
        List<Integer> pixels = new ArrayList<>();
        int size = mask.getBools().size();
        for (int i = 0; i < size; i++) {
            boolean inMask = mask.isPositionInMask(i);
            if (inMask) {
                int originalValue = image.getPixelation().getPixels().get(i);
                pixels.add(originalValue);
            }
        }
        return Pixelation.builder()
                .pixels(pixels)
                .build();
    }

    @Override
    public ImagePlus maskToImagePlus(Mask mask) {
        byte[] bytes = maskToBytes(mask);
        Dimension dimension = mask.getDimension();
        return new ImagePlus("maskToImagePlus",
                new ByteProcessor(dimension.getWidth(), dimension.getHeight(), bytes));
    }
    /**
     * True becomes 255 and false 0; (byte)255 is -1 as a Java byte, which ByteProcessor reads as
     * unsigned 255.
     */
    private byte[] maskToBytes(Mask mask) {
        byte ON = (byte)255;
        byte OFF = (byte)0;
        int size = mask.getBools().size();
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = mask.getBools().get(i)  ? ON : OFF;
        }
        return bytes;
    }

    @Override
    public Mask byteImageProcessorToMask(ImageProcessor imageProcessor) {
        // The cast holds only for an 8-bit processor; other pixel array types throw
        // ClassCastException. Any nonzero byte counts as set, so masks written by maskToBytes read
        // back unchanged.
        byte[] bytes = (byte[]) imageProcessor.getPixels();
        List<Boolean> bools = new ArrayList<>();
        for (byte b : bytes) {
            boolean value = b != 0;
            bools.add(value);
        }
        Dimension dimension = Dimension.builder()
                .width(imageProcessor.getWidth())
                .height(imageProcessor.getHeight())
                .build();
        return Mask.builder()
                .bools(bools)
                .dimension(dimension)
                .build();
    }

    @Override
    public Mask nonZeroImageToMask(Image image) {
        List<Boolean> booleans = new ArrayList<>();
        Pixelation pixelation = image.getPixelation();
        for (Integer pixel : pixelation.getPixels()) {
            boolean value = pixel.intValue() != 0;
            booleans.add(value);
        }
        return Mask.builder()
                .bools(booleans)
                .dimension(image.getDimension())
                .build();
    }

    @Override
    public Mask rectToRectPartialMask(Rect rect) {
        // Every cell of the rect's width by height is set, the shape used when an ROI supplies no
        // mask of its own.
        return maskLogicUtil.getFullMask(positionConvertUtil.rectToDimension(rect));
    }

    @Override
    public Mask rectPartialMaskToFullMask(Mask partialRectMask, Rect rect, Image image) {
        // Only the entry count is asserted; the loops also assume the partial mask's dimension
        // matches the rect and the rect lies inside the image.
        Assert.isTrue(partialRectMask.getBools().size() == rect.getHeight() * rect.getWidth(),
                "rectMask length is equal to rect width*height");
        Mask mask = maskLogicUtil.getEmptyMask(image.getDimension());
        for (int y = 0; y < partialRectMask.getDimension().getHeight(); y++) {
            for (int x = 0; x < partialRectMask.getDimension().getWidth(); x++) {
                Point relativePoint = Point.builder().x(x).y(y).build();
                // With rect x=10, y=4, width 3 and image width 100, relative (1,2) reads index 7
                // and writes index 611; cells outside the rect stay false.
                Point absolutePoint = positionConvertUtil.rectPointToAbsolutePoint(rect, relativePoint);
                int absolutePosition = positionConvertUtil.pointToPosition(absolutePoint, image.getDimension());
                int relativePosition = positionConvertUtil.pointToPosition(relativePoint, positionConvertUtil.rectToDimension(rect));
                boolean assignedValue = partialRectMask.getBools().get(relativePosition);
                mask.getBools().set(absolutePosition, assignedValue);
            }
        }
        return mask;
    }

    @Override
    public Point averagePoint(Mask mask) {

        // Means truncate by integer division: points (1,1) and (2,1) give (1,1). An empty mask
        // gives zero points and the division throws ArithmeticException.
        Set<Point> points = maskToPoints(mask);
        int totalX = 0;
        int totalY = 0;
        for (Point point : points) {
            totalX += point.getX();
            totalY += point.getY();
        }
        int averageX = totalX / points.size();
        int averageY = totalY / points.size();
        return Point.builder().x(averageX).y(averageY).build();
    }
}
