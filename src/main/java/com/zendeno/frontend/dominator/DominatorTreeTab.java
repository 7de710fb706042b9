/*
 * Creates the dominator view's tab, with a popup menu built for the host DominatorTreeView. When
 * the menu is configured, the object-set entries are added before the tab's own entries.
 */
package com.zendeno.frontend.dominator;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.frontend.common.components.tabs.AbstractTab;
import com.zendeno.frontend.common.components.tabs.TabContext;
import com.zendeno.frontend.objectset.tree.ObjectSetPopupMenu;

public class DominatorTreeTab extends AbstractTab
{
    private ObjectSetPopupMenu handler;

    public DominatorTreeTab (TabContext context)
    {
        super (context, false);

        // The host view must be a DominatorTreeView; the handler is assigned before build() is
        // called.
        DominatorTreeView dominatorView = (DominatorTreeView) context.getHostView();
        handler = new ObjectSetPopupMenu (dominatorView);
        build ();
    }

    @Override
    protected void configure (MenuBuilder builder)
    {
        handler.configure (builder);
        super.configure (builder);
    }
}
