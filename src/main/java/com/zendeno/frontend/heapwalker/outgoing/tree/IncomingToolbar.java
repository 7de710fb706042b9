/*
 * Toolbar menu builder for the incoming references view. After the base menu entries it appends
 * the view's path-to-root and show-all actions and a separator; getView must return an
 * IncomingReferencesView, or the cast fails.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.welneria.framework.gui.menu.MenuBuilder;

public class IncomingToolbar extends ReferenceToolbar
{
    public IncomingToolbar(IncomingReferencesView view)
    {
        super(view);
    }

    public void buildMenu(MenuBuilder builder)
    {
        super.buildMenu(builder);
        
        IncomingReferencesView context = (IncomingReferencesView)getView();
        builder.addAction(context.getShowPathAction(), MenuBuilder.DEFAULT_GROUP);
        builder.addAction(context.getShowAllAction(), MenuBuilder.DEFAULT_GROUP);
        builder.addSeparator(MenuBuilder.DEFAULT_GROUP);
    }
}
