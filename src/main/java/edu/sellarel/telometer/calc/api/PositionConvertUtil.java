/*
 * Coordinate conversions: rectangle-relative points to absolute points, AWT rectangles to Rect,
 * points to and from flat pixel positions within a dimension, and rectangles to their size.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.Dimension;
import edu.sellarel.telometer.bean.Point;
import edu.sellarel.telometer.bean.Rect;

import java.awt.Rectangle;

public interface PositionConvertUtil {

    Point rectPointToAbsolutePoint(Rect rect, Point relativePoint);

    Rect rectangleToRect(Rectangle rectangle);

    int pointToPosition(Point point, Dimension dimension);

    Point positionToPoint(int position, Dimension dimension);

    Dimension rectToDimension(Rect rect);

}
