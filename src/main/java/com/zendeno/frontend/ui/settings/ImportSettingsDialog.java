/*
 * Shows the sessions of an imported settings object in a list, with all of them selected. On OK,
 * each selected session gets an ID from the current settings, is added to them, and the settings
 * are saved before the dialog closes. The list model and the list are created in createComponents,
 * so load works only after that has run.
 */
package com.zendeno.frontend.ui.settings;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;

import java.awt.Window;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Adds the sessions selected from an imported settings file to the saved sessions. Each imported
 * session gets a new ID.
 */
public class ImportSettingsDialog extends ButtonDialog {
    /**
     * Holds SessionEntry wrappers, so the list shows session names while doOk can still reach the
     * SessionConfig objects.
     */
    private DefaultListModel sessions;
    private JList sessionList;

    public ImportSettingsDialog(Window owner) {
        super((DialogOwner)owner);
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        getOkButton().setText("Import");
        sessions = new DefaultListModel();
        sessionList = new JList(sessions);
    }

    @Override
    protected JComponent createContentPanel() {
        // One column that grows; the second row grows and fills, so the scroll pane takes any
        // extra height and the label keeps its own height.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1", "[grow, fill]", "[][grow, fill]"));
        panel.add(new JLabel("Sessions to import:"));
        panel.add(new JScrollPane(sessionList));
        return panel;
    }

    @Override
    protected String getDialogTitle() {
        return "Import Session Settings";
    }

    @Override
    protected int getInitialWidth() {
        return 400;
    }

    @Override
    protected int getInitialHeight() {
        return 350;
    }

    /**
     * Lists the sessions of the imported settings, all selected.
     */
    public void load(AppSettings importedSettings) {
        // Cleared first so that loading again replaces the entries instead of appending to them.
        sessions.clear();
        for (Iterator it = importedSettings.getSessions().iterator(); it.hasNext(); ) {
            sessions.addElement(new SessionEntry((SessionConfig)it.next()));
        }
        // Selects every index, for example 0 to 2 for three sessions.
        sessionList.setSelectionInterval(0, sessions.size() - 1);
    }

    @Override
    protected void doOk() {
        AppSettings settings = AppSettings.getInstance();
        Object[] selected = sessionList.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            SessionConfig session = ((SessionEntry)selected[i]).session;
            // The imported SessionConfig object itself is added, not a copy, so the new ID also
            // shows in the imported settings object.
            session.setId(settings.nextId());
            settings.getSessions().add(session);
        }
        // Saved once, after all sessions are added; if saving throws, super.doOk is not reached.
        settings.save();
        super.doOk();
    }

    /**
     * Shows a session by its name.
     */
    static class SessionEntry {
        final SessionConfig session;

        SessionEntry(SessionConfig session) {
            this.session = session;
        }

        /**
         * The default list renderer shows toString, so each row shows the session name.
         */
        public String toString() {
            return session.getName();
        }
    }
}
