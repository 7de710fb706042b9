/*
 * Presents a mapped file as a bounds-checked buffer. The constructor opens the mapping through
 * MappedFiles and keeps its base address. Every typed get or put first passes checkBounds against
 * the caller-supplied capacity, then adds the offset to that base and goes through UnsafeMemory.
 * Byte-array copies use copyBetween with the byte[] base offset on the array side and a null
 * object with an absolute address on the native side. close releases the mapping, and clear and
 * export work on the whole [0, capacity) range.
 */
package com.zendeno.core.analysis.memory;

import com.zendeno.core.analysis.memory.export.MappedFileExporter;
import com.zendeno.core.util.MappedFiles;
import com.zendeno.core.util.Mapping;

import java.io.File;
import java.io.IOException;

public class MemoryBuffer implements AutoCloseable {
    /**
     * capacity is never read from the mapping; it is whatever the caller passed, and checkBounds
     * trusts it as the region's size.
     */
    private final long capacity, address;
    private final Mapping region;

    /**
     * Array contents sit this many bytes into a byte[] object, so copies add it to any index into
     * the array.
     */
    private static final int byteArrayBaseOffset = UnsafeMemory.arrayBaseOffset(byte[].class);

    public MemoryBuffer(File file, long capacity, boolean useMemory) throws IOException {
        this.capacity = capacity;
        region = MappedFiles.open(file, useMemory);
        // A failed mapping becomes an IOException here, so address is only read from a real
        // region.
        if (region == null) {
            throw new IOException("could not map " + file);
        }
        address = region.getAddress();
    }

    public int getInt(long offset) {
        checkBounds(offset, 4);
        return UnsafeMemory.getInt(offset + address);
    }

    /**
     * Accepts an access only if it starts at zero or later and its end p + s is within capacity.
     * For example, with capacity 16, getLong(8) ends at 16 and passes, but getLong(9) ends at 17
     * and throws.
     */
    private void checkBounds(long p, int s) {
        if (p < 0) {
            throw new IndexOutOfBoundsException("pos: " + p);
        }
        if (p + s > capacity) {
            throw new IndexOutOfBoundsException(p + s + " > " + capacity);
        }
    }

    public long getLong(long offset) {
        checkBounds(offset, 8);
        return UnsafeMemory.getLong(offset + address);
    }

    public void putInt(long offset, int value) {
        checkBounds(offset, 4);
        UnsafeMemory.putInt(offset + address, value);
    }

    public void putLong(long offset, long value) {
        checkBounds(offset, 8);
        UnsafeMemory.putLong(offset + address, value);
    }

    public void putBytes(long offset, byte[] value) {
        checkBounds(offset, value.length);
        UnsafeMemory.copyBetween(value, byteArrayBaseOffset, null, offset + address, value.length);
    }

    /**
     * skip indexes into value, not into the buffer. Both argument checks run before the length <=
     * 0 early return, so an out-of-range skip still throws even when nothing would be copied.
     */
    public void putBytesRange(long offset, byte[] value, int skip, int length) {
        if (skip + length > value.length) {
            throw new IllegalArgumentException("offset + length > data.length: " + skip + ", " + length + ", " + value.length);
        }
        if (skip < 0) {
            throw new IllegalArgumentException("offset: " + skip);
        }
        if (length <= 0) {
            return;
        }
        checkBounds(offset, length);
        UnsafeMemory.copyBetween(value, byteArrayBaseOffset + skip, null, offset + address, length);
    }

    /**
     * Always fills all of buf, so buf.length is the number of bytes read.
     */
    public void getBytes(long offset, byte[] buf) {
        checkBounds(offset, buf.length);
        UnsafeMemory.copyBetween(null, offset + address, buf, byteArrayBaseOffset, buf.length);
    }

    @Override
    public synchronized void close() {
        region.close();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        close();
    }

    public char getChar(long x) {
        checkBounds(x, 2);
        return UnsafeMemory.getChar(x + address);
    }

    public double getDouble(long x) {
        checkBounds(x, 8);
        return UnsafeMemory.getDouble(x + address);
    }

    public float getFloat(long x) {
        checkBounds(x, 4);
        return UnsafeMemory.getFloat(x + address);
    }

    public short getShort(long x) {
        checkBounds(x, 2);
        return UnsafeMemory.getShort(x + address);
    }

    public byte getByte(long x) {
        checkBounds(x, 1);
        return UnsafeMemory.getByte(x + address);
    }

    /**
     * Zeroes the full capacity from the base address in one call, with no checkBounds, since the
     * range is exactly the buffer.
     */
    public void clear() {
        UnsafeMemory.setMemory(address, capacity, (byte) 0);
    }

    public void export(File targetFile) throws IOException {
        MappedFileExporter.exportRegion(targetFile, address, capacity);
    }
}
