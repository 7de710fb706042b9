package com.zendeno.core.dump;

import com.zendeno.core.util.index.store.StoredEntry;

/**
 * Pairs an index with its stored entry.
 */
class IndexedEntry {
  int index;
  StoredEntry ref;

  IndexedEntry(int index, StoredEntry ref) {
    this.index = index;
    this.ref = ref;
  }
}
