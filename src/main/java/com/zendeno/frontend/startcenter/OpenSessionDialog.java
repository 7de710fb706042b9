/*
 * A standalone "Open Session" dialog that wraps an OpenSessionPanel in the standard OK/Cancel
 * dialog. The panel's action events and its "openEnabled" property changes are routed to the
 * dialog. An action from the panel confirms the dialog, and the property drives whether the Open
 * button is enabled. Showing the dialog reloads the list and disables Open until a session is
 * picked. Hiding it saves any deferred removals.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.SessionFrame;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

public class OpenSessionDialog extends ButtonDialog {
    private static final String DIALOG_ID = "zendeno.sessions.openDialog";

    private static final int WIDTH = 500;
    private static final int HEIGHT = 350;

    private SessionFrame frontend;
    private OpenSessionPanel sessionPanel;

    public OpenSessionDialog(SessionFrame frontend) {
        super(frontend.getOwnerWindow());
        this.frontend = frontend;
        setupDialog();
    }

    @Override
    protected String getDialogId() {
        return DIALOG_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "Open Session";
    }

    @Override
    protected JComponent getContentComponent() {
        return sessionPanel;
    }

    public SessionConfig getSelectedSession() {
        return sessionPanel.getSelectedSession();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // The panel fires an action with itself as source when a session is activated, for example
        // by double-click. That counts as pressing Open.
        if (src == sessionPanel) {
            doOk();
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object src = evt.getSource();
        // Only this property from the panel toggles the OK button. Its new value is expected to be
        // a Boolean.
        if (src == sessionPanel && evt.getPropertyName().equals("openEnabled"))
            getOkButton().setEnabled(((Boolean)evt.getNewValue()).booleanValue());
        else
            super.propertyChange(evt);
    }

    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            // The list is refilled from the application settings each time the dialog opens. Open
            // stays disabled until a single session is selected.
            sessionPanel.resetOpenState();
            getOkButton().setEnabled(false);
        } else
            sessionPanel.reloadSessions();
        super.setVisible(flag);
    }

    @Override
    protected int getPreferredWidth() {
        return WIDTH;
    }

    @Override
    protected int getPreferredHeight() {
        return HEIGHT;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        // The panel is built here in non-compact mode, so it gets zero insets. setupComponents
        // must create it before getContentComponent and addListeners use it.
        sessionPanel = new OpenSessionPanel(frontend, this, false);
        getOkButton().setText("Open");
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        sessionPanel.addPropertyChangeListener(this);
    }
}
