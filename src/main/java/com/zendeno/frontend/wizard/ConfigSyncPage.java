/*
 * Asks where the config file will sit on the remote computer and embeds a ConfigSyncHandler panel
 * that holds the choices for how that file is kept in sync. The directory comes from the trimmed
 * text field. Every other getter, and applyConfig, passes straight through to the handler. The
 * Next button only advances once the directory is non-blank and the handler's own validateInput
 * accepts its input. In console mode the page collects nothing and reports success.
 */
package com.zendeno.frontend.wizard;

import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.jidesoft.swing.MultilineLabel;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.appsettings.ConfigSyncHandler;
import com.zendeno.frontend.wizard.integration.WizardContext;
import com.zendeno.frontend.wizard.integration.WizardPage;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ConfigSyncPage extends WizardPage {
    public static final String PAGE_ID = ConfigSyncPage.class.getName();

    private JTextField directoryField;
    private ConfigSyncHandler syncHandler;

    public ConfigSyncPage(WizardContext context) {
        super(context, PAGE_ID);
        initialize();
    }

    @Override
    public String getTitle() {
        return "Config synchronization";
    }

    @Override
    protected String getDescription() {
        return "Choose how to synchronize your config file";
    }

    public String getRemoteDirectory() {
        // The text is trimmed, so a field holding only spaces returns an empty string, which is
        // the same test actionPerformed applies before allowing Next.
        return directoryField.getText().trim();
    }

    public boolean isSyncEnabled() {
        return syncHandler.isSyncEnabled();
    }

    public File getConfigFile() {
        return syncHandler.getConfigFile();
    }

    public boolean isSyncOnChange() {
        return syncHandler.isSyncOnChange();
    }

    public String getSyncMode() {
        return syncHandler.getSyncMode();
    }

    public void applyConfig(SessionConfig session) {
        syncHandler.apply(session);
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Only a Next press is checked here; Back, Cancel and other sources go straight to the
        // superclass handler.
        if (evt.getSource() == nextButton) {
            if (directoryField.getText().trim().length() == 0) {
                Dialogs.showMessage(getContext(), "Please enter a remote config file location.", null, JOptionPane.ERROR_MESSAGE);
                directoryField.requestFocus();
                return;
            }
            // When the handler rejects its input, the event is consumed here, so
            // super.actionPerformed never sees the Next press and the page stays where it is.
            if (!syncHandler.validateInput())
                return;
        }
        super.actionPerformed(evt);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        directoryField = new JTextField();
        directoryField.setName("configDir");
        // The handler exists only after createComponents has run, so the delegating getters and
        // applyConfig would throw NullPointerException if called before that.
        syncHandler = new ConfigSyncHandler();
    }

    @Override
    public JPanel createPanel() {
        // Two columns: the label sits in a fixed column and the field grows. The intro text and
        // the handler panel span both columns.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[]para[][]"));
        panel.add(new MultilineLabel(
                "The profiling agent has to know the profiling settings at startup. Since you have chosen" +
                " not to wait for a connection from the GUI, the config file has to be present on the remote computer." + "\n\n" +
                "Please choose where the config file will be located on the remote computer and " +
                "how you would like to synchronize it when the profiling settings are changed."
        ), "spanx, growx");
        panel.add(new JLabel("Directory for config file on remote computer: "));
        panel.add(directoryField, "growx");
        panel.add(syncHandler, "growx, spanx");
        return panel;
    }

    @Override
    public boolean runConsole(Console console) throws UserCanceledException {
        // Console mode gathers neither a directory nor a sync choice on this page.
        return true;
    }
}
