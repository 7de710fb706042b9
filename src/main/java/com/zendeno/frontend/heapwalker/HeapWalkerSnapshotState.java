package com.zendeno.frontend.heapwalker;

import java.util.List;

/**
 * A captured state of the object set history, so an overview reset can be undone.
 */
public class HeapWalkerSnapshotState {
    /**
     * The history's list and its current index at capture time; captureState passes in a copy.
     */
    final List selections;
    final int current;

    HeapWalkerSnapshotState(List selections, int current) {
        this.selections = selections;
        this.current = current;
    }
}
