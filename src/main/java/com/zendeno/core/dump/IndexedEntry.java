/*
 * Holds an int index together with an IntHashSet named ref.
 */
package com.zendeno.core.dump;

import com.zendeno.core.util.collection.set.IntHashSet;

class IndexedEntry {
  int index;
  IntHashSet ref;

  IndexedEntry(int index, IntHashSet ref) {
    this.index = index;
    this.ref = ref;
  }
}
