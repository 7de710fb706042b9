/*
 * Lets the user choose whether a session's Java version is taken from the profiled JVM or set by
 * hand. edit is the entry point: it loads the session's mode and version into the check box and
 * the combo, shows the dialog, and, unless the dialog was cancelled, writes the choices back.
 * Reading isCanceled right after setVisible relies on setVisible returning only once the dialog
 * has closed. The combo is enabled only while the check box is off, both when edit loads the
 * values and when the user toggles the box.
 */
package com.zendeno.frontend.settings.session.jvm;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.types.JavaVersion;
import com.zendeno.config.types.JavaVersionMode;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the Java version that the settings of a session are made for: taken from the profiled
 * JVM, or set by hand.
 */
public class JvmSettingsDialog extends ButtonDialog {
    private static final String HELP_ID = "zendeno.sessions.jvmSettings";

    private JCheckBox automaticBox;
    private JComboBox versionCombo;

    public JvmSettingsDialog(Window owner) {
        // A Window that is not a DialogOwner fails this cast with ClassCastException.
        super((DialogOwner)owner);
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        automaticBox = new JCheckBox("Take the Java version from the profiled JVM");
        // The combo lists every JavaVersion constant in declaration order.
        versionCombo = new JComboBox(JavaVersion.values());
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2"));
        panel.add(automaticBox, "span 2");
        panel.add(new JLabel("Java version:"), "gapleft " + INDENT);
        panel.add(versionCombo);
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The dialog itself is the listener; actionPerformed passes every source other than this
        // box on to the base class.
        automaticBox.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == automaticBox) {
            versionCombo.setEnabled(!automaticBox.isSelected());
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected String getDialogTitle() {
        return "JVM Settings";
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    /**
     * Shows the settings of the session and applies them if the dialog is confirmed.
     */
    public void edit(SessionConfig session) {
        automaticBox.setSelected(session.getJavaVersionMode() == JavaVersionMode.AUTOMATIC);
        versionCombo.setSelectedItem(JavaVersion.fromString(session.getJavaVersion()));
        // setSelected does not fire an ActionEvent, so the enabled state is set here and not left
        // to actionPerformed.
        versionCombo.setEnabled(!automaticBox.isSelected());
        setVisible(true);
        if (!isCanceled()) {
            session.setJavaVersionMode(automaticBox.isSelected() ? JavaVersionMode.AUTOMATIC : JavaVersionMode.MANUAL);
            // The version is stored in automatic mode too; it is skipped only when the combo has
            // no selection.
            if (versionCombo.getSelectedItem() != null) {
                session.setJavaVersion((JavaVersion)versionCombo.getSelectedItem());
            }
        }
    }
}
