/*
 * Adds the size of each record it receives to total.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.VisitContext;

class SizeAccumulator implements EntryConsumer {
  long total;

  @Override
  public void accept(VisitContext entry) {
    this.total += entry.getSize();
  }
}
