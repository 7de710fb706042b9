/*
 * Base tree model for object set views that always reports a size column in size units and keeps a
 * flag saying whether only sizes are wanted.
 */
package com.zendeno.frontend.objectset.tree;

import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.common.tree.view.AbstractViewTreeModel;

public abstract class ObjectSetTreeRoot extends AbstractViewTreeModel
{
    private boolean sizeOnly;

    public ObjectSetTreeRoot(ObjectSetView view, boolean sizeOnly)
    {
        super(view);
        // Assigned before createRootNode runs, so subclasses can read isSizeOnly there; fields
        // declared in a subclass are not yet set at that point.
        this.sizeOnly = sizeOnly;
        setRoot(createRootNode());
    }

    protected abstract ObjectNode createRootNode();

    @Override
    public SizeUnitKind getSizeUnitKind()
    {
        return SizeUnitKind.SIZE;
    }

    public boolean isSizeOnly()
    {
        return sizeOnly;
    }

    @Override
    public boolean hasSizeColumn()
    {
        return true;
    }
}
