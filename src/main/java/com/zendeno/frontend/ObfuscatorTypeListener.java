package com.zendeno.frontend;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ObfuscatorTypeListener implements ActionListener {
    final DeobfuscationOptions panel;

    ObfuscatorTypeListener(DeobfuscationOptions panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateMappingFileEnabled();
    }
}
