/*
 * Shows the saved session configurations as an editable list with a label, for use both as a
 * start-center tab and inside OpenSessionDialog. It loads sessions from the AppSettings singleton,
 * opens a SessionEditDialog to edit or create one, and saves the settings when an edit is
 * accepted. Activating a list entry reaches the listener given at construction as an ActionEvent
 * whose source is this panel.
 */
package com.zendeno.frontend.startcenter;

import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.session.SessionEditDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class OpenSessionPanel extends JvmPanelBase {
    private static final String DIALOG_ID = "zendeno.sessions.openDialog";

    private SessionList sessionList;

    private boolean compact;

    public OpenSessionPanel(FrontendContext context, ActionListener listener, boolean compact) {
        super(context, listener);
        this.compact = compact;
        createSessionList();
        layoutComponents();
        // Reports the initial open state as not forced. This happens after the list exists, so
        // hasSelection can give a real answer.
        fireOpenChange(false);
    }

    @Override
    public void resetOpenState() {
        super.resetOpenState();
        AppSettings settings = AppSettings.getInstance();
        // setItems also clears the list's dirty flag, so a fresh load never triggers a later save.
        sessionList.setItems(settings.getSessions());
    }

    public void reloadSessions() {
        sessionList.saveIfDirty();
    }

    public SessionConfig getSelectedSession() {
        return sessionList.getSelectedSession();
    }

    public void setSelectedSession(SessionConfig session) {
        sessionList.setSelectedItem(session);
        sessionList.scrollToSelection();
    }

    public boolean editSession(SessionConfig session) {
        Window owner = SwingUtilities.getWindowAncestor(this);
        // If this panel's window is hidden, the edit dialog is parented to that window's owner
        // instead, so it is not tied to an invisible window.
        if (!owner.isVisible())
            owner = owner.getOwner();
        SessionEditDialog sed = SessionEditDialog.create(owner, getHost());
        sed.setSession(session);
        sed.setVisible(true);
        // Changes are committed to the session and written to the settings only when the edit
        // dialog was not cancelled. The return value tells the caller whether that happened.
        boolean changed = !sed.isCanceled();
        if (changed) {
            sed.commitChanges();
            AppSettings.getInstance().save();
        }
        return changed;
    }

    @Override
    protected boolean hasSelection() {
        // sessionList is null until createSessionList assigns it. The check keeps any earlier call
        // from failing. Opening needs exactly one selected session.
        return sessionList != null && sessionList.getSelectedSession() != null;
    }

    private void createSessionList() {
        sessionList = new SessionList(this);
    }

    private void layoutComponents() {
        // Compact mode gives just "wrap", with default insets. Non-compact mode adds "insets 0".
        // The second row grows so the list fills the height.
        setLayout(new MigLayout("wrap" + (compact ? "" : ", insets 0"), "[grow]", "[][grow]"));
        add(new JLabel("Available session configurations:"));
        add(sessionList, "grow");
        Dialogs.registerDialog(this, DIALOG_ID);
    }

    void fireOpenAction() {
        // The source is this panel. Both StartCenterDialog and OpenSessionDialog compare the
        // source against the panel to treat the event as a confirm.
        getListener().actionPerformed(new ActionEvent(OpenSessionPanel.this, 0, null));
    }
}
