/*
 * Exercises the primitive collections against known values. The map with long keys is compared
 * with a HashMap driven by the same random operations, and the tests share no state.
 */
package com.zendeno.core.util.collection;

import com.zendeno.core.util.collection.list.IntArrayList;
import com.zendeno.core.util.collection.map.AllocationTracker;
import com.zendeno.core.util.collection.map.IntLongHashMap;
import com.zendeno.core.util.collection.map.IntLongIterator;
import com.zendeno.core.util.collection.set.IntBitSet;
import com.zendeno.core.util.collection.set.IntHashSet;
import com.zendeno.core.util.collection.set.IntSet;

import org.junit.Test;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class PrimitiveCollectionsTest {

    @Test
    public void hashSetKeepsEachValueOnceInInsertionOrderAndGrows() {
        // A capacity of 2 forces the set to grow many times over 10001 values.
        IntHashSet set = new IntHashSet(2);
        assertTrue(set.add(-1));
        // Adding a value already present returns false and leaves the size unchanged.
        assertFalse(set.add(-1));
        for (int i = 0; i < 10000; i++) {
            set.add(i * 7919);
        }
        // The 10000 multiples of 7919, 0 among them, plus -1 give 10001, so -1 is stored as an
        // ordinary member.
        assertEquals(10001, set.size());
        assertTrue(set.contains(-1));
        // 9999 * 7919 = 79182081, which fits in an int.
        assertTrue(set.contains(9999 * 7919));
        assertFalse(set.contains(5));
        // get takes an insertion index: index 0 is -1, 1 is 0 and 2 is 7919.
        assertEquals(-1, set.get(0));
        assertEquals(7919, set.get(2));
        IntIterator it = set.iterator();
        assertEquals(-1, it.next());
        assertEquals(0, it.next());

        set.clear();
        assertEquals(0, set.size());
        assertFalse(set.contains(-1));
        assertFalse(set.iterator().hasNext());
    }

    @Test
    public void bitSetIteratesAscendingAndHasNoNegativeMembers() {
        // The initial size is 8, yet 70 and 1000 are stored, so the set grows as needed.
        IntSet set = new IntBitSet(8);
        set.add(70);
        set.add(3);
        assertFalse(set.add(3));
        assertFalse(set.contains(-1));

        IntHashSet other = new IntHashSet();
        other.add(1000);
        other.add(70);
        // 70 is already present, so only 1000 is added and the size becomes 3.
        set.addAll(other);
        assertEquals(3, set.size());
        // Values come out in ascending order, not in insertion order.
        IntIterator it = set.iterator();
        assertEquals(3, it.next());
        assertEquals(70, it.next());
        assertEquals(1000, it.next());
        assertFalse(it.hasNext());
    }

    @Test
    public void longMapStaysConsistentThroughGrowthAndRemoval() {
        AllocationTracker map = new AllocationTracker();
        Map expected = new HashMap();
        // Seed 1 gives the same operation sequence on every run.
        Random random = new Random(1);
        for (int i = 0; i < 20000; i++) {
            // addresses of 8-byte aligned objects, high bits varying
            long key = (random.nextInt(5000) * 8L) << (i % 3 == 0 ? 32 : 0);
            // Keys are multiples of 8 below 40000, shifted into the high word on every third step:
            // a draw of 3 gives 24, or 24 << 32 = 103079215104 when i is a multiple of 3. About
            // one step in three removes, and put and remove must return the same previous value or
            // null as the HashMap.
            if (random.nextInt(3) == 0) {
                assertEquals(expected.remove(Long.valueOf(key)), map.remove(key));
            } else {
                String value = "v" + i;
                assertEquals(expected.put(Long.valueOf(key), value), map.put(key, value));
            }
        }
        assertEquals(expected.size(), map.size());
        for (Object key : expected.keySet()) {
            assertEquals(expected.get(key), map.get(((Long) key).longValue()));
        }
        assertEquals(new HashSet(expected.values()), new HashSet(map.values()));
        // 12345 is not a multiple of 8, so it was never a key.
        assertNull(map.get(12345));
        assertFalse(map.containsKey(12345));
    }

    @Test
    public void intLongMapIteratesEntriesAndAnswersZeroForAbsentKeys() {
        IntLongHashMap map = new IntLongHashMap();
        for (int i = 1; i <= 100; i++) {
            // Values reach 100000000000, beyond the int range, hence the long multiplication.
            map.put(i, i * 1000000000L);
        }
        // Replacing the value for key 7 keeps the size at 100.
        map.put(7, 7L);
        assertEquals(100, map.size());
        // An absent key gives 0 rather than an exception.
        assertEquals(0L, map.get(101));

        Set seen = new HashSet();
        for (IntLongIterator it = map.iterator(); it.hasNext(); ) {
            // next moves to an entry, and key and value then read that entry.
            it.next();
            assertEquals(it.key() == 7 ? 7L : it.key() * 1000000000L, it.value());
            seen.add(Integer.valueOf(it.key()));
        }
        assertEquals(100, seen.size());
    }

    @Test
    public void boundedListRefusesElementsPastItsLimitUntilTheLimitIsLifted() {
        BoundedList list = new BoundedList(2);
        list.add("a");
        list.add("b");
        try {
            list.add("c");
            fail();
        } catch (LimitExceededException expected) {
        }
        // A maximum of 0 lifts the limit.
        list.setMaxSize(0);
        list.add("more elements");
        assertEquals(3, list.size());
    }

    @Test
    public void intListRemovesByPosition() {
        IntArrayList list = new IntArrayList();
        for (int i = 0; i < 40; i++) {
            list.add(i);
        }
        // removeAt returns the removed value and shifts the rest, so after dropping 39 and 0 the
        // list holds 1 to 38.
        assertEquals(39, list.removeAt(list.size() - 1));
        assertEquals(0, list.removeAt(0));
        assertEquals(38, list.size());
        assertEquals(1, list.get(0));
        assertEquals(38, list.get(37));
    }
}
