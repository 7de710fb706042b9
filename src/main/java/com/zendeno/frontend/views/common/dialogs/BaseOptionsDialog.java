package com.zendeno.frontend.views.common.dialogs;

import com.zendeno.frontend.SessionFrame;

import javax.swing.JComponent;

/**
 * An options dialog of a session window. The dialog window is built when it is first shown;
 * subclasses make its components and content and are told each time it is shown.
 */
public abstract class BaseOptionsDialog {
    private final SessionFrame sessionFrame;
    private final String title;
    private OptionsWindow window;

    protected BaseOptionsDialog(SessionFrame sessionFrame, String title) {
        this.sessionFrame = sessionFrame;
        this.title = title;
    }

    public SessionFrame getSessionFrame() {
        return sessionFrame;
    }

    String getTitle() {
        return title;
    }

    /**
     * The width of the dialog, or -1 for its preferred width.
     */
    protected int getDefaultWidth() {
        // Any value of 0 or less keeps the packed size.
        return -1;
    }

    protected int getDefaultHeight() {
        return -1;
    }

    protected boolean isResizable() {
        return true;
    }

    protected void buildComponents() {
    }

    protected void addListeners() {
    }

    protected abstract JComponent createContent();

    protected abstract String getHelpTopic();

    /**
     * The key under which the dialog keeps its settings.
     */
    protected abstract String getSettingsKey();

    /**
     * Called before the dialog is shown and after it was hidden.
     */
    public void onVisibilityChanged(boolean visible) {
    }

    protected void updateSize() {
        window.pack();
        // The height is used only with a width: width 400 and height -1 give 400 by the packed
        // height.
        if (getDefaultWidth() > 0) {
            window.setSize(getDefaultWidth(), getDefaultHeight() > 0 ? getDefaultHeight() : window.getHeight());
        }
    }

    protected void updateLocation() {
        // The dialog is centered over the session's frame.
        window.setLocationRelativeTo(sessionFrame.getFrame());
    }

    /**
     * Shows the dialog modally, or hides it.
     */
    public void setVisible(boolean visible) {
        if (window == null) {
            // Components are built before the window, which takes its content from createContent.
            // Listeners are added once it exists.
            buildComponents();
            window = new OptionsWindow(this);
            addListeners();
        }
        if (visible) {
            onVisibilityChanged(true);
            // The dialog is modal, so this call returns only after it is closed, and the second
            // notice comes after hiding.
            window.setVisible(true);
            onVisibilityChanged(false);
        } else {
            window.setVisible(false);
        }
    }

    /**
     * Whether the dialog was closed without OK.
     */
    public boolean isCanceled() {
        // A dialog that was never shown counts as canceled.
        return window == null || window.isCanceled();
    }
}
