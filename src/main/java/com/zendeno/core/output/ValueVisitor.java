/*
 * Callback interface for walking one record's values. visitRecord can refuse a record and accepts
 * by default, while the primitive callbacks and visitEnd do nothing by default. Only
 * visitReference must be written, and its boolean result lets the visitor stop a walk, as
 * OutgoingReferenceWriter.accept does.
 */
package com.zendeno.core.output;

import java.io.IOException;

public abstract class ValueVisitor {

    public boolean visitRecord (VisitContext context) throws IOException {
        return true;
    }

    public void visitEnd () throws IOException {
    }

    public void visitBoolean (int index, boolean value) throws IOException {
    }

    public void visitByte (int index, byte value) throws IOException {
    }

    public void visitShort (int index, short value) throws IOException {
    }

    public void visitInt (int index, int value) throws IOException {
    }

    public void visitLong (int index, long value) throws IOException {
    }

    public void visitFloat (int index, float value) throws IOException {
    }

    public void visitDouble (int index, double value) throws IOException {
    }

    public void visitChar (int index, char value) throws IOException {
    }

    abstract public boolean visitReference (int index, int referenceType, boolean outgoing) throws IOException;

}
