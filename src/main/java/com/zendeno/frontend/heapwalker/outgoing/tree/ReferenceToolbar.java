/*
 * Fills the tool bar menu of a reference view: the show-selected and show-graph actions of the
 * heap context go in the first section, the controller's selection menu item in the view group,
 * and the clipboard action in the edit group.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.components.tree.common.ToolbarBuilder;

/**
 * The menu of the tool bar of a reference view: the actions on the selected objects.
 */
public class ReferenceToolbar extends ToolbarBuilder {

    public ReferenceToolbar(HeapReferencesView view) {
        super(view);
    }

    public void buildMenu(MenuBuilder builder) {
        // The cast relies on the view given to the constructor, which is declared as a
        // HeapReferencesView.
        HeapReferencesView view = (HeapReferencesView)getView();
        builder.addAction(view.getHeapContext().getShowSelectedAction(), MenuBuilder.FIRST_SECTION);
        builder.addAction(view.getHeapContext().getShowGraphAction(), MenuBuilder.FIRST_SECTION);
        builder.addItem(view.getController().createSelectMenuItem(), MenuBuilder.GROUP_VIEW);
        builder.addAction(view.getClipboardAction(), MenuBuilder.GROUP_EDIT);
    }
}
