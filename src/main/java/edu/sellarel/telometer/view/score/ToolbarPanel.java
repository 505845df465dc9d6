/*
 * Shows Draw, Hand and Zoom buttons whose clicks are forwarded to the matching listener methods.
 * `setToolMode` disables the button of the active mode and enables the other two, so the current
 * tool appears greyed out. The listener must be set before a button is clicked, because the click
 * handlers call it directly.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.bean.ToolMode;
import edu.sellarel.telometer.interfce.ScorePanelListener;
import edu.sellarel.telometer.util.IconUtil;

import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ToolbarPanel {
    
    private final JPanel mainPanel = new JPanel();
    private final JButton drawOnButton = new JButton("Draw", IconUtil.getIcon("edit"));
    private final JButton handButton = new JButton("Hand", IconUtil.getIcon("hand"));
    private final JButton zoomButton = new JButton("Zoom", IconUtil.getIcon("zoom"));
    
    /**
     * Sets both the left-to-right order in the panel and the order `setToolMode` walks the
     * buttons.
     */
    private final JButton[] buttons = {drawOnButton,
				       handButton,
				       zoomButton};
    
    private ScorePanelListener scorePanelListener;
    
    private boolean isInitted;
    
    public ToolbarPanel() {
	initGuiIfNecessary();
    }
    
    private void initGuiIfNecessary() {
	if (isInitted) {
	    return;
	}
	
	Arrays.stream(buttons).forEach(b -> mainPanel.add(b));
	
	// The lambdas read `scorePanelListener` at click time, so setting it after construction works.
	drawOnButton.addActionListener(a ->scorePanelListener.fireDrawButtonClicked());
	handButton.addActionListener(a -> scorePanelListener.fireHandButtonClicked());
	zoomButton.addActionListener(a -> scorePanelListener.fireZoomButtonClicked());
	
	isInitted = true;
	
	handButton.setToolTipText("activate Hand Tool on the Image (used to move around on the image)");
	zoomButton.setToolTipText("activate Zoom Tool on the Image (or use + or - to zoom)");
	drawOnButton.setToolTipText("activate Draw Tool on the Image (used to draw on the image)");
	
    }
    
    /**
     * Matches by reference identity, and throws for any button other than the three fields.
     */
    private ToolMode toolModeForButton(JButton button) {
	if (button == zoomButton) {
	    return ToolMode.ZOOM;
	}
	if (button == drawOnButton) {
	    return ToolMode.DRAW;
	}
	if (button == handButton) {
	    return ToolMode.HAND;
	}
	throw new RuntimeException("bad button source: " + button);
    }
    
    /**
     * Worked example: `DRAW` disables Draw and enables Hand and Zoom. A mode that matches no
     * button, null included, leaves all three enabled.
     */
    public void setToolMode(ToolMode toolMode) {
	for (JButton button : buttons) {
	    boolean isDisabled =  toolMode == toolModeForButton(button);
	    button.setEnabled(!isDisabled);
	}
    }
    
    
    
    public JPanel getPanel() {
	return mainPanel;
    }
    
    /**
     * Only stores the listener; the button handlers read it when a click arrives.
     */
    public void setScorePanelListener(ScorePanelListener scorePanelListener) {
	this.scorePanelListener = scorePanelListener;
    }

}
