/*
 * Wraps a DataOutput and adds writes of object ids at a width, 4 or 8 bytes, fixed at
 * construction. Every other write goes straight to the wrapped output.
 */
package com.zendeno.core.util;

import java.io.DataOutput;
import java.io.IOException;

public class SizedDataOutput implements com.zendeno.agent.io.ObjectTag {
    private DataOutput delegate;
    private int refSize;

    public SizedDataOutput(DataOutput delegate, int refSize) {
        this.delegate = delegate;
        this.refSize = refSize;
    }

    /**
     * With 4-byte ids the id is cast to int, so only its low 32 bits are written; -1 becomes FF FF
     * FF FF, which SizedDataInput.readId reads back as -1.
     */
    public void writeId(long id) throws IOException {
        if (refSize == 4) {
            writeInt((int) id);
        } else {
            writeLong(id);
        }
    }

    public int getIdSize() {
        return refSize;
    }

    public void write(int b) throws IOException {
        delegate.write(b);
    }

    public void write(byte b[]) throws IOException {
        delegate.write(b);
    }

    public void write(byte b[], int off, int len) throws IOException {
        delegate.write(b, off, len);
    }

    public void writeBoolean(boolean b) throws IOException {
        delegate.writeBoolean(b);
    }

    public void writeByte(int v) throws IOException {
        delegate.writeByte(v);
    }

    public void writeShort(int v) throws IOException {
        delegate.writeShort(v);
    }

    public void writeChar(int v) throws IOException {
        delegate.writeChar(v);
    }

    public void writeInt(int v) throws IOException {
        delegate.writeInt(v);
    }

    public void writeLong(long v) throws IOException {
        delegate.writeLong(v);
    }

    public void writeFloat(float v) throws IOException {
        delegate.writeFloat(v);
    }

    public void writeDouble(double v) throws IOException {
        delegate.writeDouble(v);
    }

    public void writeBytes(String s) throws IOException {
        delegate.writeBytes(s);
    }

    public void writeChars(String s) throws IOException {
        delegate.writeChars(s);
    }

    public void writeUTF(String str) throws IOException {
        delegate.writeUTF(str);
    }
}
