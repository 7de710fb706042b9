/*
 * Puts a BaseOptionsDialog in a button dialog owned by the session frame; the title, help topic,
 * content and resizability all come from that dialog.
 */
package com.zendeno.frontend.views.common.dialogs;

import com.welneria.framework.gui.ButtonDialog;

import javax.swing.JComponent;

/**
 * The window of an options dialog, with OK and Cancel buttons.
 */
class OptionsWindow extends ButtonDialog {
    private final BaseOptionsDialog dialog;

    OptionsWindow(BaseOptionsDialog dialog) {
        super(dialog.getSessionFrame().getFrame());
        // Set before initDialog, because the three getters below read this field.
        this.dialog = dialog;
        setResizable(dialog.isResizable());
        initDialog();
    }

    protected String getDialogTitle() {
        return dialog.getTitle();
    }

    protected String getHelpId() {
        return dialog.getHelpTopic();
    }

    protected JComponent createContentPane() {
        return dialog.createContent();
    }
}
