/*
 * Finds one reference path between two heap objects for a PathBetweenObjectsRequest. search tries
 * up to three breadth-first passes in a fixed order: forward from the source, then from the target
 * back to the source, then undirected. It stops at the first pass that yields a path. Each pass
 * drains a depth-ordered PathNode queue, handing the values read for each node to a PathVisitor
 * that shares the queue, visited bitset and found flag. An undirected pass also follows the node's
 * reference iterator and marks those steps with ReverseNode, and reconstructPath turns the parent
 * links into PathStep entries.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.response.PathBetweenObjectsResponse;
import com.zendeno.core.heap.ClassBase;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.PathStep;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.map.HeapContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.PriorityQueue;

/**
 * breadth-first search for an object path.
 */
public class PathSearch
{
    /**
     * breadth-first search through the object graph.
     *
     * @param analysis        a heap analysis
     * @param pathRequest a path request
     * @return a PathBetweenObjectsResponse representing a path through the object graph
     */
    public static PathBetweenObjectsResponse search(HeapAnalysisBase analysis, PathBetweenObjectsRequest pathRequest)
            throws IOException
    {
        try
        {
            List path = null;
            analysis.reportProgress(ProgressPhase.SEARCHING_FIRST_TO_SECOND, 0);
            if (pathRequest.isForward())
            {
                analysis.reportProgress(ProgressPhase.SEARCHING_FIRST_TO_SECOND, -1);
                // The forward pass runs whenever isForward is set; the later passes run only while
                // no path has been found.
                path = breadthFirstSearch(analysis, (int) pathRequest.getFrom(),
                        (int) pathRequest.getTo(), true, pathRequest.isUseEdgeFilter(), pathRequest.isConcreteOnly());
            }
            if (pathRequest.isReverse() && path == null)
            {
                analysis.reportProgress(ProgressPhase.SEARCHING_SECOND_TO_FIRST, -1);
                // The reverse pass swaps from and to but still passes true for directed.
                path = breadthFirstSearch(analysis, (int) pathRequest.getTo(),
                        (int) pathRequest.getFrom(), true, pathRequest.isUseEdgeFilter(), pathRequest.isConcreteOnly());
            }
            if (pathRequest.isUndirected() && path == null)
            {
                analysis.reportProgress(ProgressPhase.SEARCHING_UNDIRECTED, -1);
                path = breadthFirstSearch(analysis, (int) pathRequest.getFrom(),
                        (int) pathRequest.getTo(), false, pathRequest.isUseEdgeFilter(), pathRequest.isConcreteOnly());
            }
            return new PathBetweenObjectsResponse(path);
        }
        catch (OutOfMemoryError error)
        {
            error.printStackTrace();
            return new PathBetweenObjectsResponse(true);
        }
    }

    private static List breadthFirstSearch(HeapAnalysisBase analysis,
                                           int from, int to,
                                           boolean directed,
                                           boolean useEdgeFilter,
                                           boolean useAllClasses)
            throws IOException
    {
        PriorityQueue<PathNode> nodesToVisit = new PriorityQueue<>();
        BitSet visitedNodes = new BitSet();
        HeapContext map = analysis.getObjectsById();
        // Push first pathNode to queue
        nodesToVisit.add(new PathNode(from, null));
        // A one-element array lets PathVisitor report a hit back to this loop, and it is cleared
        // before each node.
        boolean[] found = new boolean[1];
        while (!nodesToVisit.isEmpty())
        {
            PathNode currentNode = nodesToVisit.remove();
            analysis.reportTick();
            int currentNodeID = currentNode.node;
            // iterate through references to get the list of neighbors to consider
            found[0] = false;
            // useAllClasses fills PathVisitor's directed argument. That argument decides whether
            // class records have their static values followed and whether map entries are kept out
            // of the queue.
            analysis.readValues(currentNodeID, new PathVisitor(useAllClasses, map, useEdgeFilter, to, found, visitedNodes, currentNode, nodesToVisit));
            if (found[0])
            {
                // The target gets a plain PathNode, so reconstructPath queries this last step with
                // the current node as the first argument.
                return reconstructPath(analysis, new PathNode(to, currentNode));
            }
            // The extra neighbour walk runs only in undirected passes, and it skips nodes found in
            // the id map when useAllClasses is set.
            if (!directed && (!useAllClasses || map.get(currentNodeID) == null))
            {
                // undirected search also walks the reference iterator of the current node
                IntIterator incomingReferences = analysis.openIterator(currentNodeID, useEdgeFilter, false);
                while (incomingReferences.hasNext())
                {
                    int neighbor = incomingReferences.next();
                    if (neighbor == to)
                    {
                        return reconstructPath(analysis, new ReverseNode(to, currentNode));
                    }

                    // -2 is the iterator's marker entry rather than an object id, so it is never
                    // queued.
                    if (neighbor != -2 && !visitedNodes.get(neighbor))
                    {
                        boolean validPath = false;
                        // A neighbour found in the id map is accepted only when one of its static
                        // values is the current node; any other neighbour is accepted outright.
                        ClassBase cls = (ClassBase) map.get(neighbor);
                        if (cls == null)
                        {
                            validPath = true;
                        }
                        else
                        {
                            ArrayList fieldOffsets = cls.getValues();
                            // Values and static fields are read as parallel lists. For example,
                            // fields [int count, Object cache] with values [5, 1234] and current
                            // node 1234 match at index 1 as an object field, while without field
                            // info every value, 5 included, is compared.
                            ArrayList<FieldInfo> fields = cls.getSource() == null ? null : cls.getSource().getStaticFields();
                            if (fields == null)
                            {
                                for (int j = 0; !validPath && j < fieldOffsets.size(); j++)
                                {
                                    if (((Long) fieldOffsets.get(j)).intValue() == currentNodeID)
                                    {
                                        validPath = true;
                                    }
                                }
                            }
                            else
                            {
                                for (int j = 0;  !validPath && j < fields.size(); j++)
                                {
                                    if (fields.get(j).isObjectType() && ((Long) fieldOffsets.get(j)).intValue() == currentNodeID)
                                    {
                                        validPath = true;
                                    }
                                }
                            }
                        }
                        if (validPath)
                        {
                            visitedNodes.set(neighbor);
                            // ReverseNode tells reconstructPath that this step must be looked up
                            // with its two arguments swapped.
                            nodesToVisit.add(new ReverseNode(neighbor, currentNode));
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Walks parent links from the end node back toward the search's start. Each adjacent pair is
     * expected to yield at least one reference, and the first one is used.
     */
    private static List reconstructPath(HeapAnalysisBase analysis, PathNode node)
            throws IOException
    {
        List path = new ArrayList();
        PathNode currentNode = node;
        PathNode parent = currentNode.parent;
        HeapObject parentInfo = null;
        while (parent != null)
        {
            List refs = new ArrayList();
            if (currentNode instanceof ReverseNode)
            {
                analysis.collectItems(refs, currentNode.node, parent.node);
                // The object paired with a step is parent.node for a ReverseNode and
                // currentNode.node otherwise; it is fetched only when the cached parentInfo has
                // another id.
                if (parentInfo == null || (int) parentInfo.getId() != parent.node)
                {
                    parentInfo = analysis.getObjectItem(parent.node, false);
                }
            }
            else
            {
                analysis.collectItems(refs, parent.node, currentNode.node);
                if (parentInfo == null || (int) parentInfo.getId() != currentNode.node)
                {
                    parentInfo = analysis.getObjectItem(currentNode.node, false);
                }
            }
            Reference r = (Reference) refs.get(0);
            path.add(new PathStep(r, parentInfo));
            // The reference's own item becomes the cache for the next step, which avoids a
            // getObjectItem call whenever its id matches the next object needed.
            parentInfo = ((ReferenceEntry) r).getItem();
            currentNode = parent;
            parent = currentNode.parent;
        }
        return path;
    }
}
