/*
 * Shows the application-wide general settings kept by the AppSettings singleton and writes them
 * back when the dialog is confirmed. initState loads the three check boxes and the snapshot
 * directory from the stored GeneralSettings and clears any pending request to show messages again.
 * The messages button only records that request and disables itself. doOk copies every control
 * into GeneralSettings, switches every stored warning back on if the request was made, saves
 * AppSettings and then lets the base class finish.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.config.AppSettings;
import com.zendeno.config.settings.GeneralSettings;
import com.zendeno.config.warnings.WarningSetting;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the settings that apply to all sessions: the heap dump analysis, the snapshot directory
 * and the messages that were switched off.
 */
public class GeneralSettingsDialog extends ButtonDialog {
    private static final String HELP_ID = "zendeno.generalSettings";

    private JCheckBox cacheAnalysisBox;
    private JCheckBox retainedSizesBox;
    private JCheckBox removeUnreferencedBox;
    private JTextField snapshotDirectoryField;
    private JButton enableMessagesButton;
    /**
     * Pending request from the messages button; only doOk acts on it, and only then are the
     * warnings changed.
     */
    private boolean enableMessages;

    public GeneralSettingsDialog(DialogOwner owner) {
        super(owner);
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        cacheAnalysisBox = new JCheckBox("Keep the heap dump analysis next to the snapshot file");
        retainedSizesBox = new JCheckBox("Calculate retained sizes");
        removeUnreferencedBox = new JCheckBox("Remove objects that are not strongly referenced");
        snapshotDirectoryField = new JTextField(30);
        enableMessagesButton = new JButton("Show All Messages Again");
    }

    @Override
    protected JComponent createContentPanel() {
        // Two columns, the second growing and filling, so the directory field takes the spare
        // width while the check boxes and the button span both columns.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 2", "[][grow, fill]"));
        panel.add(cacheAnalysisBox, "span 2");
        panel.add(retainedSizesBox, "span 2");
        panel.add(removeUnreferencedBox, "span 2");
        // The paragraph gap separates the label and field row from the check boxes above it.
        panel.add(new JLabel("Snapshot directory:"), "gaptop para");
        panel.add(snapshotDirectoryField, "gaptop para");
        panel.add(enableMessagesButton, "span 2, gaptop para");
        return panel;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // The dialog itself is the listener, so actionPerformed tells this button apart from the
        // base dialog's buttons by the event source.
        enableMessagesButton.addActionListener(this);
    }

    @Override
    protected String getDialogTitle() {
        return "General Settings";
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    /**
     * Shows the stored settings.
     */
    @Override
    protected void initState() {
        super.initState();
        GeneralSettings settings = AppSettings.getInstance().getGeneralSettings();
        cacheAnalysisBox.setSelected(settings.isCacheAnalysis());
        retainedSizesBox.setSelected(settings.isRetainedSizesEnabled());
        removeUnreferencedBox.setSelected(settings.isRemoveUnreferenced());
        snapshotDirectoryField.setText(settings.getSnapshotDirectory().getPath());
        // The flag and the button are reset together, so an enabled button always means no request
        // is pending.
        enableMessages = false;
        enableMessagesButton.setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == enableMessagesButton) {
            enableMessages = true;
            // Disabling the button shows the request was taken; nothing is stored until OK.
            enableMessagesButton.setEnabled(false);
        } else {
            super.actionPerformed(e);
        }
    }

    @Override
    protected void doOk() {
        AppSettings appSettings = AppSettings.getInstance();
        GeneralSettings settings = appSettings.getGeneralSettings();
        settings.setCacheAnalysis(cacheAnalysisBox.isSelected());
        settings.setRetainedSizesEnabled(retainedSizesBox.isSelected());
        settings.setRemoveUnreferenced(removeUnreferencedBox.isSelected());
        // The typed path is trimmed, so "  snapshots " is stored as "snapshots". The existing
        // directory object is updated in place, not replaced.
        settings.getSnapshotDirectory().setPath(snapshotDirectoryField.getText().trim());
        if (enableMessages) {
            // Every warning in the map is switched on, whatever its key.
            for (Iterator it = settings.getWarnings().values().iterator(); it.hasNext(); ) {
                ((WarningSetting)it.next()).setEnabled(true);
            }
        }
        // Saved before the base class completes the OK handling.
        appSettings.save();
        super.doOk();
    }
}
