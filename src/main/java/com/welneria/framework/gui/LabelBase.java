package com.welneria.framework.gui;

import javax.swing.JMenu;

/**
 * A menu of the menu bar.
 */
public class LabelBase extends JMenu {
    /**
     * The modifier of menu shortcuts: Command on macOS, Control elsewhere.
     */
    public static final int MENU_SHORTCUT_MASK = ActionKeyUtil.menuShortcutMask();

    public LabelBase(String text) {
        super(text);
    }
}
