package com.zendeno.core.analysis.storage.collections;

import com.zendeno.core.analysis.memory.UnsafeMemory;

import java.util.NoSuchElementException;

/**
 * Work list of ints in native memory, used as a queue (add, poll) or as a stack (push, pop).
 * It grows as needed and must be closed to free its memory.
 */
public class IntWorkList implements AutoCloseable {
    private long address;
    private int capacity = 1024;
    private int head;
    private int tail;

    public IntWorkList() {
        address = UnsafeMemory.allocate(capacity * 4L);
    }

    /**
     * Appends at the end.
     */
    public void add(int value) {
        if (tail == capacity) {
            makeRoom();
        }
        UnsafeMemory.putInt(address + tail * 4L, value);
        tail++;
    }

    /**
     * Removes from the front.
     */
    public int poll() {
        if (head == tail) {
            throw new NoSuchElementException();
        }
        return UnsafeMemory.getInt(address + (head++) * 4L);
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
        return UnsafeMemory.getInt(address + (--tail) * 4L);
    }

    public boolean isEmpty() {
        return head == tail;
    }

    public void close() {
        if (address != 0) {
            UnsafeMemory.free(address);
            address = 0;
        }
    }

    /**
     * Doubles the capacity unless at least half the space lies free before the first element,
     * and moves the elements to the start.
     */
    private void makeRoom() {
        if (head < capacity / 2) {
            address = UnsafeMemory.reallocate(address, capacity * 4L, capacity * 8L);
            capacity *= 2;
        }
        if (head > 0) {
            UnsafeMemory.copyMemory(address + head * 4L, address, (tail - head) * 4L);
            tail -= head;
            head = 0;
        }
    }
}
