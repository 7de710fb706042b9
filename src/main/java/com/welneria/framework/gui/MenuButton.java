/*
 * A button whose own listener shows a caller-supplied popup menu on every press. The same popup
 * instance is reused each time.
 */
package com.welneria.framework.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * A button that opens a popup menu below itself.
 */
public class MenuButton extends JButton {
    private final JPopupMenu popupMenu;

    public MenuButton(String text, Icon icon, JPopupMenu popupMenu) {
        super(text, icon);
        this.popupMenu = popupMenu;
        addActionListener(new ShowMenuListener());
    }

    class ShowMenuListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // y = getHeight() puts the popup's top left at the button's bottom left corner.
            popupMenu.show(MenuButton.this, 0, getHeight());
        }
    }
}
