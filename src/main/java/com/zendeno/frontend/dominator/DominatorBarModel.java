/*
 * Computes size-bar lengths for one heap object. getPercentBar scales retained size against a
 * total, where the whole total is 50. getBarWidth scales that length by shallow size over retained
 * size.
 */
package com.zendeno.frontend.dominator;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;

public class DominatorBarModel extends CallTreeIconBase
{
    private HeapObject odp;
    private long totalSize;

    public void setTotalSize (long totalSize)
    {
        this.totalSize = totalSize;
    }

    public void setCurrentObject (HeapObject object)
    {
        this.odp = object;
    }

    @Override
    protected int getPercentBar ()
    {
        if (odp == null) return 0;
        if (totalSize > 0)
            return Math.round  (50.0f * odp.getRetainedSize ()/ totalSize);
        return 0;
    }

    @Override
    protected int getBarWidth (int percentBar)
    {
        if (odp == null) return 0;
        long remSize = odp.getRetainedSize ();
        if (remSize > 0)
            return Math.round (percentBar * 1.0f * odp.getSize () / remSize);
        return 0;
    }
}
