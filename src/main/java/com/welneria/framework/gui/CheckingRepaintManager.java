package com.welneria.framework.gui;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * Repaint manager that reports repaint requests made outside the event thread, with the stack
 * trace of the offending call.
 */
public class CheckingRepaintManager extends RepaintManager {
    private final boolean completeCheck;

    /**
     * @param completeCheck whether all components are checked, or only those that are showing
     */
    public CheckingRepaintManager(boolean completeCheck) {
        // Takes effect only once installed with RepaintManager.setCurrentManager.
        this.completeCheck = completeCheck;
    }

    public synchronized void addInvalidComponent(JComponent component) {
        check(component);
        super.addInvalidComponent(component);
    }

    public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
        check(component);
        super.addDirtyRegion(component, x, y, w, h);
    }

    private void check(JComponent component) {
        // Without completeCheck, components not yet showing may be touched off the event thread
        // without a report.
        if (SwingUtilities.isEventDispatchThread() || (!completeCheck && !component.isShowing())) {
            return;
        }
        // Only printed, not thrown, so the repaint request still goes through.
        new IllegalStateException("Component used outside the event thread: " + component.getClass().getName())
                .printStackTrace();
    }
}
