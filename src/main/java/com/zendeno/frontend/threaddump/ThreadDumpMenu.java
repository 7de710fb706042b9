/*
 * Thread popup menu that adds two items opening CPU views for the selected thread. Both items
 * share one listener: it selects the thread in the CPU controller's thread filter, hides the
 * popup, and then opens either the call tree or the hot spots, depending on which item fired. The
 * menu's selected object must be a ThreadSelection, and the main panel must provide a
 * CpuProfilingController view.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.menu.MenuBuilder;
import com.zendeno.core.model.ThreadSelection;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.threads.ColumnDescriptor;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.shared.threads.ThreadPopupMenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class ThreadDumpMenu extends ThreadPopupMenu implements ActionListener  {


    private JMenuItem showCallTreeItem;
    private JMenuItem showHotSpotsItem;


    public ThreadDumpMenu(ThreadHistoryView panel) {
        super(panel);
        buildMenu();
    }


    @Override
    protected void createMenuItems(MenuBuilder menu) {

        // Each item registers this menu as its listener, and actionPerformed tells the two apart
        // by comparing the event source with these fields.
        showCallTreeItem = new JMenuItem("Show Call Tree For Selected Thread");
        showCallTreeItem.addActionListener(this);


        showHotSpotsItem = new JMenuItem("Show Hot Spots Tree For Selected Thread");
        showHotSpotsItem.addActionListener(this);

        menu.add(showCallTreeItem, MenuBuilder.GROUP_VIEW);
        menu.add(showHotSpotsItem, MenuBuilder.GROUP_VIEW);

    }


    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == showCallTreeItem || source == showHotSpotsItem) {
            SessionFrame sessionFrame = (SessionFrame) getPanel().getFrame();
            // The main panel is asked for the view registered under the CpuProfilingController
            // class, and the result is cast to that class.
            CpuProfilingController cpuController = (CpuProfilingController) sessionFrame.getMainPanel().getView(CpuProfilingController.class);

            ThreadSelection selection = (ThreadSelection) getSelectedObject();
            // The filter is set before the view is switched, so the call tree or hot spots open
            // already limited to this thread.
            cpuController.getThreadFilter().select(new ColumnDescriptor(selection.getThread()));

            // The popup is hidden before the switch, so it does not stay open over the newly shown
            // view.
            getPanel().hidePopup();

            if (source == showCallTreeItem) {

                cpuController.showCallTree();
            } else if (source == showHotSpotsItem) {
                cpuController.showHotSpots();
            }

        }
    }
}
