package com.zendeno.core.dominator;

import com.zendeno.core.analysis.storage.collections.IntArray;
import com.zendeno.core.analysis.storage.collections.IntArrays;

import java.util.NoSuchElementException;

/**
 * Iterates the contiguous run of values whose tag equals tag + 2 in a sorted tag array; position
 * -1 means the run is exhausted.
 */
class RunCursor {
  final int tag;
  int position;

  RunCursor(int tag, IntArray references) {
    this.tag = tag;
    position = findRunStart(tag + 2, references);
  }

  public boolean hasMore() {
    return position >= 0;
  }

  /**
   * Returns the value at the cursor and advances; tags and values must be parallel arrays of the
   * same length.
   */
  public int next(IntArray tags, IntArray values) {
    if (position < 0) {
      throw new NoSuchElementException();
    }

    int result = values.get(position++);
    // the run ends at the array end or at the first entry with another marker
    if (position >= tags.size() || tags.get(position) != tag + 2) {
      position = -1;
    }

    return result;
  }

  /**
   * Returns the index of the first entry of the run holding marker, found by search and then
   * walked backwards.
   */
  int findRunStart(int marker, IntArray tags) {
    int start = (int) IntArrays.search(tags, marker);

    // step back to the first entry of the run with this marker
    while (start > 0) {
      if (tags.get(start - 1) != marker) {
        break;
      }
      start--;
    }

    return start;
  }
}
