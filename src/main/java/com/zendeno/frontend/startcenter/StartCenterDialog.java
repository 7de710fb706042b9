/*
 * The start center: a banner over four tabs, Open Session, Quick Attach, New Session and Open
 * Snapshots. Each tab is a JvmPanelBase that reports "openEnabled" changes and action events back
 * to this dialog. Only the selected tab's state enables Start, and an action from a tab confirms
 * the dialog. resultType records which tab finished the dialog. Showing the dialog resets it to
 * TYPE_CANCELED and resets every tab. doOk sets the result from the selected tab, and callers read
 * it after the dialog closes. openMode selects a tab for a StartMode and lets the tab react, for
 * example by starting a wizard.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.CroppedIcon;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.platform.PlatformUtil;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class StartCenterDialog extends ButtonDialog {
    private static final String STARTCENTER_ID = "zendeno.quickstart.startcenter";

    private static final Icon BANNER_ICON = Dialogs.loadIcon("startcenter.png");

    /**
     * A negative height together with usesPackedSize leaves the height to the packed layout.
     */
    private static final int UNSET_HEIGHT = -1;
    private static final int DEFAULT_WIDTH = 600;

    JTabbedPane tabs;

    private OpenSessionPanel sessionTab;

    private JvmSelectPanel attachTab;

    private NewSessionPanel newSessionTab;

    private SnapshotPanel snapshotTab;

    /**
     * All four tabs in creation order, so every tab can be reset and given a listener.
     */
    private Collection tabList;

    /**
     * TYPE_NONE only until the first show. After that it is TYPE_CANCELED until a confirm replaces
     * it.
     */
    private ResultType resultType = ResultType.TYPE_NONE;

    private FrontendContext context;

    public StartCenterDialog(FrontendContext context) {
        super(context.getOwnerWindow());
        this.context = context;

        // The order matters. setupComponents builds tabs and tabList, which setupLayout and
        // addListeners then use.
        setupComponents();
        setupLayout();
        addListeners();
        completeSetup();
    }

    @Override
    protected String getDialogId() {
        return STARTCENTER_ID;
    }

    @Override
    protected String getDialogTitle() {
        return "ZendeNo Start Center";
    }

    @Override
    protected JComponent getContentComponent() {
        return tabs;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // Actions from the session, attach and snapshot tabs confirm the dialog. The New Session
        // tab is not in this check.
        if (src == sessionTab || src == attachTab || src == snapshotTab)
            doOk();
        else
            super.actionPerformed(e);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        Object src = evt.getSource();
        // Property changes from tabs that are not visible are passed on, so a background tab
        // cannot enable or disable Start.
        if (evt.getPropertyName().equals("openEnabled") && tabs.getSelectedComponent() == src) {
            getOkButton().setEnabled(((Boolean)evt.getNewValue()).booleanValue());
        } else {
            super.propertyChange(evt);
        }
    }

    public void showAttachTab() {
        tabs.setSelectedComponent(attachTab);
    }

    public ResultType getResultType() {
        return resultType;
    }

    public AttachedJvm getAttachSettings() {
        return attachTab.getSelectedJvm();
    }

    public SessionConfig getSelectedSession() {
        // The Quick Attach tab gets a new "Local attach" session of type LOCAL_ATTACH on every
        // call. Otherwise the session selected in the Open Session tab is returned, which may be
        // null.
        if (tabs.getSelectedComponent() == attachTab) {
            SessionConfig defaultSession = new SessionConfig();
            defaultSession.initialize();
            defaultSession.setName("Local attach");
            defaultSession.setSessionType(SessionType.LOCAL_ATTACH);
            return defaultSession;
        }
        return sessionTab.getSelectedSession();
    }

    @Override
    public void setVisible(boolean flag) {
        if (flag) {
            // The result defaults to cancelled on each show, so closing without confirming reports
            // TYPE_CANCELED.
            resultType = ResultType.TYPE_CANCELED;
            for (Iterator it = tabList.iterator(); it.hasNext();) {
                JvmPanelBase jvmPanelBase = (JvmPanelBase) it.next();
                jvmPanelBase.resetOpenState(); 
            }
            // After the reset, the current tab re-announces its open state, so Start matches it.
            activateSelectedTab();
        }
        super.setVisible(flag);
    }

    public void openSession(SessionConfig selected) {
        // The list is reloaded before selecting, so the session can be found among the current
        // items.
        sessionTab.resetOpenState();
        sessionTab.setSelectedSession(selected);
        tabs.setSelectedComponent(sessionTab);
    }

    public void finishWithSession() {
        resultType = ResultType.TYPE_SESSION;
        // Closes with a session result directly, without the canAttach check in doOk.
        setVisible(false);
    }

    public boolean editSession(SessionConfig session) {
        return sessionTab.editSession(session);
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        getOkButton().setText("Start");
        getCancelButton().setText("Close");
        tabs = new JTabbedPane();
        tabList = new LinkedList();
        tabList.add(sessionTab = new OpenSessionPanel(context, this, true));
        tabList.add(attachTab = new JvmSelectPanel(context, this,
                new DefaultSessionSource(this), true));
        tabList.add(newSessionTab = new NewSessionPanel(context, this));
        tabList.add(snapshotTab = new SnapshotPanel(context, this));
        tabs.addTab("Open Session", sessionTab);
        tabs.addTab("Quick Attach", attachTab);
        tabs.addTab("New Session", newSessionTab);
        tabs.addTab("Open Snapshots", snapshotTab);
        // Tab switches are handled by PanelSelectionListener. A second listener on the tab model
        // is added in addListeners.
        tabs.addChangeListener(new PanelSelectionListener(this));
        SwingHelper.makeTabsTransparent(tabs);
    }

    @Override
    protected void setupLayout() {
        super.setupLayout();
        getContentPane().add(createBanner(), BorderLayout.NORTH);
    }

    @Override
    protected boolean usesPackedSize() {
        return true;
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        for (Iterator it = tabList.iterator(); it.hasNext();)
            ((JvmPanelBase)it.next()).addPropertyChangeListener(this);
        // Every tab reports to this dialog, and tab-model changes go to a RefreshOnChangeListener.
        tabs.getModel().addChangeListener(new RefreshOnChangeListener(this));
    }

    @Override
    protected void onShown() {
        super.onShown();
        getContentPane().requestFocus();
        // Once the dialog is shown, the application runs its startup activation.
        FrontendApplication.getInstance().activateOnStartup();
    }

    @Override
    protected int getPreferredHeight() {
        return UNSET_HEIGHT;
    }

    @Override
    protected int getPreferredWidth() {
        // Adds 50 pixels where the platform needs a wide layout, giving 650 instead of 600.
        return PlatformUtil.needsWideLayout() ? DEFAULT_WIDTH + 50 : DEFAULT_WIDTH;
    }

    private JPanel createBanner() {
        JPanel panel = new JPanel(new MigLayout("insets 0", "[]push[]"));
        panel.setBackground(Color.WHITE);
        int iconHeight = BANNER_ICON.getIconHeight();
        int iconWidth = BANNER_ICON.getIconWidth();
        // The banner image is split into left and right halves placed at the two ends of the white
        // panel. The push gap between them widens with the dialog. For an image 400 wide, each
        // half is 200 pixels.
        panel.add(new JLabel(new CroppedIcon(BANNER_ICON, 0, 0, iconWidth / 2, iconHeight)));
        panel.add(new JLabel(new CroppedIcon(BANNER_ICON, iconWidth / 2, 0, iconWidth / 2, iconHeight)));
        return panel;
    }

    @Override
    protected void doOk() {
        JvmPanelBase selected = (JvmPanelBase)tabs.getSelectedComponent();
        // Nothing happens unless the selected tab allows starting, so the result type and the
        // close stay as they were.
        if (selected.canAttach()) {
            if (selected == snapshotTab)
                resultType = snapshotTab.getSelectedType();
            else if (selected == attachTab)
                resultType = ResultType.TYPE_ATTACH;
            else
                resultType = ResultType.TYPE_SESSION;
            // Deferred session-list removals are saved before the dialog closes.
            sessionTab.reloadSessions();
            super.doOk();
        }
    }

    @Override
    protected void doCancel() {
        resultType = ResultType.TYPE_CANCELED;
        // Cancel also flushes deferred removals, so deletions persist however the dialog is
        // closed.
        sessionTab.reloadSessions();
        super.doCancel();
    }

    final void activateSelectedTab() {
        JvmPanelBase selectedPanel = (JvmPanelBase)tabs.getSelectedComponent();
        // The selected tab re-announces its open state, with true passed as the forcing flag.
        selectedPanel.fireOpenChange(true);
    }

    public void openMode(StartMode mode) {
        // A null mode leaves the dialog unchanged.
        if (mode == null)
            return;
        JvmPanelBase targetTab = tabFor(mode);
        tabs.setSelectedComponent(targetTab);
        // The tab is selected first, then told the mode, so deferred actions such as the wizard
        // click run on the visible tab.
        targetTab.onModeChanged(mode);
    }

    private JvmPanelBase tabFor(StartMode mode) {
        switch (mode) {
        case APPSERVER:
            return newSessionTab;
        case LOCAL_ATTACH:
            return attachTab;
        case SNAPSHOT:
            return snapshotTab;
        default:
            // STARTCENTER, and any other mode not listed, opens the Open Session tab.
            return sessionTab;
        }
    }
}
