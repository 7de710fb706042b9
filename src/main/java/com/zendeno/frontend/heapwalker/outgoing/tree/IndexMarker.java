/*
 * Holds one child index of a pending batch insert in a mutable form. It compares by index, so the
 * list of markers can be kept sorted with binarySearch, and increment shifts a marker when an
 * earlier position is filled.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

class IndexMarker implements Comparable {
    private int index;

    IndexMarker(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public void increment() {
        this.index++;
    }

    public int compareIndex(IndexMarker marker) {
        // Subtraction is exact here because tree child indices are small non-negative ints.
        return index - marker.index;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        return index == ((IndexMarker) obj).index;
    }

    @Override
    public String toString() {
        return String.valueOf(index);
    }

    @Override
    public int compareTo(Object o) {
        return compareIndex((IndexMarker) o);
    }
}
