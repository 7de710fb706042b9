/*
 * Shows a BookmarkManager's bookmarks in a list and deletes the selected ones from both the
 * manager and the list. reloadBookmarks fills the list from a copy of the manager's bookmarks, so
 * changes made to the manager elsewhere appear only after another reload. The Remove button is
 * enabled only while something is selected, which the selection listener tracks.
 */
package com.zendeno.frontend.bookmarks.ui.panel;

import com.zendeno.core.model.Bookmark;
import com.zendeno.frontend.bookmarks.BookmarkManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lists the bookmarks of a session window with their time and kind, and removes the selected
 * ones.
 */
public class BookmarksPanel extends JPanel implements ActionListener, ListSelectionListener {
    private final BookmarkManager manager;
    private final DefaultListModel listModel = new DefaultListModel();
    private final JList list = new JList(listModel);
    private final JButton removeButton = new JButton("Remove");

    public BookmarksPanel(BookmarkManager manager) {
        super(new BorderLayout(5, 5));
        this.manager = manager;
        list.setCellRenderer(new BookmarkRenderer());
        list.addListSelectionListener(this);
        removeButton.addActionListener(this);
        // Starts disabled because the new list has no selection yet.
        removeButton.setEnabled(false);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(removeButton, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.EAST);
    }

    public void reloadBookmarks() {
        // Clears first so that repeated reloads don't duplicate entries.
        listModel.clear();
        for (Iterator it = manager.getBookmarks().iterator(); it.hasNext(); ) {
            listModel.addElement(it.next());
        }
    }

    public void resetSelection() {
        list.clearSelection();
    }

    public void actionPerformed(ActionEvent e) {
        // Takes the selection as an array before removing anything, because each removal from the
        // model changes the live selection.
        Object[] selected = list.getSelectedValues();
        for (int i = 0; i < selected.length; i++) {
            manager.removeBookmark((Bookmark)selected[i]);
            listModel.removeElement(selected[i]);
        }
    }

    public void valueChanged(ListSelectionEvent e) {
        removeButton.setEnabled(!list.isSelectionEmpty());
    }
}
