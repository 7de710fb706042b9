/*
 * Filter selection panel for a ThreadHistoryView that offers the ThreadLivenessFilter choices.
 * Applying a filter reloads the owner view, the filtered component is the owner's main component,
 * and past selections are kept in a history stored under the "threadHistory" key.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.SelectionHistory;
import com.zendeno.frontend.views.shared.FilterOption;
import com.zendeno.frontend.views.shared.FilterSelectionPanel;

import javax.swing.JComponent;

public class ThreadHistoryPanel extends FilterSelectionPanel
{
    private ThreadHistoryView owner;

    public ThreadHistoryPanel (ThreadHistoryView owner) {
        super(owner);
        this.owner = owner;
    }

    protected ThreadLivenessFilter[] getFilters () {
        // Returns all three constants in declaration order, so ALL is listed first.
        return ThreadLivenessFilter.values();
    }

    @Override
    public String getTypeName () {

        return "usages";
    }

    @Override
    protected JComponent getView ()
    {
        return this.owner.getMainComponent();
    }

    @Override
    protected void refreshView ()
    {
        this.owner.reload();
    }

    @Override
    protected SelectionHistory createHistory ()
    {
        return SelectionHistory.forKey("threadHistory");
    }

    @Override
    protected FilterOption[] getFilterTypes () {
        return this.getFilters();
    }

}
