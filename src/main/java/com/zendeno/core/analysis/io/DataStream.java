package com.zendeno.core.analysis.io;

import com.zendeno.agent.io.ArrayVisitContext;
import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.analysis.memory.MemoryBuffer;
import com.zendeno.core.analysis.memory.ReversedMemoryBuffer;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Random-access reader of big-endian data (a heap dump, an analysis file) over a memory-mapped
 * file region. Positions count from the start of the region. Ids are read 4 or 8 bytes wide, as
 * set with setIdSize. Reads past the end of the file throw IndexOutOfBoundsException.
 */
public class DataStream implements ArrayVisitContext {
    private final File file;
    private final HeapAnalysisBase analysis;
    private final long start;
    private final long length;
    private final MemoryBuffer buffer;
    private long position;
    /**
     * Must be set to the id size of the dump before the first id is read; a wrong width shifts
     * every later position.
     */
    private int idSize = 4;
    private Closeable attached;

    private DataStream(File file, long start, long end, HeapAnalysisBase analysis, boolean forWriting) throws IOException {
        this.file = file;
        this.start = start;
        this.length = end - start;
        this.analysis = analysis;
        // The whole file is mapped, whatever the region; reads add start to the position instead.
        long fileLength = file.length();
        if (fileLength == 0) {
            // an empty file cannot be mapped, and there is nothing to read
            buffer = null;
        } else if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
            // On little-endian hosts a ReversedMemoryBuffer is used, so that multi-byte values
            // still come out big-endian.
            buffer = new ReversedMemoryBuffer(file, fileLength, forWriting);
        } else {
            buffer = new MemoryBuffer(file, fileLength, forWriting);
        }
    }

    /**
     * A stream over the bytes from start to end of the file.
     */
    public static DataStream open(File file, long start, long end, HeapAnalysisBase analysis) throws IOException {
        return new DataStream(file, start, end, analysis, false);
    }

    /**
     * A stream over the whole file.
     */
    public static DataStream open(File file, HeapAnalysisBase analysis, boolean forWriting) throws IOException {
        return new DataStream(file, 0, file.length(), analysis, forWriting);
    }

    public File getFile() {
        return file;
    }

    public HeapAnalysisBase getAnalysis() {
        return analysis;
    }

    public int getIdSize() {
        return idSize;
    }

    public void setIdSize(int idSize) {
        this.idSize = idSize;
    }

    public long getPosition() {
        return position;
    }

    public void seek(long position) {
        this.position = position;
    }

    /**
     * The length of the region.
     */
    public long length() {
        return length;
    }

    public void skip(long n) {
        // There is no bounds check; a position past the end fails only on the next read.
        position += n;
    }

    public int skipBytes(int n) {
        position += n;
        return n;
    }

    /**
     * 4-byte ids are sign-extended.
     */
    public long readId() {
        // A 4-byte id of 0xFFFFFFFF comes back as -1, not 4294967295.
        return idSize == 4 ? readInt() : readLong();
    }

    public byte readByte() {
        return readByteAt(position++);
    }

    public int readUnsignedByte() {
        return readByte() & 0xFF;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public short readShort() {
        // Positions are relative to the region, so start is added for every read from the buffer.
        short value = buffer().getShort(start + position);
        position += 2;
        return value;
    }

    public int readUnsignedShort() {
        return readShort() & 0xFFFF;
    }

    public char readChar() {
        char value = buffer().getChar(start + position);
        position += 2;
        return value;
    }

    public int readInt() {
        int value = readIntAt(position);
        position += 4;
        return value;
    }

    public long readLong() {
        long value = readLongAt(position);
        position += 8;
        return value;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public void readFully(byte[] bytes) {
        buffer().getBytes(start + position, bytes);
        position += bytes.length;
    }

    public void readFully(byte[] bytes, int offset, int count) {
        // Goes through a temporary array because readFully(byte[]) always fills a whole array.
        byte[] part = new byte[count];
        readFully(part);
        System.arraycopy(part, 0, bytes, offset, count);
    }

    public String readUTF() throws IOException {
        // Reads a 2-byte length followed by that many bytes of modified UTF-8, as DataInputStream
        // writes it.
        return DataInputStream.readUTF(this);
    }

    /**
     * Dump data holds no text lines.
     */
    public String readLine() {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads at a position of the region without moving the stream position.
     */
    public byte readByteAt(long at) {
        return buffer().getByte(start + at);
    }

    public int readIntAt(long at) {
        return buffer().getInt(start + at);
    }

    public long readLongAt(long at) {
        return buffer().getLong(start + at);
    }

    /**
     * A stream that is closed together with this one, such as the output the file was written
     * with.
     */
    public void attach(Closeable stream) {
        // Only one stream is kept; a second call replaces the first, which close then does not
        // close.
        this.attached = stream;
    }

    /**
     * Errors from closing the attached stream are ignored.
     */
    public void close() {
        // The buffer is null for an empty file, which was never mapped.
        if (buffer != null) {
            buffer.close();
        }
        if (attached != null) {
            try {
                attached.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Closes the stream and deletes its file.
     */
    public void dispose() {
        close();
        // A file that cannot be deleted now is deleted when the JVM exits.
        if (!file.delete()) {
            file.deleteOnExit();
        }
    }

    private MemoryBuffer buffer() {
        if (buffer == null) {
            // Every read from an empty file ends here.
            throw new IndexOutOfBoundsException("empty file " + file);
        }
        return buffer;
    }
}
