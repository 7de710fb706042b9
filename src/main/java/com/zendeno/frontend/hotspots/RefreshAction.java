/*
 * Action listener that sets the wait cursor on the view's CPU profiling controller and then calls
 * update(true, false) on it.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.views.CpuProfilingController;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshAction implements ActionListener {

    final HotSpotsView view;


    RefreshAction(HotSpotsView view) {
        this.view = view;
    }


    public void actionPerformed(ActionEvent e) {
        CpuProfilingController controller = view.getView();
        controller.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        controller.update(true, false);
    }

}
