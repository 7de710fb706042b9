package com.zendeno.core.heap;

/**
 * A frame of a recorded stack trace: the method by its id and the line number, 0 or less when
 * there is none.
 */
public class StackFrame {
    private final long methodId;
    /**
     * The line number is a short, so it ranges from -32768 to 32767; 0 or less means there is
     * none.
     */
    private final short lineNumber;

    public StackFrame(long methodId, short lineNumber) {
        this.methodId = methodId;
        this.lineNumber = lineNumber;
    }

    public long getMethodId() {
        return methodId;
    }

    public short getLineNumber() {
        return lineNumber;
    }
}
