package edu.sellarel.telometer.thirdparty;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.process.ImageProcessor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A paintbrush for the combined image: while it is on, pressing or dragging the mouse paints the
 * pixels under a small round brush with 0, which erases halos and cuts touching spots apart.
 */
public class Toggle_Paintbrush_ extends MouseAdapter {

    /**
     * An odd diameter centres the brush on the clicked pixel: 3 / 2 = 1, so the oval spans x - 1
     * to x + 1.
     */
    private static final int BRUSH_DIAMETER = 3;

    private ImagePlus imagePlus;
    private ImageProcessor imageProcessor;

    /**
     * setup must be called before run, which reads the canvas from imagePlus.
     */
    public void setup(String arg, ImagePlus imp) {
        this.imagePlus = imp;
    }

    /**
     * A new instance is made on every tool change, so any brush an earlier instance put on the
     * canvas is taken off first. While the brush is on, the canvas's own tool handling is taken
     * off too, so a drag only paints.
     */
    public void run(ImageProcessor ip, boolean isOn) {
        this.imageProcessor = ip;
        ImageCanvas canvas = imagePlus.getCanvas();
        // getMouseListeners returns an array, so removing a listener while looping over it skips
        // no entry.
        for (MouseListener mouseListener : canvas.getMouseListeners()) {
            if (mouseListener instanceof Toggle_Paintbrush_) {
                canvas.removeMouseListener(mouseListener);
            }
        }
        for (MouseMotionListener mouseMotionListener : canvas.getMouseMotionListeners()) {
            if (mouseMotionListener instanceof Toggle_Paintbrush_) {
                canvas.removeMouseMotionListener(mouseMotionListener);
            }
        }
        // The canvas is always removed and then added back only when the brush is off, so it is
        // never registered twice.
        canvas.removeMouseListener(canvas);
        canvas.removeMouseMotionListener(canvas);
        if (isOn) {
            canvas.addMouseListener(this);
            canvas.addMouseMotionListener(this);
        } else {
            canvas.addMouseListener(canvas);
            canvas.addMouseMotionListener(canvas);
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        paint(mouseEvent);
    }

    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        paint(mouseEvent);
    }

    private void paint(MouseEvent mouseEvent) {
        // Screen coordinates are converted to image coordinates, so painting follows the zoom.
        ImageCanvas canvas = imagePlus.getCanvas();
        int x = canvas.offScreenX(mouseEvent.getX());
        int y = canvas.offScreenY(mouseEvent.getY());
        // The value is set on every call, so the brush always paints 0 whatever value the
        // processor held before.
        imageProcessor.setValue(0);
        imageProcessor.fillOval(x - BRUSH_DIAMETER / 2, y - BRUSH_DIAMETER / 2, BRUSH_DIAMETER, BRUSH_DIAMETER);
        // The image is redrawn after each dab so the stroke shows while the mouse is dragged.
        imagePlus.updateAndDraw();
    }

}
