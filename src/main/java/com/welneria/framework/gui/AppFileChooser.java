package com.welneria.framework.gui;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * The Swing file chooser of the application, with an optional accessory panel of check boxes.
 */
public class AppFileChooser extends JFileChooser {

    /**
     * An empty panel for check boxes, laid out top to bottom.
     */
    public static JPanel createAccessoryPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // The 8-pixel left gap separates the check boxes from the rest of the chooser.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        return panel;
    }

    public void setAccessoryPanel(JPanel panel) {
        // Replaces any earlier accessory. Null removes it.
        setAccessory(panel);
    }
}
