/*
 * Dialog that shows the session's bookmarks in a BookmarksPanel backed by the BookmarkManager from
 * the session registry. The panel is built and loaded before initDialog so createContentPanel can
 * place it. It is reloaded and its selection reset each time the dialog is shown, so every showing
 * reflects the manager's current bookmarks.
 */
package com.zendeno.frontend;

import com.zendeno.frontend.bookmarks.BookmarkManager;
import com.zendeno.frontend.bookmarks.ui.panel.BookmarksPanel;
import com.zendeno.frontend.export.AbstractDialog;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class EditBookmarksDialog extends AbstractDialog {
    private static final String BOOKMARKS_KEY = "zendeno.views.common.editBookmarks";

    private BookmarksPanel bookmarksPanel;

    public EditBookmarksDialog(SessionFrame sessionFrame) {
        super(sessionFrame);

        bookmarksPanel = new BookmarksPanel(sessionFrame.getRegistry().get(BookmarkManager.class));
        bookmarksPanel.reloadBookmarks();
        initDialog();

        // Hidden only after initDialog has created the buttons; the dialog then offers no cancel
        // choice.
        getCancelButton().setVisible(false);
    }

    @Override
    protected String getHelpId() {
        return BOOKMARKS_KEY;
    }

    @Override
    protected String getDialogTitle() {
        return "Edit Bookmarks";
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[grow]", "[][grow]"));
        panel.add(new JLabel("Available bookmarks:"), "wrap");
        panel.add(bookmarksPanel, "grow");
        return panel;
    }

    @Override
    protected int getInitialWidth() {
        return 650;
    }

    @Override
    protected int getInitialHeight() {
        return 500;
    }

    @Override
    public void setDialogVisible(boolean visible) {
        if (visible) {
            bookmarksPanel.reloadBookmarks();
            bookmarksPanel.resetSelection();
        }
        super.setDialogVisible(visible);
    }
}
