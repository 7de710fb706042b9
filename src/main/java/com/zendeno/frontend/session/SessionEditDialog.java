package com.zendeno.frontend.session;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.appsettings.ApplicationSettingsTab;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.sessions.SettingsTabPanel;

import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Edits the settings of a session on a copy. The copy is applied to the session only when the
 * changes are committed; cancelling the edit leaves the session as it was.
 */
public class SessionEditDialog extends ButtonDialog {
    private static final String HELP_ID = "zendeno.sessions.settings";

    private final FrontendContext context;
    private JTabbedPane tabs;
    private SettingsTabPanel applicationTab;
    private SessionConfig session;
    private SessionConfig editedSession;

    public static SessionEditDialog create(Window owner, FrontendContext context) {
        // The cast requires the owner window to be a DialogOwner; any other Window fails here with
        // a ClassCastException.
        return new SessionEditDialog((DialogOwner)owner, context);
    }

    private SessionEditDialog(DialogOwner owner, FrontendContext context) {
        super(owner);
        this.context = context;
        // The context is stored before initDialog because createComponents passes it to the
        // application tab.
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        tabs = new JTabbedPane();
        applicationTab = new ApplicationSettingsTab(this, context);
        tabs.addTab("Application Settings", applicationTab);
    }

    @Override
    protected JComponent createContentPanel() {
        return tabs;
    }

    @Override
    protected String getDialogTitle() {
        return "Session Settings";
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    @Override
    protected int getInitialWidth() {
        return 750;
    }

    @Override
    protected int getInitialHeight() {
        return 600;
    }

    /**
     * Starts editing a copy of the session.
     */
    public void setSession(SessionConfig session) {
        this.session = session;
        // The tab edits a separate SessionConfig filled from the session's data. The session gets
        // the edited data back only in commitChanges.
        editedSession = new SessionConfig();
        editedSession.setConfigData(session.getConfigData());
        applicationTab.setSession(editedSession);
        // For example, a session named "Local" gives the title "Session Settings - Local".
        setTitle(getDialogTitle() + " - " + session.getName());
    }

    /**
     * Shows the tab with the given title; null keeps the current tab.
     */
    public void setTab(String title) {
        // A null or unknown title gives -1, so the selected tab stays as it is.
        int index = title == null ? -1 : tabs.indexOfTab(title);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    /**
     * Shows the page with the given title in the shown tab; null keeps the current page.
     */
    public void setPage(String title) {
        ((SettingsTabPanel)tabs.getSelectedComponent()).selectPage(title);
    }

    @Override
    protected void doOk() {
        // Invalid input keeps the dialog open, and nothing is applied to the edited copy.
        if (!applicationTab.validateInput()) {
            return;
        }
        // The pages are applied before super.doOk, so the edited copy is complete once the dialog
        // closes.
        applicationTab.apply();
        super.doOk();
    }

    public boolean isAccepted() {
        // The edit is accepted whenever the dialog was not cancelled.
        return !isCanceled();
    }

    /**
     * Applies the edited copy to the session.
     */
    public void commitChanges() {
        session.setConfigData(editedSession.getConfigData());
    }

    /**
     * Discards the edited copy.
     */
    public void cancelEdit() {
        // This builds a new copy from the unchanged session and points the tab at it, so the edits
        // made so far are dropped.
        setSession(session);
    }
}
