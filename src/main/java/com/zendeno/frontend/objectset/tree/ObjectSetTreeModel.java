/*
 * Binds reference view logic to an object set view: its selection state is the view's
 * show-object-ids setting, its reference list is the view's object list, and refreshing rebuilds
 * the view's tree.
 */
package com.zendeno.frontend.objectset.tree;

import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.util.List;

public abstract class ObjectSetTreeModel extends AbstractReferenceView
{
    private ObjectSetView view;

    public ObjectSetTreeModel(ObjectSetView view)
    {
        super(view.getReferenceGraph(), view);
        this.view = view;
    }

    protected ObjectSetView getView()
    {
        return view;
    }

    @Override
    protected boolean isDefaultSelected()
    {
        return view.getViewSettings().isShowObjectIds();
    }

    @Override
    public void setActive(boolean active)
    {
        // Writes into the same setting that isDefaultSelected reads back.
        view.getViewSettings().setShowObjectIds(active);
    }

    @Override
    public List getReferenceList()
    {
        return view.getObjectList();
    }

    @Override
    protected void refreshView()
    {
        view.refreshTree();
    }
}
