package com.zendeno.frontend.context;

import com.welneria.framework.gui.ApplicationFrame;
import com.welneria.framework.gui.LabelBase;
import com.welneria.framework.gui.WindowChoice;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.welneria.framework.gui.toolbar.ToolbarModel;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.base.FrameFooter;
import com.zendeno.frontend.base.actions.CloseWindowAction;
import com.zendeno.frontend.base.actions.ExitAction;
import com.zendeno.frontend.base.actions.ExportViewAction;
import com.zendeno.frontend.base.actions.GeneralSettingsAction;
import com.zendeno.frontend.base.actions.HelpAction;
import com.zendeno.frontend.base.actions.IntegrationWizardAction;
import com.zendeno.frontend.base.actions.NewSessionAction;
import com.zendeno.frontend.base.actions.QuickAttachAction;
import com.zendeno.frontend.base.actions.StartCenterAction;
import com.zendeno.frontend.base.actions.ViewOptionsAction;
import com.zendeno.frontend.base.views.state.ViewState;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.tree.legend.TreeLegend;
import com.zendeno.frontend.views.export.ui.ExportButton;
import com.zendeno.frontend.window.ManagedWindow;
import com.zendeno.frontend.window.WindowManager;
import com.zendeno.frontend.window.WindowMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowListener;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Content of a main window: a session window or the window that hosts sessions of an IDE or a
 * launcher. The context builds its window from hooks that subclasses extend: createActions,
 * createComponents, layoutPanel, buildMenu for the first menu, buildMenuBar for further menus,
 * buildToolbar and registerListeners. The window menu and the help menu are added by the context.
 * <p>
 * A headless context (batch export) creates its actions and components, but no window.
 */
public abstract class FrontendContext implements ManagedWindow {

    /**
     * Upper bound only; getDefaultPlacement shrinks it to fit the screen.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(1000, 750);

    /**
     * All contexts whose window has been created, in the order of creation.
     */
    private static final List contexts = new ArrayList();

    /**
     * Brings this context to front, also in single window mode.
     */
    public Action showContextAction;

    /**
     * Brings the window of this context to front.
     */
    public Action showFrameAction;

    /**
     * Set once by initialize; when true, frame, windowMenu, viewMenu and toolbar stay null.
     */
    private boolean headless;
    private boolean closing;
    private ApplicationFrame frame;
    private JPanel contentPanel;
    private WindowMenu windowMenu;
    private JMenu viewMenu;
    private ToolbarModel toolbar;
    private String windowTitle;
    private final ContextRegistry registry = new ContextRegistry();

    private StartCenterAction startCenterAction;
    private NewSessionAction newSessionAction;
    private QuickAttachAction quickAttachAction;
    private GeneralSettingsAction generalSettingsAction;
    private ViewOptionsAction viewOptionsAction;
    private ExportViewAction exportViewAction;
    private HelpAction helpAction;
    private IntegrationWizardAction serverIntegrationWizard;
    private IntegrationWizardAction remoteIntegrationWizard;
    private IntegrationWizardAction containerIntegrationWizard;
    private IntegrationWizardAction cloudIntegrationWizard;
    private IntegrationWizardAction convertToRemoteWizard;
    private IntegrationWizardAction convertToOfflineWizard;
    private IntegrationWizardAction convertToLocalWizard;

    /**
     * Repaints the windows of all contexts and brings the state of their window menus up to date.
     */
    public static void refreshAllWindows() {
        // Only windowed contexts are in the list, so getFrame is never null here.
        WindowManager.updateWindowState();
        for (Iterator it = contexts.iterator(); it.hasNext(); ) {
            FrontendContext context = (FrontendContext)it.next();
            context.getFrame().repaint();
        }
    }

    /**
     * Builds the context. Must be called once by the constructor of the subclass.
     */
    protected void initialize(boolean headless) {
        this.headless = headless;
        // Actions come first because createComponents and layoutPanel may use them; registerAction
        // already needs the content panel, which contentPanel() creates on demand.
        createActions();
        createComponents();
        layoutPanel(contentPanel());
        // A headless context stops here, with actions and components but no window; methods that
        // touch the frame without a null check must not be called on it.
        if (headless) {
            return;
        }
        frame = new ApplicationFrame();
        frame.setContent(this);
        frame.setIconImages(Dialogs.iconImages);

        JMenuBar menuBar = new JMenuBar();
        JMenu menu = new LabelBase(getMenuTitle());
        buildMenu(menu);
        // Close and Exit always end the first menu, after whatever buildMenu added.
        menu.addSeparator();
        menu.add(new CloseWindowAction(this));
        menu.add(new ExitAction(this));
        menuBar.add(menu);
        buildMenuBar(menuBar);
        viewMenu = new LabelBase("View");
        viewMenu.setMnemonic('V');
        // Initial view menu; restoreState rebuilds it for each shown view.
        viewMenu.add(viewOptionsAction);
        viewMenu.add(exportViewAction);
        menuBar.add(viewMenu);
        windowMenu = new WindowMenu(this);
        menuBar.add(windowMenu);
        JMenu helpMenu = new LabelBase("Help");
        helpMenu.setMnemonic('H');
        JMenuItem helpItem = helpMenu.add(helpAction);
        // Bound in the whole window, not only when the menu is open.
        bindKeyStroke(helpItem, helpAction, KeyStroke.getKeyStroke(112, 0));
        menuBar.add(helpMenu);
        frame.setJMenuBar(menuBar);

        toolbar = new ToolbarModel();
        buildToolbar(toolbar);
        // Toolbar items of the subclass come after buildToolbar, in the right area.
        for (Iterator it = getToolbarItems().iterator(); it.hasNext(); ) {
            toolbar.addAction((Action)it.next(), ToolbarModel.RIGHT_AREA);
        }
        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(toolbar.getComponent(), BorderLayout.NORTH);
        frame.getContentPane().add(contentPanel, BorderLayout.CENTER);
        setWindowTitle(getDefaultTitle());
        // The close button does nothing by itself; closing is left to the window listeners.
        frame.setDefaultCloseOperation(ApplicationFrame.DO_NOTHING_ON_CLOSE);
        applyPlacement(getDefaultPlacement(true));
        // Added before registerListeners so the context is already listed when subclass listeners
        // run.
        contexts.add(this);
        registerListeners();
    }

    public boolean isHeadless() {
        return headless;
    }

    ////////////////////////////////////////////////////////////////////////
    // hooks

    /**
     * Creates the actions of the context. Subclasses call super first.
     */
    protected void createActions() {
        // Each action is registered in the content panel's action map; actions created after these
        // are registered by subclasses.
        startCenterAction = new StartCenterAction(this);
        newSessionAction = new NewSessionAction(this);
        quickAttachAction = new QuickAttachAction(this);
        generalSettingsAction = new GeneralSettingsAction(this);
        viewOptionsAction = new ViewOptionsAction(this);
        exportViewAction = new ExportViewAction(this);
        helpAction = new HelpAction(this);
        serverIntegrationWizard = new IntegrationWizardAction(this, IntegrationWizardAction.SERVER);
        remoteIntegrationWizard = new IntegrationWizardAction(this, IntegrationWizardAction.REMOTE);
        containerIntegrationWizard = new IntegrationWizardAction(this, IntegrationWizardAction.CONTAINER);
        cloudIntegrationWizard = new IntegrationWizardAction(this, IntegrationWizardAction.CLOUD);
        convertToRemoteWizard = new IntegrationWizardAction(this, IntegrationWizardAction.CONVERT_TO_REMOTE);
        convertToOfflineWizard = new IntegrationWizardAction(this, IntegrationWizardAction.CONVERT_TO_OFFLINE);
        convertToLocalWizard = new IntegrationWizardAction(this, IntegrationWizardAction.CONVERT_TO_LOCAL);
        registerAction(startCenterAction);
        registerAction(newSessionAction);
        registerAction(quickAttachAction);
        registerAction(generalSettingsAction);
        registerAction(viewOptionsAction);
        registerAction(exportViewAction);
        registerAction(helpAction);
    }

    /**
     * Creates the components shown in the window. Subclasses call super first.
     */
    protected void createComponents() {
    }

    /**
     * Adds the components to the content panel, which has a border layout.
     */
    protected abstract void layoutPanel(JPanel panel);

    /**
     * Fills the first menu of the menu bar. The context then adds the items that close the window
     * and exit the application.
     */
    protected void buildMenu(JMenu menu) {
        menu.add(startCenterAction);
    }

    /**
     * Adds menus after the first menu. The view, window and help menus follow them.
     */
    protected void buildMenuBar(JMenuBar menuBar) {
    }

    protected void buildToolbar(ToolbarModel toolbar) {
    }

    /**
     * Adds the window listeners. Subclasses call super first.
     */
    protected void registerListeners() {
        // Needs the frame, which exists here because initialize returns earlier for headless
        // contexts.
        addWindowHandler(new ContextWindowHandler(this));
        // Registered after the window handler so the manager only lists fully built windows.
        WindowManager.addWindow(this);
    }

    /**
     * Called before the window is shown or hidden.
     */
    protected void onShow(boolean shown) {
    }

    /**
     * Called when the window is activated or deactivated.
     */
    public void onActivate(boolean active) {
        if (active) {
            // Dialogs.mainWindow follows the last activated context; deactivation leaves it
            // unchanged.
            Dialogs.mainWindow = frame;
        }
    }

    protected String getDefaultTitle() {
        return "ZendeNo";
    }

    protected abstract String getMenuTitle();

    public abstract Icon getIcon();

    /**
     * Actions that are added to the right side of the tool bar.
     */
    public List getToolbarItems() {
        // Immutable; subclasses return their own list rather than adding to this one.
        return Collections.EMPTY_LIST;
    }

    public abstract String getWindowId();

    // The defaults below are those of a window without a session (comparison, external
    // sessions); SessionFrame has its own.


    public String getHelpTitle() {
        return null;
    }

    public FrameFooter getSessionFooter() {
        return null;
    }

    public SessionConfig getSession() {
        return null;
    }

    public boolean hasSession() {
        return false;
    }

    public void closeSession(boolean closeWindow) {
    }

    public void stopRunning() {
    }

    /**
     * Asks whether the context may be closed.
     */
    public boolean confirmClose() {
        return true;
    }

    public WindowChoice chooseWindowMode() {
        return WindowChoice.NEW_WINDOW;
    }

    public abstract void writeExportHeader(PrintWriter writer);

    public void setSessionTitle(String title) {
        setWindowTitle(title);
    }

    public void setStatusText(String text) {
    }

    public void addSettingsItem(BaseView view) {
    }

    public void removeSettingsItem(BaseView view) {
    }

    /**
     * Called when a view is shown with the state it is shown in. The view actions then apply to
     * this view.
     */
    public void restoreState(ViewState state, BaseView view) {
        // The view actions follow the view even without a window.
        viewOptionsAction.setView(view);
        exportViewAction.setView(view);
        // viewMenu and toolbar exist only for windowed contexts, so this check covers both.
        if (viewMenu != null) {
            MenuBuilder menuBuilder = new MenuBuilder();
            ToolBarBuilder toolBarBuilder = new ToolBarBuilder();
            view.populate(menuBuilder, toolBarBuilder);
            // Rebuilt from scratch, so items of the previous view never remain.
            viewMenu.removeAll();
            menuBuilder.populate(viewMenu);
            // a view whose items hold its own export button lists no second Export View
            boolean ownExport = false;
            for (int i = 0; i < viewMenu.getItemCount(); i++) {
                // getItem gives null for separators and other components that are not menu items.
                ownExport = ownExport || viewMenu.getItem(i) != null && viewMenu.getItem(i).getAction() instanceof ExportButton;
            }
            // A separator only when the view added items of its own.
            if (viewMenu.getMenuComponentCount() > 0) {
                viewMenu.addSeparator();
            }
            viewMenu.add(viewOptionsAction);
            if (!ownExport) {
                viewMenu.add(exportViewAction);
            }
            toolbar.setViewToolBar(toolBarBuilder.createToolBar());
        }
    }

    /**
     * Called when the application exits while this context is still open.
     */
    public void beforeExit() {
        // The default closeSession does nothing; subclasses with a session close it here.
        closeSession(true);
    }

    /**
     * Whether a new session may be opened in this window.
     */
    public boolean isReusable() {
        return !hasSession();
    }

    /**
     * Called before a session is started in this window. Returns false if it must not start.
     */
    public boolean prepareStart() {
        // No effect without a window, but the start is still allowed.
        toFront();
        return true;
    }

    /**
     * Opens the source of a class or method in the source viewer of the IDE integration.
     */
    public void openSource(String className, String innerClassName, String methodName, String signature, boolean forceNewWindow, SessionConfig session) {
        // The method name is optional, e.g. "com.foo.Bar" with "run" gives "com.foo.Bar.run".
        Dialogs.showMessage(getParentWindow(), "No source viewer", "The source of " + className +
                (methodName != null ? "." + methodName : "") + " can only be shown through an IDE integration.", JOptionPane.INFORMATION_MESSAGE);
    }

    public void showNodeDetails(String details) {
        Dialogs.showLongMessage(getParentWindow(), "Node Details", details, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Shows the legend of a tree, with the entries that match the values highlighted.
     */
    public void showTreeLegend(TreeLegend legend, Set highlightValues) {
    }

    /**
     * Shows the start center, on its tab for attaching to a JVM if attach is set, and starts what
     * was chosen there. Without a session of its own, a new session window shows it.
     */
    public void showStartCenter(boolean attach) {
        FrontendApplication.getInstance().createSession(true);
    }

    /**
     * Lets the user configure a new session and starts it.
     */
    public void newSession() {
        FrontendApplication.getInstance().createSession(false).newSession();
    }

    /**
     * Exports a view to a file chosen by the user.
     */
    public abstract void exportView(BaseView view);

    /**
     * Closes this window; closing the last window exits the application.
     */
    public void closeWindow() {
        FrontendApplication.getInstance().closeHandler(this, false);
    }

    /**
     * Asks whether to exit the application and exits.
     */
    public void exitApplication() {
        FrontendApplication.getInstance().confirmAndExit(getFrameWindow(), false);
    }

    ////////////////////////////////////////////////////////////////////////
    // actions

    public void registerAction(Action action) {
        // The action is its own key, so registering it again replaces the entry.
        contentPanel().getActionMap().put(action, action);
    }

    /**
     * Shows the key stroke in the menu item and binds it to the action in the whole window.
     */
    public void bindKeyStroke(JMenuItem item, Action action, KeyStroke keyStroke) {
        item.setAccelerator(keyStroke);
        // WHEN_IN_FOCUSED_WINDOW makes the key work wherever the focus is inside the window.
        contentPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, action);
        contentPanel().getActionMap().put(action, action);
    }

    private JPanel contentPanel() {
        // Created on first use, because createActions runs before layoutPanel.
        if (contentPanel == null) {
            contentPanel = new JPanel(new BorderLayout());
        }
        return contentPanel;
    }

    public StartCenterAction getStartCenterAction() {
        return startCenterAction;
    }

    public NewSessionAction getNewSessionAction() {
        return newSessionAction;
    }

    /**
     * Same instance as getNewSessionAction.
     */
    public NewSessionAction getManualConfigAction() {
        return newSessionAction;
    }

    public QuickAttachAction getQuickAttachAction() {
        return quickAttachAction;
    }

    public GeneralSettingsAction getGeneralSettingsAction() {
        return generalSettingsAction;
    }

    public ViewOptionsAction getViewOptionsAction() {
        return viewOptionsAction;
    }

    public ExportViewAction getExportViewAction() {
        return exportViewAction;
    }

    public HelpAction getHelpAction() {
        return helpAction;
    }

    public IntegrationWizardAction getServerIntegrationWizard() {
        return serverIntegrationWizard;
    }

    public IntegrationWizardAction getRemoteIntegrationWizard() {
        return remoteIntegrationWizard;
    }

    public IntegrationWizardAction getContainerIntegrationWizard() {
        return containerIntegrationWizard;
    }

    public IntegrationWizardAction getCloudIntegrationWizard() {
        return cloudIntegrationWizard;
    }

    /**
     * Primary, secondary and tertiary are the server, remote and container wizards.
     */
    public IntegrationWizardAction getPrimaryWizardAction() {
        return serverIntegrationWizard;
    }

    public IntegrationWizardAction getSecondaryWizardAction() {
        return remoteIntegrationWizard;
    }

    public IntegrationWizardAction getTertiaryWizardAction() {
        return containerIntegrationWizard;
    }

    /**
     * The wizard that integrates an applet that runs in the browser.
     */
    public IntegrationWizardAction getAppletWizardAction() {
        // A new action on each call, not kept and not registered in the action map.
        return new IntegrationWizardAction(this, "New Applet Integration");
    }

    public IntegrationWizardAction getConvertToRemoteWizard() {
        return convertToRemoteWizard;
    }

    public IntegrationWizardAction getConvertToOfflineWizard() {
        return convertToOfflineWizard;
    }

    public IntegrationWizardAction getConvertToLocalWizard() {
        return convertToLocalWizard;
    }

    ////////////////////////////////////////////////////////////////////////
    // window

    public ContextRegistry getRegistry() {
        return registry;
    }

    public ApplicationFrame getFrame() {
        return frame;
    }

    public ApplicationFrame getFrameWindow() {
        return frame;
    }

    public ApplicationFrame getParentWindow() {
        return frame;
    }

    public ApplicationFrame getWindow() {
        return frame;
    }

    public ApplicationFrame getOwnerWindow() {
        return frame;
    }

    /**
     * Null only before initialize.
     */
    public JPanel getContentPanel() {
        return contentPanel;
    }

    public void addWindowHandler(WindowListener listener) {
        frame.addWindowListener(listener);
    }

    public void setWindowTitle(String title) {
        // The title is kept without a window too, so getWindowTitle always answers.
        windowTitle = title;
        if (frame != null) {
            frame.setTitle(title);
        }
    }

    public void setCursor(Cursor cursor) {
        if (frame != null) {
            frame.setCursor(cursor);
        }
    }

    public void toFront() {
        if (frame != null) {
            WindowManager.bringToFront(frame);
        }
    }

    public boolean isClosing() {
        return closing;
    }

    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    public void setWindowVisible(boolean visible) {
        // onShow runs only on a real change and before visibility switches.
        if (frame != null && frame.isVisible() != visible) {
            onShow(visible);
            frame.setVisible(visible);
        }
    }

    public void dispose() {
        // Headless contexts were never listed or registered, so there is nothing to undo.
        if (frame != null) {
            contexts.remove(this);
            WindowManager.removeWindow(this);
            frame.dispose();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // impl ManagedWindow

    public WindowMenu getWindowMenu() {
        return windowMenu;
    }

    public void setFrameBounds(int x, int y, int width, int height) {
        // Requires a window; headless contexts have none.
        frame.setBounds(x, y, width, height);
    }

    public Component getContentComponent() {
        return contentPanel;
    }

    public void packFrame() {
        frame.pack();
    }

    /**
     * The default placement is centered on the screen and at most the default size.
     */
    public Rectangle getDefaultPlacement(boolean initial) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // E.g. a 1280x720 screen gives 1000x720 at (140, 0).
        int width = Math.min(DEFAULT_SIZE.width, screenSize.width);
        int height = Math.min(DEFAULT_SIZE.height, screenSize.height);
        return new Rectangle((screenSize.width - width) / 2, (screenSize.height - height) / 2, width, height);
    }

    public void applyPlacement(Rectangle placement) {
        frame.setBounds(placement);
    }

    /**
     * A main window has no main window of its own.
     */
    public ManagedWindow getMainWindow() {
        return null;
    }

    public String getWindowTitle() {
        return windowTitle;
    }

    public Icon getWindowIcon() {
        return getIcon();
    }
}
