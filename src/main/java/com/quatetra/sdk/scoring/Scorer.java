/*
 * Contract for scoring delimiter runs by chars, weight and pairwise comparison.
 */
package com.quatetra.sdk.scoring;

import com.quatetra.sdk.markdown.DelimiterRun;

public interface Scorer {

    char getFirstChar();

    int compare(DelimiterRun o1, DelimiterRun o2);

    int getWeight();

    char getTerminator();

}
