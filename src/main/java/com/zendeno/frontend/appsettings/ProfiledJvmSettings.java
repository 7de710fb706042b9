/*
 * Settings tab for sessions that launch their JVM. It wraps an application settings panel, loads
 * it from the tab's session together with the chosen JVM configuration, and writes both back on
 * apply. Validation runs only while the session's type is in the launch category. The wrapped
 * panel is given this object, which offers the general settings, error display, parent dialog and
 * a session settings wrapper.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.CustomDialog;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionCategory;
import com.zendeno.config.settings.GeneralSettings;
import com.zendeno.config.settings.JvmConfiguration;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.sessions.SessionSettings;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The "Profiled JVM" tab: how a launched session starts its JVM.
 */
public class ProfiledJvmSettings extends JPanel {
    private ApplicationSettingsTab tab;
    private ApplicationSettingsPanel applicationPanel;

    public ProfiledJvmSettings(ApplicationSettingsTab tab) {
        super(new BorderLayout());
        this.tab = tab;
        applicationPanel = new ApplicationSettingsPanel(this);
        add(applicationPanel, BorderLayout.NORTH);
    }

    /**
     * Only sessions that launch their JVM have settings here.
     */
    public boolean isActive() {
        SessionConfig session = tab.getSession();
        // A missing session counts as inactive.
        return session != null && session.getSessionType().getCategory() == SessionCategory.LAUNCH;
    }

    void loadSettings() {
        SessionConfig session = tab.getSession();
        // Requires the tab to have a session, since it is used here without a null check.
        applicationPanel.loadSettings(session);
        // The JVM is selected by the configuration name stored in the session.
        applicationPanel.getModel().setSelectedJre(session.getJvmConfigurationName());
    }

    /**
     * Runs the checks of the application panel; sessions that don't launch their JVM have none.
     */
    public boolean validateInput() {
        return !isActive() || applicationPanel.validateInput();
    }

    /**
     * Writes the fields to the edited session.
     */
    public void apply() {
        SessionConfig session = tab.getSession();
        applicationPanel.saveSettings(session, false);
        JvmConfiguration jre = applicationPanel.getModel().getSelectedJre();
        // With no JVM selected, the session keeps its earlier configuration name.
        if (jre != null) {
            session.setJvmConfigurationName(jre.getName());
        }
    }

    public void applyAll() {
        apply();
    }

    public GeneralSettings getSettingsModel() {
        return AppSettings.getInstance().getGeneralSettings();
    }

    public void showError(String message, JComponent component) {
        Dialogs.showMessage(getParentFrame(), message, null, JOptionPane.ERROR_MESSAGE);
        // After the message, focus goes to the given field so it can be corrected.
        component.requestFocus();
    }

    public CustomDialog getParentFrame() {
        return tab.getDialog();
    }

    public ApplicationSettingsTab getTab() {
        return tab;
    }

    public SessionSettings getSessionSettings() {
        // Builds a new wrapper on each call, around whatever session the tab holds at that moment.
        return new SessionSettings(tab.getSession());
    }
}
