/*
 * Funnels every primitive callback into one writeValue call with the value boxed in its wrapper
 * type, leaving subclasses to write writeValue and visitReference.
 */
package com.zendeno.core.output;

import java.io.IOException;

public abstract class ValueWriterAdapter extends ValueVisitor {

    final ValueVisitor delegate;

    public ValueWriterAdapter (ValueVisitor delegate) {
        this.delegate = delegate;
    }

    /**
     * Receives the callback's index unchanged in its type parameter: visitInt(2, 7) calls
     * writeValue(2, Integer 7), and visitChar(0, 'a') calls writeValue(0, Character 'a').
     */
    protected abstract void writeValue (int type, Object value);

    public void visitBoolean (int index, boolean value) throws IOException {
        writeValue(index, Boolean.valueOf(value));
    }

    public void visitByte (int index, byte value) throws IOException {
        writeValue(index, Byte.valueOf(value));
    }

    public void visitShort (int index, short value) throws IOException {
        writeValue(index, Short.valueOf(value));
    }

    public void visitInt (int index, int value) throws IOException {
        writeValue(index, Integer.valueOf(value));
    }

    public void visitLong (int index, long value) throws IOException {
        writeValue(index, Long.valueOf(value));
    }

    public void visitFloat (int index, float value) throws IOException {
        writeValue(index, Float.valueOf(value));
    }

    public void visitDouble (int index, double value) throws IOException {
        writeValue(index, Double.valueOf(value));
    }

    public void visitChar (int index, char value) throws IOException {
        writeValue(index, Character.valueOf(value));
    }

}
