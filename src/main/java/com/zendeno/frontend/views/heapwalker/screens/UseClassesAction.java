/*
 * Acts as the "Use Selected Classes" button, a selection listener and a mouse listener on the
 * classes table. Selection changes toggle its enabled state, and both the button and a double
 * click call ClassesScreen.useSelectedClasses.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Makes the instances of the selected classes the next object set, also on a double click.
 */
class UseClassesAction extends BaseAction implements ListSelectionListener, MouseListener {
    private final ClassesScreen screen;

    UseClassesAction(ClassesScreen screen) {
        this.screen = screen;
        putValue(NAME, "Use Selected Classes");
        putValue(SHORT_DESCRIPTION, "Make the instances of the selected classes the new object set");
        // Starts disabled, because the table starts without a selection.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        screen.useSelectedClasses();
    }

    public void valueChanged(ListSelectionEvent e) {
        // Enabled while at least one table row is selected.
        setEnabled(screen.getTable().getSelectedRowCount() > 0);
    }

    public void mouseClicked(MouseEvent e) {
        // The isEnabled check ignores double clicks that leave no row selected.
        if (e.getClickCount() == 2 && isEnabled()) {
            screen.useSelectedClasses();
        }
    }

    /**
     * The remaining MouseListener methods must exist but have nothing to do.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
