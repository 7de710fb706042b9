/*
 * Reads one node of a hash bucket chain into a SearchState: the key field named by the caller, the
 * value field and the next link. A TreeBin record only supplies its first node as the next link.
 * ChainVisitor therefore moves into the bin's node list without reporting anything for the bin
 * itself.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.FieldInfo;

import java.io.IOException;
import java.util.ArrayList;

class MapNodeReader extends ValueVisitor
{

    @Override
    public boolean visitRecord(VisitContext visitContext)
        throws IOException
    {
        if(visitContext.getSource() != null)
        {
            fields = visitContext.getSource().getInstanceFields();
            if(visitContext.getSource().getName().equals("java.util.HashMap$TreeBin"))
                treeBin = true;
        }
        // A null source leaves fields null and stops the read.
        return fields != null;
    }

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        String name = ((FieldInfo)fields.get(fieldIndex)).getName();
        if(treeBin)
        {
            // a TreeBin only leads on to its first node
            if(name.equals("first"))
                out.currentIndex = targetId;
        } else
        {
            // Any reference read from a non-TreeBin node marks the state finished, so ChainVisitor
            // reports its key and value ids.
            out.finished = true;
            if(name.equals(targetField))
                out.firstIndex = targetId;
            else
            if(name.equals("value"))
                out.lastIndex = targetId;
            else
            if(name.equals("next"))
                out.currentIndex = targetId;
        }
        return true;
    }

    MapNodeReader(CollectionWalker collectionWalker, SearchState searchState, String fieldName)
    {
        super();
        owner = collectionWalker;
        out = searchState;
        targetField = fieldName;
    }

    ArrayList fields;
    final SearchState out;
    final String targetField;
    private boolean treeBin;
    final CollectionWalker owner;
}
