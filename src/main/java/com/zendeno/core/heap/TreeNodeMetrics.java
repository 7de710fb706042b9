package com.zendeno.core.heap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A node of a recorded allocation tree: a method on the allocating call stacks or a class of
 * allocated objects, with the allocated size and the number of allocations below it.
 */
public class TreeNodeMetrics {
    private final NodeKey nodeKey;
    private long size;
    private int count;
    private final List children = new ArrayList();

    /**
     * @param method    the method of the node, null for a class node or the root
     * @param className the class of the allocated objects of a class node, otherwise null
     */
    public TreeNodeMetrics(MethodInfo method, String className, long size, int count) {
        this.nodeKey = new NodeKey(method, className);
        this.size = size;
        this.count = count;
    }

    public NodeKey getNodeKey() {
        return nodeKey;
    }

    public long getSize() {
        return size;
    }

    public int getCount() {
        return count;
    }

    public void add(long size, int count) {
        this.size += size;
        // The amounts are added to this node only; its parent is not changed.
        this.count += count;
    }

    public List getChildren() {
        return children;
    }

    /**
     * The child with the key of the given node, added empty when there is none yet.
     */
    public TreeNodeMetrics getChild(NodeKey key) {
        for (Iterator it = children.iterator(); it.hasNext(); ) {
            TreeNodeMetrics child = (TreeNodeMetrics)it.next();
            // Children are found by key equality, so a method or class appears at most once under
            // each parent.
            if (child.nodeKey.equals(key)) {
                return child;
            }
        }
        // A new child starts with size 0 and count 0, and it stays in the tree even if nothing is
        // added to it later.
        TreeNodeMetrics child = new TreeNodeMetrics(key.method, key.className, 0, 0);
        children.add(child);
        return child;
    }

    /**
     * What a node stands for among its siblings: its method or its allocated class.
     */
    public static class NodeKey {
        private final MethodInfo method;
        private final String className;

        NodeKey(MethodInfo method, String className) {
            this.method = method;
            this.className = className;
        }

        public MethodInfo getMethod() {
            return method;
        }

        public String getClassName() {
            return className;
        }

        /**
         * A key of neither method nor class stands for the whole tree.
         */
        public boolean isPlaceholder() {
            // Both parts are null only for the root.
            return method == null && className == null;
        }

        public boolean equals(Object o) {
            if (!(o instanceof NodeKey)) {
                return false;
            }
            NodeKey other = (NodeKey)o;
            // Methods are compared by id and not by identity, so two MethodInfo objects read for
            // the same method give equal keys.
            return (method == null ? other.method == null : other.method != null && method.getId().equals(other.method.getId()))
                    && (className == null ? other.className == null : className.equals(other.className));
        }

        public int hashCode() {
            // The hash uses the same method id and class name as equals. The id of a non-null
            // method must not be null.
            return (method == null ? 0 : method.getId().hashCode()) * 31 + (className == null ? 0 : className.hashCode());
        }
    }
}
