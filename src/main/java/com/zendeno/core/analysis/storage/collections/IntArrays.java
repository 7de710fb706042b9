package com.zendeno.core.analysis.storage.collections;

/**
 * Helpers for IntArrays.
 */
public class IntArrays {
    /**
     * Binary search in an array sorted in ascending order. Returns an index of the key, or
     * -(insertion point) - 1 if it is absent.
     */
    public static long search(IntArray array, int key) {
        int low = 0;
        int high = array.size() - 1;
        while (low <= high) {
            // The unsigned shift keeps low + high from turning negative when the sum passes
            // Integer.MAX_VALUE.
            int mid = (low + high) >>> 1;
            int value = array.get(mid);
            if (value < key) {
                low = mid + 1;
            } else if (value > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        // In [2, 4, 6] the key 5 is absent with insertion point 2, giving -3. With duplicate keys
        // any one of their indexes can be returned.
        return -(low + 1);
    }
}
