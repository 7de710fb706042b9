/*
 * Receives the records and references read for one node during a PathSearch pass and pushes
 * unvisited neighbours onto the shared frontier. Its fields alias breadthFirstSearch's state: the
 * visited bitset, the priority queue and the one-element found flag, which enqueue sets when it
 * meets the target. A new instance is made for each node with that node as parent, so every child
 * it queues records its predecessor.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.PriorityQueue;

final class PathVisitor extends ValueVisitor
{
    final boolean directed;
    final HeapContext nodeMap;
    final boolean useEdgeFilter;
    final int target;
    final boolean[] foundFlag;
    final BitSet visited;
    final PathNode parent;
    final PriorityQueue frontier;

    PathVisitor(boolean directed, HeapContext nodeMap, boolean useEdgeFilter, int target, boolean[] foundFlag, BitSet visited, PathNode parent, PriorityQueue frontier)
    {
        this.directed = directed;
        this.nodeMap = nodeMap;
        this.useEdgeFilter = useEdgeFilter;
        this.target = target;
        this.foundFlag = foundFlag;
        this.visited = visited;
        this.parent = parent;
        this.frontier = frontier;
    }

    @Override
    public boolean visitRecord(VisitContext context) throws IOException
    {
        // for known concrete classes, follow the values of the object-typed fields directly
        if (directed && context.getType() == RecordType.CONCRETE_CLASS)
        {
            ClassBase cls = (ClassBase) nodeMap.get(context.getIndex());
            if (cls != null)
            {
                ArrayList fieldOffsets = cls.getValues();
                // When the class's static field info is known, only object-typed fields are
                // followed, with their values read at the same index; otherwise every value is
                // tried.
                ArrayList<FieldInfo> fields = context.getSource() == null ? null : context.getSource().getStaticFields();
                if (fields == null)
                {
                    for (int i = 0; i < fieldOffsets.size(); i++)
                    {
                        if (enqueue(((Long) fieldOffsets.get(i)).intValue()))
                        {
                            // A hit on the target returns false at once and leaves the remaining
                            // values unvisited; a class record handled here returns false either
                            // way.
                            return false;
                        }
                    }
                }
                else
                {
                    for (int i = 0; i < fields.size(); i++)
                    {
                        if (((FieldInfo) fields.get(i)).isObjectType() && enqueue(((Long) fieldOffsets.get(i)).intValue()))
                        {
                            return false;
                        }
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean visitReference(int owner, int target, boolean weak) throws IOException
    {
        // Weak references are followed only when useEdgeFilter is set, and it is the owner id, not
        // the target, that gets queued.
        if (useEdgeFilter || !weak)
        {
            if (enqueue(owner))
            {
                return false;
            }
        }
        return true;
    }

    private boolean enqueue(int i)
    {
        // Ignores -1. When directed is set, ids present in the node map are never queued, though
        // an id equal to the target still counts as a hit.
        if (i != -1)
        {
            if (i == target)
            {
                foundFlag[0] = true;
                return true;
            }
            else if (!directed || nodeMap.get(i) == null)
            {
                if (!visited.get(i))
                {
                    // Setting the bit before queueing keeps an id from entering the frontier
                    // twice, whether it is reached here or in PathSearch's own neighbour loop.
                    visited.set(i);
                    PathNode child = new PathNode(i, parent);
                    frontier.add(child);
                }
            }
        }
        return false;
    }
}
