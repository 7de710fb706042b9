package com.zendeno.frontend.sessions;

import com.welneria.framework.gui.CustomDialog;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * A tab of the session settings dialog that holds further tabs, one per page of settings. The
 * subclass adds its pages in addTabs and applies them to the edited session when the dialog is
 * confirmed.
 */
public abstract class SettingsTabPanel extends JPanel {
    private final CustomDialog dialog;
    private final FrontendContext mainWindow;
    private final JTabbedPane tabs = new JTabbedPane();
    private SessionConfig session;

    protected SettingsTabPanel(CustomDialog dialog, FrontendContext mainWindow) {
        super(new BorderLayout());
        this.dialog = dialog;
        this.mainWindow = mainWindow;
    }

    /**
     * Adds the pages. Must be called once by the constructor of the subclass.
     */
    protected void initialize() {
        // addTabs runs here and not in the constructor. Called from the superclass constructor, it
        // would see subclass fields not yet set.
        addTabs();
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Key of the help topic and of the stored state of this tab.
     */
    protected abstract String getSettingsKey();

    protected abstract String getTitle();

    /**
     * By default no pages are added, which leaves an empty tab pane.
     */
    protected void addTabs() {
    }

    protected void addTab(String title, Component page) {
        tabs.addTab(title, page);
    }

    /**
     * Shows the page with the given title, if there is one.
     */
    public void selectPage(String title) {
        // A null or unknown title gives -1, so the current page stays selected.
        int index = title == null ? -1 : tabs.indexOfTab(title);
        if (index >= 0) {
            tabs.setSelectedIndex(index);
        }
    }

    /**
     * Applies the settings of the profiled JVM to the edited session.
     */
    protected abstract void applyProfiledJvm();

    /**
     * Applies all pages to the edited session.
     */
    protected abstract void applyAllSettings();

    /**
     * Checks the input of the pages before they are applied; false keeps the dialog open.
     */
    public boolean validateInput() {
        // By default all input is accepted; a subclass returns false to keep the dialog open.
        return true;
    }

    /**
     * Applies all pages when the dialog is confirmed.
     */
    public void apply() {
        // Only applyAllSettings runs on confirm; applyProfiledJvm is not called from here.
        applyAllSettings();
    }

    public JTabbedPane getContentPane() {
        return tabs;
    }

    public FrontendContext getMainWindow() {
        return mainWindow;
    }

    public CustomDialog getDialog() {
        return dialog;
    }

    public SessionConfig getSession() {
        // This is null until setSession is called.
        return session;
    }

    public void setSession(SessionConfig session) {
        this.session = session;
    }
}
