/*
 * Static wrapper over sun.misc.Unsafe for native memory: allocation, growth, freeing, typed access
 * at absolute addresses, and copies between arrays and native memory. The Unsafe instance is
 * pulled reflectively from its theUnsafe field when the class loads. When debugEnabled is set,
 * allocate, reallocate and free keep allocationTracker in step with live addresses. Each change
 * happens inside a block synchronized on the tracker and stores one AllocationRecord per address.
 */
package com.zendeno.core.analysis.memory;

import com.zendeno.core.util.collection.map.AllocationTracker;

import java.lang.reflect.Field;

import net.jcip.annotations.GuardedBy;

import sun.misc.Unsafe;

public class UnsafeMemory {
    /**
     * With the zendeno.debugNativeMemory system property set, each allocation is tracked with
     * its caller's stack.
     */
    private final static boolean debugEnabled = Boolean.getBoolean("zendeno.debugNativeMemory");

    @GuardedBy("allocations")
    private final static AllocationTracker allocationTracker = new AllocationTracker();

    private static sun.misc.Unsafe unsafe;

    static {
        try {
            Field f = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            unsafe = (sun.misc.Unsafe) f.get(null);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * AllocationRecord matches frame class names against this prefix to drop this class's own
     * frames.
     */
    static final String className = UnsafeMemory.class.getName();

    /**
     * Tracking happens inside allocate; this method only adds a zero fill over all size bytes.
     */
    public static long allocateZeroed(long size) {
        long addr = allocate(size);
        unsafe.setMemory(addr, size, (byte) 0);
        return addr;
    }

    /**
     * Reallocation only grows. Shrinking throws, and an equal length returns addr with the tracker
     * untouched. The block may move, so the old address's record is removed and the new address
     * gets a fresh one. Example: growing 16 bytes to 24 zeroes the 8 bytes from newAddr + 16 and
     * leaves the first 16 as copied.
     */
    public static long reallocate(long addr, long length, long newLength) {
        if (length > newLength) {
            throw new IllegalArgumentException("realloc: " + length + ", " + newLength);
        }
        if (length == newLength) {
            return addr;
        }
        long newAddr = unsafe.reallocateMemory(addr, newLength);
        if (debugEnabled) {
            synchronized (allocationTracker) {
                allocationTracker.remove(addr);

                allocationTracker.put(newAddr, new AllocationRecord(newLength));
            }
        }
        // zero the newly added part
        unsafe.setMemory(newAddr + length, newLength - length, (byte) 0);

        return newAddr;
    }

    public static void setMemory(long addr, long length, byte b) {
        unsafe.setMemory(addr, length, b);
    }

    public static long allocate(long length) {
        long addr = unsafe.allocateMemory(length);
        if (debugEnabled) {
            synchronized (UnsafeMemory.allocationTracker) {
                allocationTracker.put(addr, new AllocationRecord(length));
            }
        }
        return addr;
    }

    /**
     * The tracker entry is removed before the memory is released.
     */
    public static void free(long address) {
        if (debugEnabled) {
            synchronized (UnsafeMemory.allocationTracker) {
                allocationTracker.remove(address);
            }
        }
        unsafe.freeMemory(address);
    }

    public static int getInt(long addr) {
        return unsafe.getInt(addr);
    }

    public static long getLong(long addr) {
        return unsafe.getLong(addr);
    }

    public static void putInt(long addr, int x) {
        unsafe.putInt(addr, x);
    }

    public static void putLong(long addr, long x) {
        unsafe.putLong(addr, x);
    }

    /**
     * offset counts from the array's first element; adding ARRAY_BYTE_BASE_OFFSET turns it into an
     * offset within the array object.
     */
    public static void copyFromArray(long addr, byte[] source, int offset, int length) {
        unsafe.copyMemory(source, sun.misc.Unsafe.ARRAY_BYTE_BASE_OFFSET + offset, null, addr, length);
    }

    public static void copyMemory(long source, long dest, long length) {
        unsafe.copyMemory(source, dest, length);
    }

    public static byte getByte(long x) {
        return unsafe.getByte(x);
    }

    public static void putByte(long x, byte b) {
        unsafe.putByte(x, b);
    }

    public static int arrayBaseOffset(Class<?> arrayClass) {
        return unsafe.arrayBaseOffset(arrayClass);
    }

    /**
     * A null from or to makes that side's address absolute native memory. Otherwise the address is
     * an offset inside the given object.
     */
    public static void copyBetween(Object from, long fromAddress, Object to, long toAddress, long len) {
        unsafe.copyMemory(from, fromAddress, to, toAddress, len);
    }

    public static char getChar(long x) {
        return unsafe.getChar(x);
    }

    public static double getDouble(long x) {
        return unsafe.getDouble(x);
    }

    public static float getFloat(long x) {
        return unsafe.getFloat(x);
    }

    public static short getShort(long x) {
        return unsafe.getShort(x);
    }
}
