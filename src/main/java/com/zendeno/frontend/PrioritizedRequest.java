/*
 * Pairs a view listener with an integer priority. Sorting orders by ascending priority, while
 * equality and hash depend only on the listener.
 */
package com.zendeno.frontend;

import com.zendeno.core.session.event.ViewEventListener;

class PrioritizedRequest implements Comparable {
    private ViewEventListener  key;
    private int  priority;

    PrioritizedRequest(ViewEventListener key, int priority) {
        this.key = key;
        this.priority = priority;
    }

    public ViewEventListener getKey() {
        return key;
    }

    public int getPriority() {
        return priority;
    }

    public int comparePriority(PrioritizedRequest other) {
        // Subtracts the priorities: 2 against 5 gives -3, so priority 2 sorts first.
        return priority - other.priority;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PrioritizedRequest that = (PrioritizedRequest) o;
        // Listeners are compared by reference, so two requests with the same listener but
        // different priorities are equal.
        return key == that.key;
    }

    public int hashCode() {
        return key.hashCode();
    }

    public int compareTo(Object object) {
        // An argument that is not a PrioritizedRequest throws ClassCastException at this cast.
        return comparePriority((PrioritizedRequest) object);
    }
}
