package com.zendeno.core.analysis.storage.collections;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * Work list of ints, used as a queue (add, poll) or as a stack (push, pop). It grows as needed;
 * close drops its elements and memory.
 */
public class IntWorkList implements AutoCloseable {
    /**
     * Starts with room for 1024 elements.
     */
    private int[] elements = new int[1024];
    private int head;
    private int tail;

    /**
     * Appends at the end.
     */
    public void add(int value) {
        if (tail == elements.length) {
            makeRoom();
        }
        elements[tail++] = value;
    }

    /**
     * Removes from the front.
     */
    public int poll() {
        // An empty list throws NoSuchElementException here and in pop.
        if (head == tail) {
            throw new NoSuchElementException();
        }
        // poll takes from the front and pop from the end, so mixing them on one list is allowed.
        return elements[head++];
    }

    /**
     * Same as add: the end is the top of the stack.
     */
    public void push(int value) {
        add(value);
    }

    /**
     * Removes from the end.
     */
    public int pop() {
        if (head == tail) {
            throw new NoSuchElementException();
        }
        return elements[--tail];
    }

    public boolean isEmpty() {
        return head == tail;
    }

    public void close() {
        elements = new int[0];
        head = 0;
        tail = 0;
    }

    /**
     * Doubles the capacity unless at least half the space lies free before the first element,
     * and moves the elements to the start.
     */
    private void makeRoom() {
        // With capacity 1024 and head 600, the 424 elements only move to the start, freeing 600
        // slots. With head 100 the capacity doubles to 2048.
        if (head < elements.length / 2) {
            elements = Arrays.copyOf(elements, Math.max(16, elements.length * 2));
        }
        System.arraycopy(elements, head, elements, 0, tail - head);
        tail -= head;
        head = 0;
    }
}
