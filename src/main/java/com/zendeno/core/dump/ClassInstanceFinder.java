/*
 * Checks whether a record read from the heap is an instance of a named class or subclass, or an
 * object array when the name is "[L", and whether it refers to a target object. visitRecord
 * decides whether the record's references are visited at all and remembers its class.
 * visitReference then matches the target id and, when a field name is given, the field at that
 * index. On a match the class goes into the caller's one-slot array and the visit stops.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;
import java.util.List;

class ClassInstanceFinder extends ValueVisitor
{

    @Override
    public boolean visitRecord(VisitContext visitContext)
        throws IOException
    {
        if(visitContext.getType() == RecordType.INSTANCE_OF_CLASS && visitContext.getSource() != null && owner.classMatches(visitContext.getSource(), className, matchSubclasses))
        {
            lastClass = visitContext.getSource();
            fields = visitContext.getSource().getInstanceFields();
            return true;
        }
        if(className.equals("[L") && visitContext.getType() == RecordType.OBJECT_ARRAY)
        {
            lastClass = visitContext.getSource();
            return true;
        } else
        {
            return false;
        }
    }

    @Override
    public boolean visitReference(int targetId, int fieldIndex, boolean flag)
        throws IOException
    {
        // A null targetFieldName accepts a reference from any field; otherwise fields, the
        // instance field list of the last matched class, names the field at fieldIndex.
        if(targetId == targetObject && (targetFieldName == null || ((FieldInfo)fields.get(fieldIndex)).getName().equals(targetFieldName)))
        {
            // The shared slot carries the result back to findObjectOfClass, which checks it after
            // each record it reads.
            resultSlot[0] = lastClass;
            return false;
        } else
        {
            return true;
        }
    }

    ClassInstanceFinder(CollectionWalker collectionWalker, String name, boolean subclasses, int objectId, String fieldName, CodeLocation slot[])
    {
        super();
        owner = collectionWalker;
        className = name;
        matchSubclasses = subclasses;
        targetObject = objectId;
        targetFieldName = fieldName;
        resultSlot = slot;
    }

    final String className;
    final boolean matchSubclasses;
    List fields;
    CodeLocation lastClass;
    /**
     * One-element array owned by the caller; it stays null until a match is found.
     */
    final CodeLocation resultSlot[];
    final int targetObject;
    final String targetFieldName;
    final CollectionWalker owner;
}
