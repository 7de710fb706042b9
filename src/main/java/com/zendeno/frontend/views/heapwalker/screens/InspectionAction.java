/*
 * One action class serves two buttons of the inspections screen, and the run flag picks the role.
 * Each instance is also a selection listener on its own list, and it enables itself only while
 * that list has a selection.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Runs the selected inspection, or makes the selected group of its result the next object set.
 */
class InspectionAction extends BaseAction implements ListSelectionListener {
    private final InspectionsScreen screen;
    /**
     * True for the run button, which watches the inspection list; false for the use button, which
     * watches the group list.
     */
    private final boolean run;

    InspectionAction(InspectionsScreen screen, boolean run) {
        this.screen = screen;
        this.run = run;
        putValue(NAME, run ? "Run Inspection" : "Use Selected Group");
        // Disabled until its list gets a selection.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        if (run) {
            screen.runInspection();
        } else {
            screen.useSelectedGroup();
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        // getSelectedIndex is -1 when nothing is selected, which disables the action.
        setEnabled((run ? screen.getInspectionList() : screen.getGroupList()).getSelectedIndex() >= 0);
    }
}
