/*
 * Reference tree model that passes a false flag to its base. Its selection listener is a new
 * ReferenceTreeModel built with null and this model. getModel casts the underlying tree model,
 * which must be a ReferenceTreeViewBase.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceTreeModelBase;
import com.zendeno.frontend.views.memory.heapwalker.references.base.ReferenceTreeViewBase;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.TreeSelectionHandler;

public class ReferenceRoot extends ReferenceTreeModelBase
{
    public ReferenceRoot(ReferenceTreeViewBase model)
    {
        // The false flag is passed unchanged to ReferenceTreeModelBase.
        super(model, false);
    }

    protected TreeSelectionHandler createSelectionListener()
    {
        return new ReferenceTreeModel(null, this);
    }

    public ReferenceTreeViewBase getModel()
    {
        return (ReferenceTreeViewBase)getTreeModel();
    }
}
