package com.welneria.framework;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

/**
 * Dialog, help and naming services of the framework. An application installs its own service
 * with setHooks; until then plain option panes are used and there is no help.
 */
public abstract class DialogService {
    /**
     * Null until the first getInstance call or a setHooks call.
     */
    private static DialogService instance;

    /**
     * Creates the default service on first use. Synchronized, so concurrent first calls share one
     * instance.
     */
    public static synchronized DialogService getInstance() {
        if (instance == null) {
            instance = new DefaultDialogService();
        }
        return instance;
    }

    /**
     * Applies to every later getInstance call. Passing null makes the next getInstance create a
     * fresh default.
     */
    public static synchronized void setHooks(DialogService hooks) {
        instance = hooks;
    }

    /**
     * Asks a question whose answers are the constants of the default option's enum and returns
     * the chosen one; closing the dialog gives the cancel option. The type is a JOptionPane
     * message type.
     */
    public Enum showOptionDialog(Component parent, String title, String message, Enum defaultOption,
                                 Enum cancelOption, int type) {
        // Every constant of the enum becomes a button, in declaration order, so the returned index
        // maps straight back to a constant.
        Object[] options = defaultOption.getDeclaringClass().getEnumConstants();
        int index = JOptionPane.showOptionDialog(parent, message, title, JOptionPane.DEFAULT_OPTION, type, null,
                options, defaultOption);
        // JOptionPane returns CLOSED_OPTION (-1) when the dialog is closed without a choice.
        return index >= 0 ? (Enum) options[index] : cancelOption;
    }

    public void showMessage(Component parent, String title, String message, int type) {
        JOptionPane.showMessageDialog(parent, message, title, type);
    }

    public JButton createHelpButton(String topic) {
        return new JButton("Help");
    }

    public void setHelpTopic(JComponent component, String topic) {
    }

    public void setHelpTopic(JRootPane rootPane, String topic) {
    }

    public List getHelpTopics() {
        return new ArrayList();
    }

    public String getAppName() {
        return "";
    }

    public void setHelpPath(String path) {
    }

    /**
     * Class path prefix of the application's resources, such as icons.
     */
    public String getResourcePath() {
        return "";
    }

    static class DefaultDialogService extends DialogService {
    }
}
