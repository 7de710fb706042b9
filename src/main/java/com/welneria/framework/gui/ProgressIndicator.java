package com.welneria.framework.gui;

import javax.swing.JProgressBar;

/**
 * A progress bar with a percentage from 0 to 100.
 */
public class ProgressIndicator extends JProgressBar {

    public ProgressIndicator(boolean indeterminate) {
        // The range is 0 to 100, so setValue takes a percentage directly.
        super(0, 100);
        setIndeterminate(indeterminate);
    }
}
