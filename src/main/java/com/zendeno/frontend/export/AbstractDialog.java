package com.zendeno.frontend.export;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * A dialog owned by the window of a session. Subclasses build it with buildDialog (or initDialog);
 * a help text, if the subclass gives one, is shown above the content.
 */
public abstract class AbstractDialog extends ButtonDialog {

    protected AbstractDialog(FrontendContext context) {
        // The frame of the session window owns the dialog.
        super(context.getFrame());
    }

    protected void buildDialog() {
        initDialog();
    }

    @Override
    protected void setupLayout() {
        // The help label is added after the base layout, at NORTH, so it sits above the content.
        // The NORTH constraint relies on a BorderLayout content pane.
        super.setupLayout();
        String helpText = getHelpText();
        if (helpText != null) {
            // Wrapping the text in html lets the label wrap lines and use markup.
            JLabel helpLabel = new JLabel("<html>" + helpText + "</html>");
            // 10 px of space on the top, left and right, and none below, so the text stays close
            // to the content.
            helpLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            getContentPane().add(helpLabel, BorderLayout.NORTH);
        }
    }

    /**
     * HTML text shown above the content, or null for none.
     */
    protected String getHelpText() {
        return null;
    }

    /**
     * A dialog that is not modal leaves its window usable while it is shown.
     */
    protected void setModalMode(boolean modal) {
        setModal(modal);
    }

    public void setDialogVisible(boolean visible) {
        setVisible(visible);
    }
}
