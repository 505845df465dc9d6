/*
 * Maps between points and flat row-major list positions, position = y*width + x, with the inverse
 * dividing by the width. Rect offsets turn rect-relative points into image points, and
 * java.awt.Rectangle or Rect bounds become Rect or Dimension values.
 */
package edu.sellarel.telometer.calc.impl;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Rect;
import edu.sellarel.telometer.calc.api.PositionConvertUtil;

import java.awt.Rectangle;

import org.springframework.util.Assert;

public class PositionConvertUtilImpl implements PositionConvertUtil {

    @Override
    public Point rectPointToAbsolutePoint(Rect rect, Point relativePoint) {

        int absoluteX = relativePoint.getX() + rect.getX();
        int absoluteY = relativePoint.getY() + rect.getY();
        return Point.builder().x(absoluteX).y(absoluteY).build();
    }

    @Override
    public Rect rectangleToRect(Rectangle rectangle) {

        // Rectangle's getters return doubles of its int fields, so the casts keep the values
        // exactly.
        return Rect.builder().height((int)rectangle.getHeight())
                .width((int)rectangle.getWidth())
                .x((int)rectangle.getX())
                .y((int)rectangle.getY()).build();
    }

    @Override
    public int pointToPosition(Point point, Dimension dimension) {
        int width = dimension.getWidth();
        return (point.getY() * width) + point.getX();
    }

    @Override
    public Point positionToPoint(int position, Dimension dimension) {
        int width = dimension.getWidth();
        // With width 5, position 13 gives y=2 and x=3, and the assert checks that 2*5+3 is 13
        // again; a zero width throws ArithmeticException.
        int y = position / width;
        int x = position - y * width;
        Point point = Point.builder().y(y).x(x).build();
        Assert.isTrue(position == pointToPosition(point, dimension), "bad positionToPoint");
        return point;
    }

    @Override
    public Dimension rectToDimension(Rect rect) {
        return Dimension.builder().width(rect.getWidth())
                .height(rect.getHeight()).build();
    }
}
