package com.zendeno.frontend.threaddump;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Lets the Delete key remove the selected thread dumps, like the delete button beside the list.
 */
class DumpListHandler extends KeyAdapter
{
    /**
     * Removes through the list's dump model, the same listener as the delete button. The list is
     * the event source.
     */
    final ThreadDumpList list;

    DumpListHandler (ThreadDumpList list)
    {
        this.list = list;
    }

    @Override
    public void keyPressed (KeyEvent e)
    {
        // Does nothing without a selection, so Delete on an empty selection sends no action.
        if (e.getKeyCode() == KeyEvent.VK_DELETE && list.getSelectedIndices().length > 0)
            list.getDumpModel().actionPerformed(new ActionEvent(list, 0, null));
    }
}
