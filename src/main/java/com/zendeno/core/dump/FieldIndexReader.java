/*
 * Reads the fields of one object and, for each requested field name, stores the id its reference
 * points to at the same position in the caller's result array.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.FieldInfo;

import java.io.IOException;
import java.util.ArrayList;

class FieldIndexReader extends ValueVisitor
{

    @Override
    public boolean visitRecord(VisitContext visitContext)
        throws IOException
    {
        fields = visitContext.getSource().getInstanceFields();
        // Returning false when the class has no field list skips the references, leaving the
        // results as the caller set them (-1 in readFieldIndices).
        return fields != null;
    }

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        String name = ((FieldInfo)fields.get(fieldIndex)).getName();
        for(int k = 0; k < names.length; k++)
            if(names[k].equals(name))
                indices[k] = targetId;

        return true;
    }

    FieldIndexReader(CollectionWalker collectionWalker, String fieldNames[], int results[])
    {
        super();
        owner = collectionWalker;
        names = fieldNames;
        indices = results;
    }

    ArrayList fields;
    final String names[];
    final int indices[];
    final CollectionWalker owner;
}
