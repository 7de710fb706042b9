package com.zendeno.frontend.bookmarks.ui.panel;

import com.zendeno.core.model.Bookmark;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a bookmark as its time in seconds and its description, or its kind.
 */
class BookmarkRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Bookmark bookmark = (Bookmark)value;
        // Integer division drops the fraction: a time of 2,500 shows as "2 s". The kind is shown
        // only when there is no description.
        String text = (bookmark.getTime() / 1000) + " s: " + (bookmark.getDescription() != null ? bookmark.getDescription() : bookmark.getKind());
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
