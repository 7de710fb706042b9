/*
 * An index listener that can also compare two references as a pair.
 */
package com.zendeno.core.dump;

import com.zendeno.core.heap.Reference;

public interface PairMatcher extends IndexListener
{
    boolean comparePair(Reference ref1, Reference ref2);
}
