/*
 * List panel holding the thread dumps received during the session, with the newest at the top. The
 * view adds dumps through addDumps, and every selection change is passed to
 * ThreadDumpsView.showDump, which rebuilds the thread and stack panes. The copy action is created
 * in createControls and later used by the popup menu, the key binding, the enabled-state update
 * and the view's toolbar, so createControls must run before those steps. Editing, sorting and
 * filtering are switched off, so row order is always insertion order.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.ActionKeyUtil;
import com.welneria.framework.gui.list.action.ListAction;
import com.welneria.framework.gui.list.panel.ListPanel;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.renderer.ListRenderer;
import com.zendeno.core.heap.ThreadDump;
import com.zendeno.frontend.views.threaddump.actions.CopyDumpAction;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

public class ThreadDumpList extends ListPanel
{
    /**
     * The preferred size is kept tiny so the surrounding layout, not the number of dumps, decides
     * how much room the list gets.
     */
    private static final Dimension PREFERRED_SIZE = new Dimension(10, 10);

    /**
     * The owning view; the cell renderer and copyAll both reach the session and the current dump
     * through it.
     */
    ThreadDumpsView threadDumpsView;
    private CopyDumpAction actionButton;

    public ThreadDumpList (ThreadDumpsView threadDumpsView)
    {
        super(threadDumpsView);

        this.threadDumpsView = threadDumpsView;
        getListComponent().setName("threadDumps");
    }

    public void copyAll ()
    {
        threadDumpsView.copyToClipboard(false);
    }

    public void addDumps (List dumps, boolean allThreadsDump)
    {
        // The selection is read before any insertion, because each insertion at index 0 moves
        // every existing row down by one.
        int selectedIndex = getSelectedIndex();
        for (Iterator i = dumps.iterator(); i.hasNext();)
            insertElement((ThreadDump) i.next(), 0);
        // After a dump of all threads the newest row is selected, so that dump is shown at once.
        if (allThreadsDump)
            setSelectedIndex(0, true);
        else
        {
            // new dumps are inserted at the top, so the old selection moves down
            if (selectedIndex >= 0)
                setSelectedIndex(selectedIndex + dumps.size(), true);
            else
                setSelectedIndex(0, true);
        }
    }

    public List /* <ThreadDump> */ getSelectedDumps()
    {
        List result = new ArrayList();
        List dumps = getElements();

        // Dumps are returned in the order of the selected indices and read from the full element
        // list; an empty selection gives an empty list.
        int[] selectedIndices = getSelectedIndices();
        for (int i = 0; i < selectedIndices.length; i++)
            result.add(dumps.get(selectedIndices[i]));
        return result;
    }

    @Override
    protected void createControls ()
    {
        super.createControls();
        actionButton = new CopyDumpAction(this);
    }

    @Override
    protected void initListeners ()
    {
        super.initListeners();
        installHandler(new DumpListHandler(this));
    }

    @Override
    protected void addPopupMenuItems (MenuBuilder menuGroup)
    {
        super.addPopupMenuItems(menuGroup);
        menuGroup.add(actionButton, MenuBuilder.GROUP_EDIT);
    }

    @Override
    protected void layoutComponents ()
    {
        super.layoutComponents();
        ActionKeyUtil.register(0, getListComponent(), actionButton);
    }

    @Override
    protected void updateState ()
    {
        super.updateState();
        // Copying needs at least one selected dump.
        actionButton.setEnabled(getSelectedIndices().length > 0);
    }

    @Override
    protected ListRenderer createCellRenderer ()
    {
        return new DumpCellRenderer(this);
    }

    @Override
    protected boolean isEditable ()
    {
        return false;
    }

    @Override
    protected boolean isSortable ()
    {
        return false;
    }

    @Override
    public String getElementName (boolean isPlural)
    {
        return isPlural? "thread dumps" : "thread dump";
    }

    @Override
    protected boolean isFilterable ()
    {
        return false;
    }

    @Override
    protected ListAction getDumpModel ()
    {
        // Returns the base action unchanged; the view builds a toolbar button from it.
        return super.getDumpModel();
    }

    protected CopyDumpAction getActionButton()
    {
        return actionButton;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return PREFERRED_SIZE;
    }

    @Override
    public void valueChanged (ListSelectionEvent e)
    {
        super.valueChanged(e);

        int selectedIndex = getSelectedIndex();
        ThreadDump dump = null;
        List values = getElements();
        // The index is kept within the last element. A negative result, from no selection or an
        // empty list where min(-1, index) is -1, leaves dump null, and the view then clears its
        // panes.
        int index = Math.min(values.size() - 1, selectedIndex);
        if (index >= 0)
            dump = (ThreadDump) values.get(index);
        threadDumpsView.showDump(dump);
    }
}
