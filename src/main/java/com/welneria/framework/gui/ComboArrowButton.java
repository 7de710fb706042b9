/*
 * Provides a downward arrow button that toggles a given combo box's popup, flipping its visibility
 * on each click through a listener that holds that combo box.
 */
package com.welneria.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * An arrow button that opens and closes the popup of a combo box.
 */
public class ComboArrowButton extends BasicArrowButton {

    public ComboArrowButton(JComboBox comboBox) {
        super(SwingConstants.SOUTH);
        addActionListener(new TogglePopupListener(comboBox));
    }

    static class TogglePopupListener implements ActionListener {
        private final JComboBox comboBox;

        TogglePopupListener(JComboBox comboBox) {
            this.comboBox = comboBox;
        }

        public void actionPerformed(ActionEvent e) {
            // Reading the current state lets one button both open and close the popup.
            comboBox.setPopupVisible(!comboBox.isPopupVisible());
        }
    }
}
