/*
 * Checks the text TreeDumpVisitor builds from pre- and post-visit calls: one node per line,
 * indented by its depth.
 */
package com.zendeno.core.util;

import com.zendeno.agent.io.Persistable;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TreeDumpVisitorTest {

    private static class Node implements Persistable {
        private final String name;

        Node(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    @Test
    public void nestedNodesAreIndentedThreeSpacesPerLevel() {
        Node root = new Node("root");
        Node child = new Node("child");
        TreeDumpVisitor visitor = new TreeDumpVisitor();
        visitor.preVisit(root);
        visitor.preVisit(child);
        visitor.postVisit(child);
        visitor.preVisit(new Node("sibling"));
        visitor.postVisit(child);
        visitor.postVisit(root);
        visitor.preVisit(new Node("next"));
        // Trace: root is at depth 0; child and sibling are at depth 1 and get three spaces; after
        // two post-visits, next is back at depth 0 with no indent.
        assertEquals("root\n   child\n   sibling\nnext\n", visitor.getText());
    }
}
