/*
 * Groups values from 0 to 100 into ten-wide ranges labelled like "40 - 49 label", with a percent
 * sign when the flag is set. bucketKey folds 100 into the 90 range, and bucketLabel shows that
 * range's end as 100.
 */
package com.zendeno.core.analysis2;

import com.zendeno.core.analysis.HeapAnalysisBase;

public class TensRangeGrouping extends ObjectBucketCollector {
    private boolean usePercent;

    public TensRangeGrouping(long startOffset, HeapAnalysisBase analysis, boolean flag) {
        super(startOffset, analysis);
        this.usePercent = flag;
    }

    @Override
    protected String bucketLabel(String label, Long start) {
        return start + " - "
                + ((start == 90) ? "100" : (start + 9))
                + (this.usePercent ? "% " : " ")
                + label;
    }

    @Override
    protected long bucketKey(long key) {
        if (key == 100) {
            key = 99;
        }
        return key / 10 * 10;
    }
}
