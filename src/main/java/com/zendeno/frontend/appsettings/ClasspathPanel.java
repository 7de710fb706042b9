/*
 * Class path editor for the application settings: a list with Add and Remove buttons that edit the
 * class path entries of the session settings obtained from the owning panel. The list model holds
 * no copy of its own. It reads size and elements from those settings on every call, so each edit
 * writes the entries back and then fires a contents-changed event over the whole range. Loading
 * and validation only refresh the list, and saving writes nothing because edits go straight into
 * the settings.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.FrontendApplication;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * Edits the class path of the session in the application settings. The list shows the entries
 * of the edited session itself, so entries that the settings panel adds are shown as well.
 */
class ClasspathPanel implements ActionListener {
    private ApplicationSettingsPanel panel;
    /**
     * Must be set before the list initializer below, which builds the list on this model.
     */
    private EntryListModel listModel = new EntryListModel();
    private JList list = new JList(listModel);
    private JButton addButton = new JButton("Add...");
    private JButton removeButton = new JButton("Remove");
    private JPanel editor = new JPanel(new BorderLayout());

    ClasspathPanel(ApplicationSettingsPanel panel) {
        this.panel = panel;
        list.setName("classPath");
        list.setVisibleRowCount(5);
        JPanel buttons = new JPanel(new MigLayout("insets 0, wrap", "[fill]"));
        buttons.add(addButton);
        buttons.add(removeButton);
        editor.add(new JScrollPane(list), BorderLayout.CENTER);
        editor.add(buttons, BorderLayout.EAST);
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Fetched once for both buttons and written back at the end, so an edit takes effect
        // whether or not the getter returns a live list.
        List entries = panel.getSessionSettings().getClasspathEntries();
        if (e.getSource() == addButton) {
            MultiFileChooser chooser = MultiFileChooser.create();
            chooser.setMultiSelectionEnabled(true);
            chooser.setParentComponent(editor);
            chooser.setTitle("Add class path entries");
            // A cancelled chooser returns before anything is written or refreshed.
            if (!chooser.show()) {
                return;
            }
            for (Iterator it = chooser.getSelectedFiles().iterator(); it.hasNext(); ) {
                // Each chosen file is stored as its path string, after the current entries.
                entries.add(((File)it.next()).getPath());
            }
        } else {
            int[] selected = list.getSelectedIndices();
            // Removes from the highest selected index down, so earlier removals don't shift the
            // indices still to go. Example: with five entries and 1 and 3 selected, removing 3
            // first leaves index 1 on the same entry.
            for (int i = selected.length - 1; i >= 0; i--) {
                // An int argument picks List.remove(int), which removes by position, not by value.
                entries.remove(selected[i]);
            }
        }
        panel.getSessionSettings().setClasspathEntries(entries);
        listModel.refresh();
    }

    /**
     * Shows an error for the first entry that does not exist.
     */
    public boolean validateClasspath() {
        listModel.refresh();
        for (Iterator it = panel.getSessionSettings().getClasspathFiles().iterator(); it.hasNext(); ) {
            File file = (File)it.next();
            // The existence check uses the file as resolved by the application, while the message
            // shows the entry as stored.
            if (!FrontendApplication.resolveFile(file).exists()) {
                panel.showError("The class path entry\n" + file + "\ndoes not exist.", list);
                return false;
            }
        }
        return true;
    }

    /**
     * Nothing to write: the entries are edited in the session itself.
     */
    public void saveSettings(SessionConfig session) {
    }

    public void loadSettings(SessionConfig session) {
        listModel.refresh();
    }

    public JLabel getLabel() {
        return new JLabel("Class path:");
    }

    public JComponent getEditor() {
        return editor;
    }

    /**
     * Reads the entries of the edited session each time.
     */
    class EntryListModel extends AbstractListModel {
        public int getSize() {
            // With no session the list reports no rows, so getElementAt is not asked for one then.
            return panel.getFrontend().getSession() == null ? 0 : panel.getSessionSettings().getClasspathSize();
        }

        public Object getElementAt(int index) {
            return panel.getSessionSettings().getClasspathEntries().get(index);
        }

        void refresh() {
            // Integer.MAX_VALUE as the end index marks the whole list changed without knowing its
            // old size, which may have shrunk.
            fireContentsChanged(this, 0, Integer.MAX_VALUE);
        }
    }
}
