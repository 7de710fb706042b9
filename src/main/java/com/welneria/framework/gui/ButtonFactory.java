package com.welneria.framework.gui;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Common buttons.
 */
public class ButtonFactory {

    private ButtonFactory() {
    }

    /**
     * A "..." button that opens a file chooser.
     */
    public static JButton createBrowseButton() {
        JButton button = new JButton("...");
        // Only the tool tip is set. The caller adds the listener that opens the chooser.
        button.setToolTipText("Browse");
        return button;
    }

    /**
     * The combo box with the browse button to its right.
     */
    public static JComponent createBrowsePanel(JComboBox comboBox, JButton browseButton) {
        // No insets. The first column grows and fills, then a 2-pixel gap, then the button at its
        // preferred size.
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow, fill]2[]"));
        panel.add(comboBox);
        panel.add(browseButton);
        return panel;
    }
}
