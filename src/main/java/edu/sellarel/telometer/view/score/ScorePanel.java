/*
 * Builds the Score window: Next and Reset buttons, a read-only instruction area, and a
 * `CardLayout` stack of step panels keyed by `CardType` names. The constructor builds the whole
 * GUI once. A controller then calls `setScorePanelListener`, which also hands the listener to four
 * child panels. It moves through the steps with `setCardPanelView`, `setInstructionsText` and
 * `setNextButtonStatus`. Button clicks go straight to the listener, so the listener must be set
 * before the user can click.
 */
package edu.sellarel.telometer.view.score;

import edu.sellarel.telometer.bean.CardType;
import edu.sellarel.telometer.interfce.ScorePanelListener;
import edu.sellarel.telometer.util.FrameUtil;
import edu.sellarel.telometer.util.IconUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScorePanel {
    
    private static final Logger log = LoggerFactory.getLogger(ScorePanel.class);
    
    /**
     * Each value fixes three things in `setNextButtonStatus`: whether the button is enabled,
     * whether it is visible, and its text.
     */
    public enum NextButtonStatus  {
	NEXT_ENABLED,
	NEXT_DISABLED,
	HIDDEN,
	COMPLETE_ENABLED
    }
    
    private static final String NEXT = "Next";
    
    private final JPanel mainPanel = new JPanel();
    private final JFrame mainFrame = new JFrame();
    private final JButton resetButton = new JButton("Reset", IconUtil.getIcon("reset"));
    private final JButton nextButton = new JButton(NEXT,  IconUtil.getIcon("arrowForward"));
    private final JTextArea instructionsTextArea = new JTextArea();
    private final JScrollPane instructionsScrollPane = new JScrollPane(instructionsTextArea);
    private final OptionsPanel optionsPanel = new OptionsPanel();
    private final ThresholdPanel thresholderPanel = new ThresholdPanel();
    private final NucleiiPanel nucleiiPanel = new NucleiiPanel();
    private final CompletePanel completePanel = new CompletePanel();
    private final ToolbarPanel toolbarPanel = new ToolbarPanel();
    
    private final CardLayout cardLayout = new CardLayout();
    private final JPanel cardPanel = new JPanel(cardLayout);
    
    private final JPanel nonePanel = new JPanel();
    
    private ScorePanelListener scorePanelListener;
    
    /**
     * Guards `initGuiIfNecessary`, so a repeated call does not add the components or listeners a
     * second time.
     */
    private boolean isInitted;

    public ScorePanel() {
	initGuiIfNecessary();
    }
    
    
    private void initGuiIfNecessary() {
	if (isInitted) {
	    return;
	}
	
	FrameUtil.setInitialLocation(mainFrame);
	JPanel buttonPanel = new JPanel();
	
	buttonPanel.add(nextButton);
	buttonPanel.add(resetButton);
	
	JPanel northPanel = new JPanel(new BorderLayout());
	northPanel.add(buttonPanel, BorderLayout.WEST);
	
	// The lambdas read `scorePanelListener` at click time, so a listener set after construction is
	// still the one called.
	nextButton.addActionListener(a -> scorePanelListener.nextButtonClicked());
	resetButton.addActionListener(a -> scorePanelListener.resetButtonClicked());
	
	instructionsTextArea.setEditable(false);
	instructionsTextArea.setRows(4);
	instructionsTextArea.setBackground(Color.LIGHT_GRAY);
	
	String dashes = "------------------------------------------------------------------------------------------";
	instructionsTextArea.setText(String.format("%s\n%s\n%s\n%s\n%s",
						    dashes, dashes, dashes, dashes,dashes));
	
	// Cards are named by `CardType.toString()`, the same key `setCardPanelView` shows. Since
	// `NONE` is added first, `CardLayout` shows that empty panel at start.
	cardPanel.add(CardType.NONE.toString(), nonePanel);
	cardPanel.add(CardType.GATHER_INFO.toString(), optionsPanel.getPanel());
	cardPanel.add(CardType.THRESHOLDER.toString(), thresholderPanel.getPanel());
	cardPanel.add(CardType.ADD_NUCLEII.toString(), nucleiiPanel.getPanel());
	cardPanel.add(CardType.REMOVE_HALOS.toString(), toolbarPanel.getPanel());
	cardPanel.add(CardType.COMPLETE.toString(), completePanel.getPanel());
	
	// Sizes the threshold slider to 80% of the instruction area's preferred width; for example,
	// 500 px gives 400 px.
	thresholderPanel.setWidth((int)(instructionsTextArea.getPreferredSize().getWidth()*0.8));
	mainPanel.setLayout(new BorderLayout());
	
	JPanel centerPanel = new JPanel(new BorderLayout());
	centerPanel.add(instructionsScrollPane, BorderLayout.NORTH);
	centerPanel.add(cardPanel, BorderLayout.SOUTH);
	
	mainPanel.add(northPanel, BorderLayout.NORTH);
	mainPanel.add(centerPanel, BorderLayout.CENTER);
	mainFrame.getContentPane().add(mainPanel);
	
	// Sizes the frame to its contents' preferred sizes, so it must run after every panel has been
	// added.
	mainFrame.pack();
	mainFrame.setTitle("Score");
	isInitted = true;
	setToolTips();
    }
    
    private void setToolTips() {
	nextButton.setToolTipText("Next step");
	resetButton.setToolTipText("Score another image pair (If you haven't reached the end by clicking the complete button, no scores will be saved)");
    }
    
    public void setInstructionsText(String text) {
	log.info("User instructed: '{}'", text);
	instructionsTextArea.setText(text);
    }
    
    public void setScorePanelVisible(boolean isVisible) {
	mainFrame.setVisible(isVisible);
    }
    
    public void setResetButtonEnabled(boolean isEnabled) {
	resetButton.setEnabled(isEnabled);
    }
    
    public void setNextButtonStatus(NextButtonStatus nextButtonStatus) {
	// Worked cases: `COMPLETE_ENABLED` gives enabled, visible, "Complete"; `NEXT_DISABLED` gives
	// disabled, visible, "Next"; `HIDDEN` gives disabled and invisible.
	boolean isEnabled = nextButtonStatus == NextButtonStatus.NEXT_ENABLED ||
			    nextButtonStatus == NextButtonStatus.COMPLETE_ENABLED;
	
	String text = nextButtonStatus == NextButtonStatus.COMPLETE_ENABLED ?
								"Complete" : 
								NEXT;
	boolean isVisible = nextButtonStatus != NextButtonStatus.HIDDEN;
	
	nextButton.setEnabled(isEnabled);
	nextButton.setVisible(isVisible);
	nextButton.setText(text);
    }
    
    /**
     * Changes only the label, not enabled or visible state. A later `setNextButtonStatus` call
     * overwrites this text with "Next" or "Complete".
     */
    public void setNextButtonComplete(boolean isComplete) {
	nextButton.setText(isComplete ? "Finish" : NEXT);
    }
    
      
    public void setScorePanelListener(ScorePanelListener scorePanelListener) {
	this.scorePanelListener = scorePanelListener;
	// The options panel is not given the listener; its values are read through getters instead.
	nucleiiPanel.setScorePanelListener(scorePanelListener);
	toolbarPanel.setScorePanelListener(scorePanelListener);
	thresholderPanel.setScorePanelListener(scorePanelListener);
	completePanel.setScorePanelListener(scorePanelListener);
    }
    
    /**
     * Returns the frame itself, so dialogs can be placed relative to the Score window.
     */
    public Component getParentComponent() {
	return mainFrame;
    }
    
    public void setCardPanelView(CardType cardType) {
	cardLayout.show(cardPanel, cardType.toString());
    }
    
    public ThresholdPanel getThresholderPanel() {
	return thresholderPanel;
    }
    
    public NucleiiPanel getNucleiiPanel() {
	return nucleiiPanel;
    }
    
    public CompletePanel getCompletePanel() {
	return completePanel;
    }
    
    public ToolbarPanel getToolbarPanel() {
	return toolbarPanel;
    }

    public OptionsPanel getOptionsPanel() {
	return optionsPanel;
    }
}
