/*
 * Builds the context menu of the object set view from actions owned by the view and by its
 * reference view. It places them in two sections with separators and then lets the base menu add
 * its items, with the base class's default items turned off.
 */
package com.zendeno.frontend.objectset.tree;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.common.tree.view.TreePopupMenu;
import com.zendeno.frontend.calltree.icon.TreeView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.views.heapwalker.viewers.references.actions.SelectAction;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class ObjectSetPopupMenu extends TreePopupMenu
{
    public ObjectSetPopupMenu(ObjectSetView view)
    {
        super(view);
    }

    protected ObjectSetView getObjectSetView()
    {
        // This calls the superclass getter directly; calling the overridden getTreeView here would
        // recurse back into this method without end.
        return (ObjectSetView) super.getTreeView();
    }

    @Override
    public void buildMenu(MenuBuilder mb)
    {
        ObjectSetView view = getObjectSetView();
        AbstractReferenceView rv = view.getReferenceView();

        mb.addItem(view.getReferenceGraph().getShowGraphAction(), MenuBuilder.FIRST_SECTION);
        mb.addItem(rv.getLimitAction(), MenuBuilder.FIRST_SECTION);
        mb.addItem(rv.getSizeAction(), MenuBuilder.FIRST_SECTION);
        mb.addItem(rv.getLoaderAction(), MenuBuilder.FIRST_SECTION);
        mb.addItem(rv.getRetainedObjectsAction(), MenuBuilder.FIRST_SECTION);
        mb.addSeparator(MenuBuilder.FIRST_SECTION);
        mb.addItem(view.getUseSelectedAction(), MenuBuilder.FIRST_SECTION);
        mb.addSeparator(MenuBuilder.FIRST_SECTION);
        mb.addItem(view.getExpandAction(), MenuBuilder.SECOND_SECTION);
        mb.addItem(view.getCollapseAction(), MenuBuilder.SECOND_SECTION);
        mb.addItem(rv.getPathToRootAction(), MenuBuilder.SECOND_SECTION);
        mb.addItem(rv.getPathMenuAction(), MenuBuilder.SECOND_SECTION);
        mb.addSeparator(MenuBuilder.SECOND_SECTION);
        mb.addItem(view.getViewSettingsAction(), MenuBuilder.SECOND_SECTION);
        SelectAction selectAction = rv.getSelectAction();
        // The check box shares the select action's toggle model, so its check mark follows the
        // action's state rather than a state of its own.
        JMenuItem cb = new JCheckBoxMenuItem(selectAction);
        cb.setModel(selectAction.getToggleModel());
        mb.addItem(cb, MenuBuilder.SECOND_SECTION);
        mb.addSeparator(MenuBuilder.SECOND_SECTION);

        // Runs last, so items added by the base menu come after all of the items above.
        super.buildMenu(mb);
    }

    @Override
    protected boolean includeDefaultItems()
    {
        return false;
    }

    @Override
    protected TreeView getTreeView()
    {
        // Returning the cast view keeps callers of the base class working with the same object set
        // view.
        return getObjectSetView();
    }
}
