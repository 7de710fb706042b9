/*
 * Checks how StackTraceList turns the selected row into a MethodLocation and enables the source
 * and bytecode actions. Only rows of the form class.method(params) yield a location; a placeholder
 * text and a StackFrameItem header yield null.
 */
package com.zendeno.frontend.stacktrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Rows of a stack trace list are parsed into class, method and parameter descriptor for "Show
 * Source" and "Show Bytecode".
 */
public class StackTraceListTest {

    @Test
    public void selectedFrameIsParsedIntoClassMethodAndDescriptor() {
        StackTraceList list = new StackTraceList(new Object[] {
            "com.acme.Cache.put(int, java.lang.String[ ], long[][]) (line: 42)",
            "com.acme.Cache.clear()",
            "<no stack trace was recorded>",
            new StackFrameItem("Thread \"main\"", null, false),
        }, null);

        list.setSelectedIndex(0);
        MethodLocation frame = list.getSelectedFrame();
        assertEquals("com.acme.Cache", frame.getClassName());
        assertEquals("put", frame.getMethodName());
        // Parameters become JVM descriptor letters: int is I, java.lang.String[ ] (with the space
        // inside the brackets) is [Ljava/lang/String;, long[][] is [[J; the "(line: 42)" suffix is
        // dropped and no return type is appended.
        assertEquals("(I[Ljava/lang/String;[[J)", frame.getDescriptor());
        assertTrue(list.sourceAction.isEnabled());

        list.setSelectedIndex(1);
        assertEquals("()", list.getSelectedFrame().getDescriptor());

        list.setSelectedIndex(2);
        assertNull(list.getSelectedFrame());
        assertFalse(list.bytecodeAction.isEnabled());

        list.setSelectedIndex(3);
        assertNull(list.getSelectedFrame());
    }
}
