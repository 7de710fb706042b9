/*
 * List of the threads in the selected dump, with a copy-thread action bound to a key and added to
 * the popup menu. The action is enabled only while the selected value is a thread description;
 * this is checked again on every selection change, after listeners have been notified.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.ActionKeyUtil;
import com.welneria.framework.gui.PopupMenuList;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.core.heap.ThreadInfo;
import com.zendeno.frontend.views.threaddump.actions.CopyThreadAction;

public class ThreadList extends PopupMenuList
{
    private CopyThreadAction selectionRenderer;

    public ThreadList (ThreadDumpsView view)
    {
        setName("threads");
        selectionRenderer = new CopyThreadAction(view);
        ActionKeyUtil.register(0, this, selectionRenderer);
    }

    @Override
    protected void fireSelectionValueChanged (int firstIndex, int lastIndex, boolean isAdjusting)
    {
        super.fireSelectionValueChanged(firstIndex, lastIndex, isAdjusting);
        // Group rows and an empty selection disable copying, matching the check in
        // copyToClipboard.
        selectionRenderer.setEnabled(getSelectedValue() instanceof ThreadInfo);
    }

    @Override
    protected void populateMenu (MenuBuilder builder)
    {
        builder.add(selectionRenderer, MenuBuilder.GROUP_EDIT);
    }
}
