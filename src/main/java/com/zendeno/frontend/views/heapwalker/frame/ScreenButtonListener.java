package com.zendeno.frontend.views.heapwalker.frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows a screen of the heap walker when its button is pressed.
 */
class ScreenButtonListener implements ActionListener {
    private final HeapWalkerFrame frame;
    private final String screenName;

    ScreenButtonListener(HeapWalkerFrame frame, String screenName) {
        this.frame = frame;
        this.screenName = screenName;
    }

    public void actionPerformed(ActionEvent e) {
        // Without an object set, a button press shows nothing and records nothing in the history.
        if (frame.getView().getObjectSet() != null) {
            frame.showScreen(screenName, false, true, null);
        }
    }
}
