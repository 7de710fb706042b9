/*
 * Creates one radio button per constant, all in one ButtonGroup so at most one is selected. The
 * buttons are kept in a map, and getSelectedValue scans that map for the selected button.
 */
package com.welneria.framework.gui;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

/**
 * One radio button per enum constant, the first one selected.
 */
public class EnumRadioGroup {
    /**
     * The LinkedHashMap keeps the array's order, so the scan meets the buttons in creation order.
     */
    private final Map buttons = new LinkedHashMap();

    public EnumRadioGroup(Enum[] values) {
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < values.length; i++) {
            JRadioButton button = new JRadioButton(values[i].toString(), i == 0);
            group.add(button);
            buttons.put(values[i], button);
        }
    }

    public AbstractButton getButton(Enum value) {
        return (AbstractButton) buttons.get(value);
    }

    public Enum getSelectedValue() {
        for (Iterator i = buttons.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            if (((AbstractButton) entry.getValue()).isSelected()) {
                return (Enum) entry.getKey();
            }
        }
        // Returns null when no button is selected, as with an empty array.
        return null;
    }
}
