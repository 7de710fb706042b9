/*
 * Visitor that checks a record and its references, reporting through one-element flag arrays
 * shared with the caller. matchedFlags[0] is set for an object array when matchObjectArrays is on,
 * or for a non-class record of the named class. foundFlags[0] is set for a reference of the target
 * type held in one of the target fields. visitRecord must run first, since it stores the instance
 * field list that visitReference indexes into.
 */
package com.zendeno.core.dump;

import com.zendeno.core.output.ValueVisitor;
import com.zendeno.core.output.VisitContext;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.RecordType;

import java.io.IOException;
import java.util.List;

class Owner extends ValueVisitor
{
    final boolean matchObjectArrays;
    final CollectionWalker owner;

    List matchedFields;
    final boolean[] matchedFlags;
    final String className;
    final FieldInfo[] targetFields;
    final long targetFieldId;
    final boolean[] foundFlags;

    Owner(CollectionWalker owner, boolean matchObjectArrays, boolean[] matchedFlags, String className, FieldInfo[] targetFields, long targetFieldId, boolean[] foundFlags)
    {
        this.owner = owner;
        this.matchObjectArrays = matchObjectArrays;
        this.matchedFlags = matchedFlags;
        this.className = className;
        this.targetFields = targetFields;
        this.targetFieldId = targetFieldId;
        this.foundFlags = foundFlags;
    }

    @Override
    public boolean visitRecord(VisitContext ctx) throws IOException
    {
        // Returning false after setting a flag ends the check for this record. True is returned
        // only when there are target fields to look for in an instance.
        if (ctx.getType()==RecordType.OBJECT_ARRAY && matchObjectArrays) {
            matchedFlags[0] = true;
            return false;
        }
        if (ctx.getType()!=RecordType.CONCRETE_CLASS && ctx.getSource()!=null && ctx.getSource().getName().equals(className)) {
            matchedFlags[0] = true;
            return false;
        }
        if (targetFields.length>0 && ctx.getType()==RecordType.INSTANCE_OF_CLASS && ctx.getSource()!=null) {
            matchedFields = ctx.getSource().getInstanceFields();
            return true;
        }
        return false;
    }

    @Override
    public boolean visitReference(int refTypeId, int index, boolean softRef) throws IOException
    {
        // The reference index is a position in the recorded instance field list, so index 2 is
        // compared with the third field of the instance's class.
        if (refTypeId==targetFieldId) {
            for (FieldInfo targetField : targetFields) {
                if (matchedFields.get(index).equals(targetField)) {
                    foundFlags[0] = true;
                    return false;
                }
            }
        }
        return true;
    }
}
