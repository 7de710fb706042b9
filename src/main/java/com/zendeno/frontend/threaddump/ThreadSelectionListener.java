/*
 * Listener that refreshes the view's stack trace pane on every change of the thread selection,
 * including changes that are still adjusting.
 */
package com.zendeno.frontend.threaddump;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ThreadSelectionListener implements ListSelectionListener
{
    final ThreadDumpsView view;

    ThreadSelectionListener (ThreadDumpsView view)
    {
        this.view = view;
    }

    @Override
    public void valueChanged (ListSelectionEvent e)
    {
        view.updateStackView();
    }
}
