/*
 * Records one native allocation: its byte length and the call stack at the moment the record is
 * built. Leading frames from UnsafeMemory and java.lang.Thread are dropped, so the kept trace
 * starts at the code that asked for memory. toString renders both.
 */
package com.zendeno.core.analysis.memory;

import java.util.Arrays;

public class AllocationRecord {
    private long size;
    private StackTraceElement[] stackTrace;


    public AllocationRecord(long size) {
        this.size = size;

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();

        // skip the frames of the allocator itself and of Thread.getStackTrace
        int i = 0;
        while (i < stackTraceElements.length) {
            if (stackTraceElements[i].getClassName().startsWith(UnsafeMemory.className)) {
                i++;
            } else if (stackTraceElements[i].getClassName().startsWith("java.lang.Thread")) {
                i++;
            } else {
                break;
            }
        }
        // If every frame matched, i equals the array length and the kept trace is empty rather
        // than null.
        this.stackTrace = Arrays.copyOfRange(stackTraceElements, i, stackTraceElements.length);

    }

    @Override
    public String toString() {
        return "MemoryAllocation{" +
                "length=" + size +
                ", stackTraceElements=" + Arrays.toString(stackTrace) +
                '}';
    }
}
