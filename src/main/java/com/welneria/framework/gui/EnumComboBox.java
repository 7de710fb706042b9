package com.welneria.framework.gui;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * A combo box of enum constants, shown by their string form.
 */
public class EnumComboBox extends JComboBox {

    public EnumComboBox(Enum[] values) {
        super(values);
    }

    /**
     * Null when nothing is selected; the cast assumes every item is an enum constant, as the
     * constructor adds.
     */
    public Enum getSelectedValue() {
        return (Enum) getSelectedItem();
    }

    /**
     * Told each time a constant is chosen.
     */
    public void addSelectionListener(ActionListener listener) {
        addActionListener(listener);
    }
}
