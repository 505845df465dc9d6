/*
 * Callback told which Scoring to show, either as a table or as a tree.
 */
package edu.sellarel.telometer.interfce;

import edu.sellarel.telometer.bean.Scoring;

public interface ResultListener {

    void scoringSelectedForTable(Scoring scoring);
    void scoringSelectedForTree(Scoring scoring);

}
