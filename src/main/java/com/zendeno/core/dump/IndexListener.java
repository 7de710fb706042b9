/*
 * Callback that receives each visited index and whether its reference runs inverse.
 */
package com.zendeno.core.dump;

import java.io.IOException;

public interface IndexListener
{
    void onIndex(int index, boolean inverse) throws IOException;
}
