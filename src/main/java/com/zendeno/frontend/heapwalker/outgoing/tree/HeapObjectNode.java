/*
 * Base tree node for one heap object in the reference trees. It holds the object and a depth, and
 * builds the class name, retained-size percentage and property map from the view context that
 * subclasses supply. A new node can get a PlaceholderNode child so the tree shows it as expandable
 * before real children exist, and hasPlaceholderChild lets callers detect that state. Subclasses
 * control when the placeholder is added through allowsPlaceholder and acceptsPlaceholderFor.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.tree.BaseTreeNode;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.frontend.calltree.icon.TreeNodeKind;
import com.zendeno.frontend.heapwalker.ui.context.ViewContext;
import com.zendeno.frontend.heapwalker.ui.panels.references.format.PercentFormat;

import java.util.Map;

public abstract class HeapObjectNode extends BaseTreeNode implements TreeNodeKind
{
    private HeapObject object;
    private int depth;

    protected HeapObjectNode(HeapObject object)
    {
        this.object = object;        

        // allowsPlaceholder runs from this constructor, before a subclass has assigned its own
        // fields. A subclass whose decision needs those fields returns false here and calls
        // addPlaceholder itself at the end of its own constructor.
        if (allowsPlaceholder())
            addPlaceholder(object);
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    protected void addPlaceholder(HeapObject placeholderFor)
    {
        if (placeholderFor != null && acceptsPlaceholderFor(placeholderFor))
            add(new PlaceholderNode());
    }

    protected boolean allowsPlaceholder()
    {
        return true;
    }

    protected boolean acceptsPlaceholderFor(HeapObject object)
    {
        return true;
    }

    abstract public CodeLocation getMember();
    abstract protected ViewContext getViewContext();

    public HeapObject getObject()
    {
        return object;
    }

    public boolean sameObjectAs(HeapObjectNode other)
    {
        // other must be non-null; two nodes that both hold a null object count as the same.
        if (object != null)
            return object.equals(other.object);
        else
            return other.object == null;
    }

    public boolean hasPlaceholderChild()
    {
        return getChildCount() == 1 && getChildAt(0) instanceof PlaceholderNode;
    }

    protected String getClassName()
    {
        HeapObject obj = getObject();
        if (obj.getType() == RecordType.CONCRETE_CLASS)
            return obj.getSource().getSimpleName();
        else
            return getViewContext().getWalkerContext().getView().getClassName(obj);
    }

    protected String getRetainedPercent()
    {
        long total = getViewContext().getWalkerContext().getView().getTotalSize();
    
        if (total == 0L)
            return "";

        // Example: a retained size of 250 in a 1000-byte total gives 25.0, which is then
        // formatted.
        double percentage = 100.0 * getObject().getRetainedSize() / total;
        return PercentFormat.FORMAT.format(percentage);
    }
    
    public void addProperties(Map properties)
    {
        HeapObject object = getObject();
        properties.put("class", getClassName());
        properties.put("objectId", getViewContext().getObjectId(object, false));
        properties.put("type", object.getType().getDescription());
        
        long retained = object.getRetainedSize();
        // Retained bytes and percentage are left out when the retained size is zero or negative.
        if (retained > 0) {
            properties.put("retainedBytes", String.valueOf(retained));
            properties.put("retainedPercent", getRetainedPercent());
        }
    }
    
    public boolean isObjectNode()
    {
        return true;
    }
}
