/*
 * Turns a double-click on a selected row into an ActionEvent whose source is the panel and sends
 * it to the panel's listener; AttachDialog treats that source as a request to open.
 */
package com.zendeno.frontend.startcenter;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class TableDoubleClickAdapter extends MouseAdapter {
    final JvmSelectPanel panel;

    TableDoubleClickAdapter(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void mouseClicked(MouseEvent aE) {
        if (aE.getClickCount() == 2 && this.panel.table.getSelectedRow() > -1) {
            this.panel.getListener().actionPerformed(new ActionEvent(this.panel, 0, null));
        }
    }
}
