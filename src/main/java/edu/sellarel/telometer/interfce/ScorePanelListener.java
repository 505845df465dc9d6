/*
 * Callback contract for a scoring panel's controls: next, reset, a minimum slider value, adding or
 * removing nucleus entries, the draw, zoom and hand buttons, and opening results as a table or a
 * tree.
 */
package edu.sellarel.telometer.interfce;

import edu.sellarel.telometer.bean.NucleusEntry;

public interface ScorePanelListener {

    void nextButtonClicked();

    void resetButtonClicked();
    void minSliderAdjustment(int value);
    void addNucleusButtonClicked(NucleusEntry nucleusEntry);
    void removeNucleusButtonClicked(NucleusEntry nucleusEntry);

    void fireDrawButtonClicked();

    void fireZoomButtonClicked();

    void fireHandButtonClicked();

    void viewResultsInTableClicked();

    void viewResultsInTreeClicked();

}
