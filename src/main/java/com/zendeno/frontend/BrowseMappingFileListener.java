package com.zendeno.frontend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the file chooser for the mapping file when the browse button is pressed.
 */
class BrowseMappingFileListener implements ActionListener {
    final DeobfuscationOptions panel;

    BrowseMappingFileListener(DeobfuscationOptions panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.browseMappingFile();
    }
}
