/*
 * Receives heap object indexes one at a time from walkers, matchers and filter callbacks.
 */
package com.zendeno.core.traversal;

import java.io.IOException;

public interface IndexSink {
   public void accept(int index) throws IOException;
}
