package edu.sellarel.telometer.thirdparty;

import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a SpringLayout container as a grid, row by row: child r * cols + c
 * goes in row r, column c. initialX and initialY are the margins at the left and top, xPad and
 * yPad the gaps after each column and row.
 */
public class SpringUtilities {

    /**
     * Every cell gets the size of the largest child.
     */
    public static void makeGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        // This throws ClassCastException unless the parent uses a SpringLayout.
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring cellWidth = Spring.constant(0);
        Spring cellHeight = Spring.constant(0);
        // The parent needs at least rows * cols children or getComponent throws. Any further
        // children are not placed.
        for (int i = 0; i < rows * cols; i++) {
            SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(i));
            // Spring.max is worked out at layout time, so the cell size follows later changes in a
            // child's size.
            cellWidth = Spring.max(cellWidth, constraints.getWidth());
            cellHeight = Spring.max(cellHeight, constraints.getHeight());
        }
        Spring[] columnWidths = new Spring[cols];
        Spring[] rowHeights = new Spring[rows];
        Arrays.fill(columnWidths, cellWidth);
        Arrays.fill(rowHeights, cellHeight);
        place(parent, layout, columnWidths, rowHeights, initialX, initialY, xPad, yPad);
    }

    /**
     * Each column is as wide as its widest child, each row as tall as its tallest.
     */
    public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
        SpringLayout layout = (SpringLayout) parent.getLayout();
        Spring[] columnWidths = new Spring[cols];
        Spring[] rowHeights = new Spring[rows];
        // All slots can share one zero spring, because Spring.max makes a new spring each time
        // rather than changing it.
        Arrays.fill(columnWidths, Spring.constant(0));
        Arrays.fill(rowHeights, Spring.constant(0));
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(row * cols + col));
                columnWidths[col] = Spring.max(columnWidths[col], constraints.getWidth());
                rowHeights[row] = Spring.max(rowHeights[row], constraints.getHeight());
            }
        }
        place(parent, layout, columnWidths, rowHeights, initialX, initialY, xPad, yPad);
    }

    /**
     * Gives every child its cell's position and size, then makes the parent end where the last
     * column and row end.
     */
    private static void place(Container parent, SpringLayout layout, Spring[] columnWidths, Spring[] rowHeights,
                              int initialX, int initialY, int xPad, int yPad) {
        int cols = columnWidths.length;
        Spring x = Spring.constant(initialX);
        Spring y = Spring.constant(initialY);
        for (int row = 0; row < rowHeights.length; row++) {
            // x goes back to the left margin at the start of every row, while y keeps growing from
            // row to row.
            x = Spring.constant(initialX);
            for (int col = 0; col < cols; col++) {
                Component component = parent.getComponent(row * cols + col);
                SpringLayout.Constraints constraints = layout.getConstraints(component);
                constraints.setX(x);
                constraints.setY(y);
                constraints.setWidth(columnWidths[col]);
                constraints.setHeight(rowHeights[row]);
                // With initialX 5, widths 40 and 60 and xPad 10, the columns start at 5 and 55,
                // and x ends at 125.
                x = Spring.sum(x, Spring.sum(columnWidths[col], Spring.constant(xPad)));
            }
            y = Spring.sum(y, Spring.sum(rowHeights[row], Spring.constant(yPad)));
        }
        SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
        // x and y include the pad after the last column and row, so that pad becomes the parent's
        // right and bottom margin. With no rows or columns, they stay at the initial margins.
        parentConstraints.setConstraint(SpringLayout.EAST, x);
        parentConstraints.setConstraint(SpringLayout.SOUTH, y);
    }

}
