package com.welneria.framework.gui.text;

import javax.swing.JTextField;

/**
 * A text field whose whole text is selected when it gets the focus.
 */
public class TextField extends JTextField {

    public TextField() {
        // Installed in each constructor, because this one does not delegate to the other.
        com.jidesoft.swing.SelectAllUtils.install(this);
    }

    public TextField(int columns) {
        super(columns);
        com.jidesoft.swing.SelectAllUtils.install(this);
    }
}
