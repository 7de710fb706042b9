/*
 * Wraps a DataInput and adds reads of object ids whose width, 4 or 8 bytes, is fixed at
 * construction. Every other read goes straight to the wrapped input.
 */
package com.zendeno.core.util;

import com.zendeno.agent.io.ArrayVisitContext;

import java.io.DataInput;
import java.io.IOException;

public class SizedDataInput implements ArrayVisitContext {
    private DataInput delegate;
    private int refSize;

    public SizedDataInput(DataInput delegate, int refSize) {
        this.delegate = delegate;
        this.refSize = refSize;
    }

    /**
     * Any refSize other than 4 reads 8 bytes; a 4-byte id is widened with its sign, so bytes FF FF
     * FF FF come back as -1.
     */
    public long readId() throws IOException {
        return refSize == 4 ? readInt() : readLong();
    }

    /**
     * Same choice as readId, but the width comes from the argument.
     */
    public long readSized(int size) throws IOException {
        return size == 4 ? readInt() : readLong();
    }

    /**
     * FieldInfo.skipValue passes this value to valueSize to size reference fields.
     */
    public int getIdSize() {
        return refSize;
    }

    public void readFully(byte b[]) throws IOException {
        delegate.readFully(b);
    }

    public void readFully(byte b[], int off, int len) throws IOException {
        delegate.readFully(b, off, len);
    }

    public int skipBytes(int n) throws IOException {
        return delegate.skipBytes(n);
    }

    public boolean readBoolean() throws IOException {
        return delegate.readBoolean();
    }

    public byte readByte() throws IOException {
        return delegate.readByte();
    }

    public int readUnsignedByte() throws IOException {
        return delegate.readUnsignedByte();
    }

    public short readShort() throws IOException {
        return delegate.readShort();
    }

    public int readUnsignedShort() throws IOException {
        return delegate.readUnsignedShort();
    }

    public char readChar() throws IOException {
        return delegate.readChar();
    }

    public int readInt() throws IOException {
        return delegate.readInt();
    }

    public long readLong() throws IOException {
        return delegate.readLong();
    }

    public float readFloat() throws IOException {
        return delegate.readFloat();
    }

    public double readDouble() throws IOException {
        return delegate.readDouble();
    }

    public String readLine() throws IOException {
        return delegate.readLine();
    }

    public String readUTF() throws IOException {
        return delegate.readUTF();
    }
}
