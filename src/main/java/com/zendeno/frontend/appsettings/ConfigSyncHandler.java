package com.zendeno.frontend.appsettings;

import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.types.SyncMode;
import com.zendeno.frontend.Dialogs;

import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The options for bringing the config file of a remote session to the remote computer when the
 * profiling settings change: by hand, by copying it to a directory, or by running a command.
 */
public class ConfigSyncHandler extends JPanel {
    /**
     * Manual is selected at first, so synchronization stays off until another option is chosen.
     */
    private JRadioButton manualRadio = new JRadioButton("Copy the config file manually", true);
    private JRadioButton copyRadio = new JRadioButton("Copy the config file to the directory:");
    private JRadioButton commandRadio = new JRadioButton("Run a command with the config file as its last argument:");
    private JTextField directoryField = new JTextField();
    private JTextField commandField = new JTextField();

    public ConfigSyncHandler() {
        super(new MigLayout("insets 0, wrap", "[grow, fill]"));
        // The group keeps exactly one option selected.
        ButtonGroup group = new ButtonGroup();
        group.add(manualRadio);
        group.add(copyRadio);
        group.add(commandRadio);
        add(manualRadio);
        add(copyRadio);
        add(directoryField, "gapleft 20");
        add(commandRadio);
        add(commandField, "gapleft 20");
    }

    public boolean isSyncEnabled() {
        return !manualRadio.isSelected();
    }

    /**
     * The local config file that is synchronized.
     */
    public File getConfigFile() {
        return AppSettings.getInstance().getConfigFile();
    }

    /**
     * The file is synchronized whenever the profiling settings change, unless it is copied by
     * hand.
     */
    public boolean isSyncOnChange() {
        return isSyncEnabled();
    }

    public String getSyncMode() {
        // The enum constant's name, such as "COPY".
        return getMode().name();
    }

    public void apply(SessionConfig session) {
        SyncMode mode = getMode();
        session.setSyncMode(mode);
        // Only the field of the chosen mode is stored, and the other field's text is dropped.
        // Manual stores an empty target.
        session.setSyncTarget(mode == SyncMode.COPY ? directoryField.getText().trim() : mode == SyncMode.COMMAND ? commandField.getText().trim() : "");
    }

    /**
     * Copying needs a directory and running needs a command.
     */
    public boolean validateInput() {
        // Manual needs no input, so it always passes.
        JTextField field = copyRadio.isSelected() ? directoryField : commandRadio.isSelected() ? commandField : null;
        if (field != null && field.getText().trim().length() == 0) {
            // Checking copyRadio again picks the message that matches the field.
            Dialogs.showMessage(this, copyRadio.isSelected() ? "Please enter a directory." : "Please enter a command.", null, JOptionPane.ERROR_MESSAGE);
            field.requestFocus();
            return false;
        }
        return true;
    }

    private SyncMode getMode() {
        return copyRadio.isSelected() ? SyncMode.COPY : commandRadio.isSelected() ? SyncMode.COMMAND : SyncMode.MANUAL;
    }
}
