/*
 * Base tree node for a heap object reached through one reference. It stores that ReferenceEntry, a
 * lazily built description, and cycle, GC-path and flag markers that other code sets. Nodes sort
 * by reference type and then by the plain text of their description, and their property map adds
 * reference type and name to the object properties. Subclasses supply createDescription and the
 * view context.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.core.heap.StyledLabel;
import com.zendeno.core.heap.ReferenceType;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;

import java.util.Map;

import javax.swing.tree.TreeNode;

abstract public class ReferenceNode extends HeapObjectNode implements Comparable
{
    public static final String REFERENCE_TYPE_KEY = "referenceType";
    public static final String REFERENCE_NAME_KEY = "referenceName";
    
    private ReferenceEntry reference;
    private ViewContext viewContext;

    private boolean cycle;
    private boolean inGcPath;
    private boolean flagged = false;
    private StyledLabel cachedDescription;

    protected ReferenceNode(HeapObject obj, ReferenceEntry reference, ViewContext viewContext)
    {
        super(obj);
        
        this.reference = reference;
        this.viewContext = viewContext;
    }

    abstract protected StyledLabel createDescription();

    public int compareByReference(ReferenceNode other)
    {
        // Reference types compare in enum declaration order; only ties fall back to the
        // description text.
        int direction = reference.getType().compareTo(other.reference.getType());
        if (direction != 0)
            return direction;
        else {
            return getDescription().getPlainText().compareTo(other.getDescription().getPlainText());
        }
    }

    public StyledLabel getDescription()
    {
        // Built once on first use and then reused, including by sorting, which calls this for both
        // nodes.
        if (cachedDescription == null)
            cachedDescription = createDescription();
        
        return cachedDescription;
    }

    public ReferenceEntry getReference()
    {
        return reference;
    }

    public boolean isCycle()
    {
        return cycle;
    }

    public void setCycle(boolean cycle)
    {
        this.cycle = cycle;
    }

    public boolean isInGcPath()
    {
        return inGcPath;
    }

    public void setInGcPath(boolean inGcPath)
    {
        this.inGcPath = inGcPath;
    }

    public boolean isFlagged()
    {
        return flagged;
    }

    public void setFlagged(boolean flagged)
    {
        this.flagged = flagged;
    }

    public boolean sameReferenceAs(ReferenceNode other)
    {
        // Both the object and the reference must be equal; other must be non-null.
        return super.sameObjectAs(other) && reference.equals(other.reference);
    }

    protected ViewContext getViewContext()
    {
        return viewContext;
    }

    /**
     * Checks if an ancestor node up in the tree represents the given object. 
     */
    public boolean hasAncestorObject(HeapObject object)
    {
        if (object == null)
            return false;

        TreeNode t = getParent();
        // The walk stops at the first ancestor that is not a ReferenceNode, such as the tree root,
        // so only the reference chain is searched.
        while (t instanceof ReferenceNode) {
            ReferenceNode parent = (ReferenceNode)t;
            if (parent.getObject().equals(object))
                return true;
            
            t = t.getParent();
        }
        
        return false;
    }

    @Override
    public boolean isDefaultExpanded()
    {
        return false;
    }

    @Override
    public void addProperties(Map properties)
    {
        super.addProperties(properties);
        
        ReferenceType type = getReference().getType();
        String typeName = type.toString();
        properties.put(REFERENCE_TYPE_KEY, typeName);
        
        String name = getDescription().getPlainText();
        // Same rule as PrimitiveDataNode: the name is skipped only when it equals the type text
        // and the type is not a field reference.
        if (!name.equals(typeName) || type.isFieldReference())
            properties.put(REFERENCE_NAME_KEY, name);
    }

    public int compareTo(Object o)
    {
        ReferenceNode other = (ReferenceNode)o;

        return compareByReference(other);
    }
}
