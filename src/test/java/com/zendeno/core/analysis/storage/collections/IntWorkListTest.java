/*
 * Checks IntWorkList used as a queue, as a stack and as both at once while it grows and reuses
 * freed space, and checks the binary search of IntArrays with its negative insertion points.
 */
package com.zendeno.core.analysis.storage.collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IntWorkListTest {

    @Test
    public void queueKeepsOrderWhileGrowingAndReusingFreedSpace() {
        IntWorkList list = new IntWorkList();
        int next = 0;
        int expected = 0;
        // more than the initial capacity, with polls in between, so both growth and moving the
        // elements to the start happen
        for (int round = 0; round < 10; round++) {
            // Each round adds 1500 and polls 1000, so 500 more are left behind. After ten rounds
            // 5000 remain, and these are drained below, still in order.
            for (int i = 0; i < 1500; i++) {
                list.add(next++);
            }
            for (int i = 0; i < 1000; i++) {
                assertEquals(expected++, list.poll());
            }
        }
        while (!list.isEmpty()) {
            assertEquals(expected++, list.poll());
        }
        assertEquals(next, expected);
        list.close();
    }

    @Test
    public void stackPopsTheLastPushedFirst() {
        IntWorkList list = new IntWorkList();
        // poll takes from the front and pop from the back of the same list: after pushing 0 to
        // 2999, poll gives 0 and pop gives 2999 down to 1.
        for (int i = 0; i < 3000; i++) {
            list.push(i);
        }
        assertEquals(0, list.poll());
        for (int i = 2999; i > 0; i--) {
            assertEquals(i, list.pop());
        }
        assertTrue(list.isEmpty());
        list.close();
    }

    @Test
    public void searchFindsKeysOrInsertionPoints() {
        final int[] values = {2, 4, 4, 9};
        IntArray array = new IntArray() {
            public int get(int index) {
                return values[index];
            }

            public int size() {
                return values.length;
            }
        };
        // A missing key gives minus its insertion point minus one: 1 belongs before index 0,
        // giving -1; 5 before index 3, giving -4; and 10 after the end at 4, giving -5.
        assertEquals(3, IntArrays.search(array, 9));
        assertEquals(-1, IntArrays.search(array, 1));
        assertEquals(-4, IntArrays.search(array, 5));
        assertEquals(-5, IntArrays.search(array, 10));
    }
}
