/*
 * Contract for loading the lookup lists, proposing and checking scoring tags, computing a
 * scoring's results from the model, and storing those results.
 */
package edu.sellarel.telometer.calc.api;

import edu.sellarel.telometer.bean.LookupTables;
import edu.sellarel.telometer.bean.Model;
import edu.sellarel.telometer.bean.ScoreParams;
import edu.sellarel.telometer.bean.ScoreResults;

public interface GeneralUtil {

    LookupTables lookupTables();

    String findDefaultImageTag();

    boolean isTagAlreadyUsed(String tag);

    ScoreResults calcScoreResults(ScoreParams scoreParams, Model model);

    void dumpScoreResultsToDatabase(ScoreResults scoreResults);

}
