/*
 * Leaf node for one primitive field value of a heap object. It holds the field, its index, the
 * value and the owning object, and reports them under the same property keys that ReferenceNode
 * uses.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.tree.BaseTreeNode;
import com.zendeno.core.heap.FieldInfo;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.HeapReference;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.calltree.icon.TreeNodeKind;

import java.util.Map;

public class PrimitiveDataNode extends BaseTreeNode implements TreeNodeKind
{
    private FieldInfo field;
    private Object value;
    private HeapObject owner;
    private int fieldIndex;
    private HeapReference references;

    public PrimitiveDataNode(FieldInfo field, int index, Object value,
           HeapObject owner, ReferenceType type)
    {
        this.field = field;
        this.value = value;
        this.owner = owner;
        this.fieldIndex = index;
        // The HeapReference is built from owner, type and field index; only its type is read back,
        // in addProperties.
        references = new HeapReference(owner, type, fieldIndex);
    }

    public FieldInfo getField()
    {
        return field;
    }

    public int getFieldIndex()
    {
        return fieldIndex;
    }

    public Object getValue()
    {
        return value;
    }

    public HeapObject getOwner()
    {
        return owner;
    }

    public void addProperties(Map properties)
    {
        ReferenceType type = references.getType();
        String typeName = type.toString();
        properties.put(ReferenceNode.REFERENCE_TYPE_KEY, typeName);
        
        String name = field.getName();
        // The name is added unless it merely repeats the type text; for field references it is
        // always added.
        if (!name.equals(typeName) || type.isFieldReference())
            properties.put(ReferenceNode.REFERENCE_NAME_KEY, name);
    
        // A null value, which the renderer allows, is put as the text "null".
        properties.put("value", String.valueOf(value));
    }

    public String getKindName()
    {
        return "primitiveData";
    }

    public boolean isObjectNode()
    {
        // Marks this as a non-object node, unlike HeapObjectNode, which returns true.
        return false;
    }
}
