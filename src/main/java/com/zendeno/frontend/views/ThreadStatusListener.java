package com.zendeno.frontend.views;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Requests the CPU trees again when another thread or thread status is chosen.
 */
class ThreadStatusListener implements ActionListener {
    final CpuProfilingController controller;

    ThreadStatusListener(CpuProfilingController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        // A lite update asks the trees again without their expanded paths.
        controller.update(true, false);
    }
}
