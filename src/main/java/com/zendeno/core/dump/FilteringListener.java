/*
 * Wraps another listener and forwards only the inverse indices, passing each one on to the
 * delegate flagged as forward.
 */
package com.zendeno.core.dump;

import java.io.IOException;

class FilteringListener implements IndexListener
{
    private final IndexListener delegate;

    public FilteringListener(IndexListener delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onIndex(int index, boolean inverse) throws IOException
    {
        if (inverse)
            delegate.onIndex(index, false);
    }
}
