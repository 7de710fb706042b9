/*
 * Passes an index to the sink only when its boolean flag equals matchValue; for example, with
 * matchValue false only false-flagged indexes get through.
 */
package com.zendeno.core.traversal;

import com.zendeno.core.dump.IndexListener;

import java.io.IOException;

class FilterCallback implements IndexListener {
   final boolean     matchValue;
   final IndexSink   sink;
   final ReferenceWalker walker;

   FilterCallback(ReferenceWalker walker, boolean matchValue, IndexSink sink) {
      this.walker = walker;
      this.matchValue = matchValue;
      this.sink = sink;
   }

   @Override
   public void onIndex(int index, boolean value) throws IOException {
      // Equivalent to value == matchValue.
      if (value && matchValue || !value && !matchValue) {
         sink.accept(index);
      }
   }
}
