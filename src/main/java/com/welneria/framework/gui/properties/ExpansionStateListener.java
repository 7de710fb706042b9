/*
 * Forwards expand and collapse events from a StatefulPropertyTable to its recordExpansion, passing
 * TRUE for expanded and FALSE for collapsed, so that restoreExpansion can later reapply the state.
 */
package com.welneria.framework.gui.properties;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

class ExpansionStateListener implements TreeExpansionListener
{
    final StatefulPropertyTable table;

    ExpansionStateListener(StatefulPropertyTable table)
    {
        this.table = table;
    }

    @Override
    public void treeExpanded(TreeExpansionEvent treeExpansionEvent)
    {
        table.recordExpansion(treeExpansionEvent, Boolean.TRUE);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent treeExpansionEvent)
    {
        table.recordExpansion(treeExpansionEvent, Boolean.FALSE);
    }
}
