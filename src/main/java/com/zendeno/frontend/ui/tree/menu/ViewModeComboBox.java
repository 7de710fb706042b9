package com.zendeno.frontend.ui.tree.menu;

import com.zendeno.core.model.view.ViewMode;

import javax.swing.JComboBox;

/**
 * Selects which recorded objects a memory view shows: the live ones, the garbage collected ones or
 * all of them.
 */
public class ViewModeComboBox extends JComboBox {

    public ViewModeComboBox() {
        // The choices are the ViewMode constants in their declared order.
        super(ViewMode.values());
    }
}
