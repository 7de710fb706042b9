/*
 * Callback that receives each record visited by a heap walk.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.VisitContext;

interface EntryConsumer {
  void accept(VisitContext entry);
}
