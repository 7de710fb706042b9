/*
 * Checkbox list combo used as the JVM state filter; it replaces the default dropdown button with a
 * ComboArrowButton created for this combo.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ComboArrowButton;
import com.jidesoft.combobox.CheckBoxListComboBox;

import javax.swing.AbstractButton;

class ProcessComboBox extends CheckBoxListComboBox {
    final JvmSelectPanel panel;

    ProcessComboBox(JvmSelectPanel aPanel, Object[] aItems, Class aClass) {
        super(aItems, aClass);
        this.panel = aPanel;
    }

    public AbstractButton createButtonComponent() {
        return new ComboArrowButton(this);
    }
}
