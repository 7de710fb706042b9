/*
 * Wraps a JvmSelectPanel in a button dialog so the user can pick a local JVM to open. The panel
 * reports its selection through the "openEnabled" property, which switches the Open button on and
 * off. A double-click in the table arrives as an action event whose source is the panel. Both the
 * Open path and the double-click path end in confirmOpen, which proceeds only after the panel's
 * canAttach checks pass.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.attach.AttachedJvm;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

public class AttachDialog extends ButtonDialog implements ActionListener {
    public static final String SESSION_KEY = "zendeno.sessions.application.attach";
    private JvmSelectPanel panel;
    private SessionFrame owner;

    public AttachDialog(SessionFrame aOwner) {
        super(aOwner.getOwnerWindow());
        this.owner = aOwner;
        setupDialog();
    }

    @Override
    protected String getSessionKey() {
        return SESSION_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Select A Local JVM";
    }

    @Override
    protected void buildPanel() {
        super.buildPanel();
        // The owner serves as both the host and the JVM state provider, and this dialog receives
        // the panel's action events. Passing false selects the non-embedded layout, which has zero
        // insets.
        this.panel = new JvmSelectPanel(this.owner, this, this.owner, false);
        getOkButton().setText("Open");
    }

    @Override
    protected void resetOpenButton() {
        super.resetOpenButton();
        getOkButton().setEnabled(false);
    }

    @Override
    protected void addPanelListeners() {
        super.addPanelListeners();
        this.panel.addPropertyChangeListener(this);
    }

    @Override
    protected JComponent getPanelComponent() {
        return this.panel;
    }

    @Override
    public void actionPerformed(ActionEvent aEvt) {
        // Events whose source is the panel come from a table double-click, which is handled like
        // pressing Open.
        if (aEvt.getSource() == this.panel) {
            confirmOpen();
        } else {
            super.actionPerformed(aEvt);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent aEvt) {
        if (aEvt.getSource() == this.panel && aEvt.getPropertyName().equals("openEnabled")) {
            getOkButton().setEnabled(((Boolean)aEvt.getNewValue()).booleanValue());
        } else {
            super.propertyChange(aEvt);
        }
    }

    @Override
    public void setVisible(boolean aB) {
        // Setting the panel's last open state back to false and disabling Open means the first
        // selection after showing fires a change and re-enables the button.
        if (aB) {
            this.panel.resetOpenState();
            getOkButton().setEnabled(false);
        }
        // Starts the panel's refresh timer when the dialog is shown and stops it when the dialog
        // is hidden.
        this.panel.setActive(aB);
        super.setVisible(aB);
    }

    @Override
    protected int getDefaultWidth() {
        return 600;
    }

    @Override
    protected int getDefaultHeight() {
        return 400;
    }

    public AttachedJvm getSelectedAttach() {
        // Returns null after cancel, and also when no row is selected.
        return isCanceled() ? null : this.panel.getSelectedJvm();
    }

    @Override
    protected void confirmOpen() {
        if (this.panel.canAttach()) {
            super.confirmOpen();
        }
    }
}
