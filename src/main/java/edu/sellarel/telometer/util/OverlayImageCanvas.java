/*
 * Paints the image as usual and then, on top of it, draws every held nucleus outline in red with
 * its name beside it. The holder is read at each repaint, so entries added or removed show up on
 * the next paint.
 */
package edu.sellarel.telometer.util;

import edu.sellarel.telometer.bean.NucleusEntry;
import edu.sellarel.telometer.bean.Point;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Roi;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 	 Changes the color of the nucleus ROI when it is overlayed over the image,
 *   and draws the nucleus name next to it.
 */
public class OverlayImageCanvas extends ImageCanvas {

	private static final Logger log = LoggerFactory.getLogger(OverlayImageCanvas.class);
	
	private NucleusHolder nucleusHolder;
	private static final Color OVERLAY_COLOR = Color.red;
	
	public OverlayImageCanvas(ImagePlus imp, NucleusHolder nucleusHolder) {
		super(imp);
		this.nucleusHolder = nucleusHolder;
	}

	/**
	 * The name anchors at the ROI base corner, with its double coordinates truncated to whole
	 * image pixels, e.g. 12.7 becomes 12.
	 */
	private static Point nucleusEntryTextPoint(final NucleusEntry nucleusEntry) {
		Roi roi = nucleusEntry.getRoi();
		return Point.builder()
			.x((int) roi.getXBase())
			.y((int) roi.getYBase())
			.build();
	}
	
	@Override
	public void paint(Graphics g) {
		super.paint(g);
		applyNucleusEntriesToGraphics(nucleusHolder.getNucleusEntrys(), g);
	}
	
	private void applyNucleusEntriesToGraphics(Set<NucleusEntry> nucleusEntries, Graphics g) {
		for (NucleusEntry nucleusEntry : nucleusEntries) {
			applyNucleusEntryToGraphics(nucleusEntry, g);
		}
	}
	
	private void applyNucleusEntryToGraphics(NucleusEntry nucleusEntry, Graphics g) {
		Roi roi = nucleusEntry.getRoi();
		// Entries without an outline are skipped entirely, name included.
		if (roi == null) return;
		// The caller's color is restored in finally, so later painting on the same Graphics isn't
		// left red even if drawing throws.
		Color oldColor = g.getColor();
		g.setColor(OVERLAY_COLOR);
		try {
		roi.draw(g);
		Point point = nucleusEntryTextPoint(nucleusEntry);
		
		//image coordinates converted to screen coordinates
		g.drawString(nucleusEntry.getName(), screenX(point.getX()), screenY(point.getY()));
		} finally {
			g.setColor(oldColor);
		}
	}
	
}
