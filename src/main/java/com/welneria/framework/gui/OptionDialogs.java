package com.welneria.framework.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Option dialogs whose answers are enum constants.
 */
public class OptionDialogs {

    private OptionDialogs() {
    }

    /**
     * Shows the message (a string, component or array of them) with one button per constant of the
     * default option's enum, and returns the chosen constant, or the cancel option when the dialog
     * is closed.
     */
    public static Object showOptionDialog(Component parent, Object message, String title, int optionType,
                                          int messageType, Icon icon, Enum defaultOption, Enum cancelOption,
                                          boolean resizable) {
        // All constants of the default option's enum become buttons in declaration order;
        // defaultOption must not be null.
        Object[] options = defaultOption.getDeclaringClass().getEnumConstants();
        JOptionPane pane = new JOptionPane(message, messageType, optionType, icon, options, defaultOption);
        JDialog dialog = pane.createDialog(parent, title);
        dialog.setResizable(resizable);
        dialog.setVisible(true);
        // The created dialog is modal, so setVisible returns only once it is closed; it is then
        // disposed.
        dialog.dispose();
        Object value = pane.getValue();
        for (int i = 0; i < options.length; i++) {
            // Compared by identity. Closing the dialog leaves a value that matches no option,
            // which gives the cancel option.
            if (options[i] == value) {
                return value;
            }
        }
        return cancelOption;
    }
}
