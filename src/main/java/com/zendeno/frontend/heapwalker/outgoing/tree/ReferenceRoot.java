package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.zendeno.frontend.heapwalker.ui.panels.references.base.ReferenceTreeBase;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.TreeModelBase;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.TreeSelectionHandler;

/**
 * Reference tree whose selection handler is a ReferenceTreeModel with no view.
 */
public class ReferenceRoot extends ReferenceTreeBase
{
    public ReferenceRoot(TreeModelBase model)
    {
        // The false flag is passed unchanged to ReferenceTreeBase.
        super(model, false);
    }

    protected TreeSelectionHandler createSelectionListener()
    {
        return new ReferenceTreeModel(null, this);
    }

    public TreeModelBase getModel()
    {
        return (TreeModelBase)getTreeModel();
    }
}
