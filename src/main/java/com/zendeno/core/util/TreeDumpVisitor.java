/*
 * Builds a text outline of a visited tree. preVisit appends the node's toString on its own line,
 * indented by the current depth in spaces, then adds 3 to the depth. postVisit takes the 3 away
 * again, so a child prints 3 spaces deeper than its parent. Contexts must be Persistable or the
 * cast throws ClassCastException.
 */
package com.zendeno.core.util;

import com.zendeno.agent.io.Persistable;

public class TreeDumpVisitor extends NullVisitor {
    private StringBuffer buffer = new StringBuffer();
    private int depth = 0;

    public TreeDumpVisitor() {
    }

    public boolean enter(Persistable p) {
        for (int i = 0; i < depth; i++) buffer.append(" ");
        buffer.append(p);
        buffer.append("\n");
        {
            depth += 3;
            return true;
        }
    }

    public void leave(Persistable p) {
        depth -= 3;
    }

    public String getText() {
        return buffer.toString();
    }

    public void postVisit(Object context) {
        leave((Persistable) context);
    }

    public boolean preVisit(Object context) {
        return enter((Persistable) context);
    }
}
