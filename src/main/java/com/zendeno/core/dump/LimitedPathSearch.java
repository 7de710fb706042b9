/*
 * Collects up to a requested number of reference paths that start at one object, exploring the
 * graph level by level from that object. search takes nodes from a depth-ordered queue and asks
 * the analysis for each node's neighbours. It turns every hit into a path through
 * buildFilteredPath, which rebuilds the references back to the start by following the SearchNode
 * parent links. A hit is either the -2 marker, which adds the object's own references, or, when
 * isLoadedOnly is set, a neighbour present in the objects-by-id map. Every kept path is appended
 * onto the one root ReferenceChain that the response carries.
 */
package com.zendeno.core.dump;

import com.zendeno.core.analysis.HeapAnalysisBase;
import com.zendeno.core.comm.data.request.PathToRootRequest;
import com.zendeno.core.comm.response.PathToRootResponse;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.Reference;
import com.zendeno.core.heap.ReferenceChain;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.core.util.collection.IntIterator;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.util.collection.set.IntBitSet;
import com.zendeno.core.util.collection.set.IntSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;
import java.util.PriorityQueue;

/**
 * breadth-first search for an object path.
 */
public class LimitedPathSearch
{
    /**
     * breadth-first search for a limited number of paths originating from a single object
     */
    public static PathToRootResponse search(HeapAnalysisBase analysis, PathToRootRequest pathQuery) throws IOException
    {
        try
        {
            ReferenceChain chains = new ReferenceChain(new Reference());
            boolean isEdgeCase = false;
            boolean depthFlag = pathQuery.isLoadedOnly();
            boolean reverse = pathQuery.isReverse();
            // Nodes compare by depth, so the queue always hands out the shallowest pending node
            // and the walk proceeds breadth first.
            PriorityQueue<SearchNode> queue = new PriorityQueue<>();
            // visited marks ids that were queued or kept as map hits, so no id is queued twice;
            // visitedSet separately guards the -2 handling.
            BitSet visited = new BitSet();
            HeapContext map = analysis.getObjectsById();
            IntSet visitedSet = new IntBitSet();
            SearchNode startNode = new NodeEntry(pathQuery.getStart().intValue(), null);
            queue.add(startNode);
            int count = 0;
            // A maxResults of 0 means no limit; otherwise the loop stops once count reaches it,
            // which is also how the inner break ends the whole search.
            while (!queue.isEmpty() && (pathQuery.getMaxResults() == 0 || count < pathQuery.getMaxResults()))
            {
                SearchNode node = queue.remove();
                analysis.reportTick();
                int currentId = node.getNode();
                List references;
                // The reverse flag picks the direction of the neighbour iterator, and the same
                // flag later relaxes the referent-field check in buildFilteredPath.
                IntIterator incomingReferences = analysis.openIterator(currentId, reverse, false);
                while (incomingReferences.hasNext())
                {
                    int next = incomingReferences.next();
                    // the marker -2 records the current object's own references
                    if (next == -2)
                    {
                        // handle each object only once
                        if (visitedSet.add(currentId))
                        {
                            ReferenceChain chain = buildFilteredPath(chains, node, analysis, pathQuery.isFiltered(), reverse);
                            // A null chain means the path could not be rebuilt or was rejected,
                            // and such a hit is not counted.
                            if (chain != null)
                            {
                                references = new ArrayList();
                                analysis.collectReferences(currentId, references);
                                for (Iterator j = references.iterator(); j.hasNext(); )
                                {
                                    chain.append((Reference) j.next());
                                }
                                count++;
                                if (count == pathQuery.getMaxResults() && pathQuery.getMaxResults() > 0)
                                {
                                    break;
                                }
                            }
                        }
                        continue;
                    }
                    // Map hits are recorded but never queued, so the walk does not pass through
                    // them; the id is marked visited only when its path is kept.
                    if (depthFlag && map.get((int) next) != null)
                    {
                        // reached a class
                        // record result and continue search
                        ReferenceChain chain = buildFilteredPath(chains, node, analysis, pathQuery.isFiltered(), reverse);
                        if (chain != null)
                        {
                            references = new ArrayList();
                            analysis.collectItems(references, (int) next, currentId);
                            for (Iterator j = references.iterator(); j.hasNext(); )
                            {
                                chain.append((Reference) j.next());
                            }
                            visited.set((int) next);
                            count++;
                            if (count == pathQuery.getMaxResults() && pathQuery.getMaxResults() > 0)
                            {
                                break;
                            }
                        }
                        continue;
                    }
                    // Marking at enqueue time rather than at removal keeps each id in the queue at
                    // most once.
                    if (!visited.get((int) next))
                    {
                        visited.set((int) next);
                        SearchNode child = new NodeEntry((int) next, node);
                        queue.add(child);
                    }
                }
            }
            // isEdgeCase is never changed, so a normal result always passes false.
            return new PathToRootResponse(chains, isEdgeCase);
        }
        catch (OutOfMemoryError error)
        {
            // Running out of memory ends the search with the response built from true instead of
            // the collected chains.
            error.printStackTrace();
            return new PathToRootResponse(true);
        }
    }

    /**
     * appends the references along the path from the start node to <code>child</code> to the chain.
     * returns null if two nodes of the path are not connected or, unless <code>reverse</code> is set,
     * the path passes a referent instance field.
     */
    private static ReferenceChain buildFilteredPath(ReferenceChain chains, SearchNode child, HeapAnalysisBase analysis, boolean filtered, boolean reverse)
            throws IOException
    {
        // Parent links run from the child back to the start, so this list holds the child first
        // and the start node last.
        ArrayList<SearchNode> path = new ArrayList();
        SearchNode targetNode = child;
        while (targetNode != null)
        {
            path.add(targetNode);
            targetNode = targetNode.getParent();
        }
        List<Reference> partialPath = new ArrayList();
        SearchNode prevNode = (SearchNode) path.get(path.size() - 1);
        // Walks from the start toward the child and takes the first reference between each
        // adjacent pair. For a start A, then B, then child C, the list is [C, B, A], and the loop
        // looks up B against A, then C against B.
        for (int i = path.size() - 2; i >= 0; i--)
        {
            SearchNode pathNode = path.get(i);
            List refs = new ArrayList();
            analysis.collectItems(refs, pathNode.getNode(), prevNode.getNode());
            if (refs.size() == 0)
            {
                return null;
            }
            Reference r = (Reference) refs.get(0);
            // The field list of the reference's target class is indexed by the reference's index
            // to find the field the step runs through.
            ArrayList fieldOffsets = ((CodeLocation) analysis.getClassIndex().get(r.getTargetId().longValue())).getInstanceFields();
            if (fieldOffsets != null && !reverse && r.getType() == ReferenceType.INSTANCE_FIELD)
            {
                if (((FieldInfo) fieldOffsets.get(r.getIndex())).isReferentField())
                {
                    return null;
                }
            }
            partialPath.add(r);
            prevNode = pathNode;
        }
        if (filtered)
        {
            // When filtering is requested, the step list goes through the data store's
            // mergeLinkedLists before it is appended.
            partialPath = analysis.getDataStore().mergeLinkedLists(partialPath);
        }
        for (Iterator i = partialPath.iterator(); i.hasNext(); )
        {
            // Each step is appended onto the root chain passed in, and the value after the last
            // append is what is returned.
            chains = chains.append((Reference) i.next());
        }
        return chains;
    }

}
