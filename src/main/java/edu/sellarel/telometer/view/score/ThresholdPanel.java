/*
 * Shows a horizontal slider with a label echoing its value. Every change updates the label and
 * passes the new value to the listener's `minSliderAdjustment`. The listener must be set before
 * any value change, including one made through `setMinSliderValue`, or the assertion in the change
 * handler throws.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.interfce.ScorePanelListener;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

import org.springframework.util.Assert;

public class ThresholdPanel {
    
    /**
     * The range is 0 to 256 inclusive, starting at 0, which matches the label's initial "0".
     */
    private final JSlider minSlider = new JSlider(JSlider.HORIZONTAL, 0, 256, 0);
    private final JLabel minSliderLabel = new JLabel("0");
    private final JPanel thresholderPanel = new JPanel();
    
    private ScorePanelListener scorePanelListener;
    
    private boolean isInitted;
    
    public ThresholdPanel() {
	initGuiIfNecessary();
    }

    private void initGuiIfNecessary() {
	if (isInitted) {
	    return;
	}
	
	thresholderPanel.add(minSlider);
	thresholderPanel.add(minSliderLabel);
	
	minSlider.addChangeListener(a -> minSliderStateChanged(a));
	isInitted = true;
    }
    
    private void minSliderStateChanged(ChangeEvent changeEvent) {
	// Fails fast with `IllegalArgumentException` if a change arrives before
	// `setScorePanelListener` has been called.
	Assert.notNull(scorePanelListener, "scorePanelListener is null");
	minSliderLabel.setText("" + minSlider.getValue());
	scorePanelListener.minSliderAdjustment(minSlider.getValue());
    }
    
    public JPanel getPanel() {
	return thresholderPanel;
    }
    
    public void setMinSliderValue(int minValue) {
	// `JSlider` clamps the value into 0–256. It fires a change event, and so reaches the listener,
	// only when the value actually differs.
	minSlider.setValue(minValue);
    }
    
    public void setScorePanelListener(ScorePanelListener scorePanelListener) {
	this.scorePanelListener = scorePanelListener;
    }
    
    public void setWidth(int width) {
	// Changes only the preferred width and keeps the slider's current preferred height.
	minSlider.setPreferredSize(new Dimension(width, (int)minSlider.getPreferredSize().getHeight()));
    }

}
