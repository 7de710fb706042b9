/*
 * A profiling window holds one session or snapshot at a time and drives it through a
 * SessionManager. It builds its actions, the Session and Profiling menus, the toolbar and its
 * panels, and the menu, toolbar and layout hooks read the fields that createActions and
 * createComponents set, so those two must run first. Opening a session or snapshot first asks
 * getTargetWindow whether to reuse this window, use a new one or cancel, and hands the work to the
 * other frame when one is chosen. The session config, the config in effect, and any IDE request
 * with its response handler are fields shared by the start, save, close and reset paths.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.LabelBase;
import com.welneria.framework.gui.ProgressDialog;
import com.welneria.framework.gui.SaveDiscardAnswer;
import com.welneria.framework.gui.WindowChoice;
import com.welneria.framework.gui.commandlink.CommandLink;
import com.welneria.framework.gui.commandlink.CommandLinkOptions;
import com.welneria.framework.gui.filechooser.ChooserOption;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.welneria.framework.gui.toolbar.ToolbarHeader;
import com.welneria.framework.gui.toolbar.ToolbarModel;
import com.zendeno.config.AppSettings;
import com.zendeno.config.JvmStateProvider;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.SettingsItem;
import com.zendeno.config.filters.ClassFilter;
import com.zendeno.config.filters.FilterType;
import com.zendeno.config.warnings.WarningType;
import com.zendeno.config.methods.ExceptionalMethod;
import com.zendeno.config.triggers.Trigger;
import com.zendeno.config.types.JavaVersion;
import com.zendeno.config.types.JavaVersionMode;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.types.SyncMode;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.settings.profiling.RecordingMode;
import com.zendeno.core.heap.MethodInfo;
import com.zendeno.core.data.ViewDetail;
import com.zendeno.frontend.actions.AttachAction;
import com.zendeno.frontend.actions.ExportActions;
import com.zendeno.frontend.actions.FilterActions;
import com.zendeno.frontend.actions.IdeIntegrationsAction;
import com.zendeno.frontend.actions.ImportSessionSettingsAction;
import com.zendeno.frontend.actions.OpenSessionAction;
import com.zendeno.frontend.actions.OpenSnapshotAction;
import com.zendeno.frontend.actions.ProfilingActions;
import com.zendeno.frontend.actions.RecordAction;
import com.zendeno.frontend.actions.RequestTrackingAction;
import com.zendeno.frontend.actions.RunGarbageCollectorAction;
import com.zendeno.frontend.actions.SaveHprofSnapshotAction;
import com.zendeno.frontend.actions.SaveRecordingsAsProfileAction;
import com.zendeno.frontend.actions.SaveSnapshotAction;
import com.zendeno.frontend.actions.SessionSettingsAction;
import com.zendeno.frontend.actions.StartAction;
import com.zendeno.frontend.actions.StartRecordingsMenu;
import com.zendeno.frontend.actions.StopAction;
import com.zendeno.frontend.actions.StopRecordingsAction;
import com.zendeno.frontend.actions.WizardAction;
import com.zendeno.frontend.base.FrameFooter;
import com.zendeno.frontend.base.actions.ExportAction;
import com.zendeno.frontend.base.actions.GeneralSettingsAction;
import com.zendeno.frontend.base.actions.NewSessionAction;
import com.zendeno.frontend.base.actions.QuickAttachAction;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.session.SessionEditDialog;
import com.zendeno.frontend.tree.legend.TreeLegend;
import com.zendeno.frontend.tree.legend.TreeLegendDialog;
import com.zendeno.frontend.base.views.ViewListener;
import com.zendeno.frontend.base.views.state.ViewState;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.console.ConsoleOutput;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.integration.ide.IdeCommunicator;
import com.zendeno.frontend.settings.InstrumentationEstimate;
import com.zendeno.frontend.settings.ProfilingSettingsDialog;
import com.zendeno.frontend.settings.session.jvm.JvmSettingsDialog;
import com.zendeno.frontend.startcenter.OpenSessionDialog;
import com.zendeno.frontend.startcenter.ResultType;
import com.zendeno.frontend.startcenter.StartCenterDialog;
import com.zendeno.frontend.timeline.TimelinePanel;
import com.zendeno.integrations.protocol.AbstractProfilingRequest;
import com.zendeno.integrations.protocol.LoadSnapshotRequest;
import com.zendeno.integrations.protocol.ProfilingRequest;

import java.awt.Window;
import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Several frames can exist at once: getTargetWindow asks FrontendApplication for a new one when
 * the user keeps this window's running session, and the frame registry tracks each registered
 * frame.
 */
public class SessionFrame extends FrontendContext implements JvmStateProvider
{
  /**
   * Static, so a single option object is shared by the snapshot chooser of every SessionFrame;
   * openSnapshot reads its checked state after the chooser closes, and that state carries over to
   * the next chooser.
   */
  private static ChooserOption customizeAnalysisOption =
      new ChooserOption("Customize analysis", false);
  private static ChooserOption deobfuscateOption =
      new ChooserOption("Deobfuscate", false);
  /**
   * Created in createComponents; getAnalysisController, getSessionManager and getConnection all
   * return this same object, and every check of whether a session is active, loaded or in snapshot
   * mode goes through it.
   */
  private SessionManager sessionController;
  /**
   * The config being edited and saved for this window, or null when the window holds nothing;
   * resetState nulls it. Methods such as writeExportHeader, synchronizeConfig and applyChanges
   * dereference it without a check, so they need a loaded session.
   */
  SessionConfig session;
  /**
   * The config in effect for the running profiling. updateCurrentSession sets it to session
   * itself, or to a copy rebuilt from session's saved state when one exists outside snapshot mode;
   * applyChanges rebuilds it after settings are applied.
   */
  private SessionConfig currentSession;
  /**
   * Set together with windowIndex only after loadSession's start loop ends, so they keep the
   * previous values while a start is in progress.
   */
  private String sessionName;
  private int windowIndex;
  private com.zendeno.frontend.actions.OpenSessionAction newSessionAction;
  private com.zendeno.frontend.actions.SaveSnapshotAction saveSessionAction;
  private com.zendeno.frontend.actions.OpenSnapshotAction closeSessionAction;
  private com.zendeno.frontend.actions.IdeIntegrationsAction aboutAction;
  private StartAction startAction;
  private com.zendeno.frontend.actions.ImportSessionSettingsAction stopAction;
  private com.zendeno.frontend.actions.SessionSettingsAction detachAction;
  private ExportAction exportAction;
  private com.zendeno.frontend.actions.StopAction snapshotAction;
  private com.zendeno.frontend.actions.SaveHprofSnapshotAction reloadAction;
  private com.zendeno.frontend.actions.RunGarbageCollectorAction pauseAction;
  private ProfilingActions resetAction;
  private ExportActions triggerAction;
  private com.zendeno.frontend.actions.WizardAction wizardAction;
  private FilterActions runAction;
  private com.zendeno.frontend.actions.AttachAction attachAction;
  private com.zendeno.frontend.actions.RequestTrackingAction profilingAction;
  private com.zendeno.frontend.actions.RecordAction settingsAction;
  private com.zendeno.frontend.actions.SaveRecordingsAsProfileAction filterAction;
  private com.zendeno.frontend.actions.StopRecordingsAction recordAction;
  private com.zendeno.frontend.actions.StartRecordingsMenu toggleAction;
  private SessionMainPanel mainPanel;
  private StatusPanel statusPanel;
  private TimelinePanel timelinePanel;
  private OpenSessionDialog monitorDialog;
  /**
   * Kept only so closeSession can destroy it when the application terminates launched processes on
   * close; never set here except through setLaunchedProcess.
   */
  private Process launchedProcess;
  private ConsoleOutput remoteConnection;
  private ProfilingSettingsDialog openSnapshotDialog;
  private IdeCommunicator responseHandler;
  /**
   * Both request fields are set by startProfiling. pendingRequest stays until clearRequests and
   * supplies the external key that saveCurrentSession saves under; activeRequest is cleared once
   * loadSession finishes. getProfilingRequest returns pendingRequest and getPendingRequest returns
   * activeRequest.
   */
  private AbstractProfilingRequest pendingRequest;
  private AbstractProfilingRequest activeRequest;
  /**
   * True only while closeSession runs after its first save; getExternalKey returns null meanwhile,
   * so any saveCurrentSession call made during disconnect does nothing.
   */
  private boolean closing;

  /**
   * Because the option is static, hiding it removes the checkbox from the snapshot chooser of
   * every frame, not only this one.
   */
  public static void hideCustomizeAnalysis()
  {
    customizeAnalysisOption.setVisible(false);
  }

  /**
   * A HashSet, so adding the same listener twice keeps a single entry and removeListener drops it
   * fully.
   */
  Set listeners = new HashSet();
  private EditBookmarksDialog helperDialog;
  private TriggerGroupDialog groupDialog;
  private StartCenterDialog startCenter;
  private TreeLegendDialog legendDialog;
  /**
   * Milliseconds since the epoch, written by onConnected; stays 0 until the first connection.
   */
  long startTime;

  public SessionFrame()
  {
    this(false);
  }

  /**
   * The flag is handed unchanged to the inherited initialize.
   */
  public SessionFrame(boolean mode)
  {
    initialize(mode);
  }

  public IdeCommunicator getResponseHandler() {
    return this.responseHandler;
  }

  /**
   * Returns the timeline panel; the footer status panel is available from getFooter and
   * getSessionFooter.
   */
  public TimelinePanel getStatusPanel() {
    return this.timelinePanel;
  }

  @Override
  public Icon getIcon() {
    return Dialogs.SESSION_ICON;
  }

  @Override
  public List getToolbarItems() {
    return Dialogs.TOOLBAR_ITEMS;
  }

  public StatusPanel getFooter()
  {
    return this.statusPanel;
  }

  @Override
  public void restoreState(ViewState state, BaseView view)
  {
    // After the base class restores the view state, the footer is told which view is now shown.
    super.restoreState(state, view);
    this.statusPanel.setActiveView(view);
  }

  public long getStartTime() {
    return this.startTime;
  }

  public int getTriggerCount() {
    // With no session loaded there are no triggers, so 0 is returned instead of throwing.
    if (this.session == null) {
      return 0;
    }
    return this.session.getTriggerCount();
  }

  public int getProbeCount() {
    if (this.session == null) {
      return 0;
    }
    return this.session.getProbeCount();
  }

  @Override
  public void addSettingsItem(BaseView view)
  {
    // The view must implement SettingsItem or the cast throws ClassCastException; with no session
    // the call is silently ignored.
    if (this.session != null)
      this.session.addSettingsItem((SettingsItem)view);
  }

  @Override
  public void removeSettingsItem(BaseView view) {
    if (this.session != null)
      this.session.removeSettingsItem((SettingsItem)view);
  }

  public SessionManager getAnalysisController() {
    return this.sessionController;
  }

  public SessionMainPanel getMainPanel() {
    return this.mainPanel;
  }

  @Override
  public SessionConfig getSession() {
    return this.session;
  }

  public SessionConfig getCurrentSession() {
    return this.currentSession;
  }

  public String getSessionName() {
    return this.sessionName;
  }

  public int getWindowIndex() {
    return this.windowIndex;
  }

  public AbstractProfilingRequest getProfilingRequest() {
    return this.pendingRequest;
  }

  public AbstractProfilingRequest getPendingRequest() {
    return this.activeRequest;
  }

  /**
   * Like the getters below it, this returns the field whose type matches the return type, here
   * snapshotAction, a StopAction; the getter and field names do not line up, so check the field
   * before changing one.
   */
  public StopAction getStartAction() {
    return this.snapshotAction;
  }

  public SessionSettingsAction getDetachAction() {
    return this.detachAction;
  }

  public ExportAction getExportAction() {
    return this.exportAction;
  }

  public ExportActions getTrackAction() {
    return this.triggerAction;
  }

  public WizardAction getAdvancedAction() {
    return this.wizardAction;
  }

  public FilterActions getRunAction() {
    return this.runAction;
  }

  public com.zendeno.frontend.actions.AttachAction getAttachAction() {
    return this.attachAction;
  }

  public RequestTrackingAction getProfilingSettingsAction() {
    return this.profilingAction;
  }

  public SaveSnapshotAction getSaveAction() {
    return this.saveSessionAction;
  }

  public SaveHprofSnapshotAction getStopAction() {
    return this.reloadAction;
  }

  public RunGarbageCollectorAction getPauseAction() {
    return this.pauseAction;
  }

  public ProfilingActions getAboutAction() {
    return this.resetAction;
  }

  public StopRecordingsAction getRecordAction() {
    return this.recordAction;
  }

  public StartRecordingsMenu getToggleAction() {
    return this.toggleAction;
  }

  public RecordAction getSnapshotAction() {
    return this.settingsAction;
  }

  public SaveRecordingsAsProfileAction getFilterAction() {
    return this.filterAction;
  }

  /**
   * Writes HTML table rows for the export header: the session name, the current time, and the JVM
   * time only when the footer shows something other than "00:00". With a JVM time of "01:23" three
   * rows are written; with "00:00" only two. A loaded session is required.
   */
  @Override
  public void writeExportHeader(PrintWriter writer)
  {
    writer.print("<tr>");
    writer.print("<td><b>Session:</b></td> ");
    writer.print("<td>");
    writer.print(this.session.getName());
    writer.print("</td></tr>\n");

    writer.print("<tr>");
    writer.print("<td><b>Time of export:</b></td> ");
    writer.print("<td>");
    String format = DateFormat.getDateTimeInstance(0, 0).format(new Date());
    writer.print(format);
    writer.print("</td></tr>\n");

    if (!this.statusPanel.getJvmTime().equals("00:00")) {
      writer.print("<tr><td><b>JVM time:</b></td> ");
      writer.print("<td>");
      writer.print(this.statusPanel.getJvmTime());
      writer.print("</td></tr>\n");
    }
  }

  @Override
  public boolean hasSession()
  {
    return this.session != null;
  }

  /**
   * Runs only for a REMOTE_ATTACH session whose sync mode is not MANUAL. ConfigSyncTask gets
   * one-element arrays so it can write back its success flag, an exception and the dialog, and the
   * result is read right after setVisible returns, so this relies on the progress dialog staying
   * up until the task is done.
   */
  public void synchronizeConfig()
  {
    File file = AppSettings.getInstance().getConfigFile();
    SyncMode syncType = this.session.getSyncMode();
    Window window = BaseFrame.getActiveWindow();
    final boolean[] success = new boolean[1];
    final Exception[] errors = new Exception[1];
    // A LOCAL_ATTACH session, or a REMOTE_ATTACH session with MANUAL sync, leaves without showing
    // anything.
    if ((this.session.getSessionType() != SessionType.REMOTE_ATTACH) || 
      (syncType == SyncMode.MANUAL)) {
      return;
    }
    String message;
    // COPY gets the copy message; every other non-manual mode is treated as running a command.
    if (syncType == SyncMode.COPY)
      message = "Copying config file ...";
    else {
      message = "Executing synchronization command ...";
    }
    final File configFile = file;
    // The task is built before the dialog exists, so it gets this holder, which is filled in on
    // the next step.
    final ProgressDialog[] dialogs = new ProgressDialog[1];
    final ConfigSyncTask task = new ConfigSyncTask(this, syncType, errors, 
      configFile, success, dialogs);
    dialogs[0] = ProgressDialog.create(window, "ZendeNo", false, message, null, 
      false, task, null);
    dialogs[0].setVisible(true);
    // On failure the dialog text includes the exception message only when the task stored one.
    if (success[0]) {
      showSyncSuccess();
    }
    else
      Dialogs.showMessage(window, 
        "Synchronization failed", 
        "The config file could not be synchronized. " + (
        errors[0] != null ? 
        "The error message was:\n" + errors[0]
        .getMessage() : ""), 
        JOptionPane.ERROR_MESSAGE);
  }

  private void showSyncSuccess()
  {
    // The user can suppress this notice through the CONFIG_SYNC_MESSAGE warning type.
    Dialogs.showSuppressibleMessage(BaseFrame.getActiveWindow(), 
      "Synchronization succeeded", 
      "The config file was synchronized successfully.\n\nThe new profiling settings will be used when you restart the remote application.", 
      JOptionPane.INFORMATION_MESSAGE, 
      WarningType.CONFIG_SYNC_MESSAGE);
  }

  /**
   * Saves under the external key first, while closing is still false; then it may offer to save
   * the session, disconnects an active session and maybe kills the launched process, and only with
   * closeWindow unregisters the frame and closes the main panel.
   */
  @Override
  public void closeSession(boolean closeWindow)
  {
    saveCurrentSession();
    this.closing = true;
    // Embedded mode never asks. The || asks the standalone question only when shouldCreateSession
    // returns false, which includes the user declining.
    if ((!FrontendApplication.isEmbedded()) && ((shouldCreateSession()) || (shouldSaveStandalone()))) {
      String name = (String)JOptionPane.showInputDialog(
        getFrameWindow(), 
        "Please enter a name for the session:                                           ", 
        "Save session", 
        -1, 
        SaveSnapshotAction.saveIcon, 
        null, 
        this.session.getName());

      // A cancelled input dialog yields null, so the session is neither renamed nor added to the
      // saved sessions.
      if (name != null) {
        this.session.setName(name);
        AppSettings settings = AppSettings.getInstance();
        // The session is appended to the saved list and the settings are written at once, so it
        // shows up in the start center.
        settings.getSessions().add(this.session);
        settings.save();
      }
    }
    if (this.sessionController.isActive()) {
      this.sessionController.disconnect();
      // The process is destroyed only when the application is set to terminate on close and a
      // process was recorded through setLaunchedProcess.
      if ((FrontendApplication.getInstance().isTerminateOnClose()) && (this.launchedProcess != null)) {
        this.launchedProcess.destroy();
      }
    }

    // closeAndReset passes false, keeping the window registered and open so it can be reused after
    // resetState.
    if (closeWindow) {
      AppSettings.getInstance().getFrameRegistry().unregister(this);
      this.mainPanel.close();
    }
    this.closing = false;
  }

  /**
   * True only when the pending request is a ProfilingRequest from startProfiling, the config in
   * effect is an APPLICATION session, and the user answers yes; the && order asks the question
   * last, so the dialog appears only when the first two hold. DISCARD is the default answer.
   */
  private boolean shouldSaveStandalone()
  {
    return (this.pendingRequest instanceof ProfilingRequest) && 
      (this.currentSession.getSessionType() == SessionType.APPLICATION) && 
      ((SaveDiscardAnswer)Dialogs.askQuestion(getFrameWindow(), 
      "Save session", 
      "Save this session for standalone execution in ZendeNo?", 
      SaveDiscardAnswer.DISCARD, SaveDiscardAnswer.DISCARD, JOptionPane.QUESTION_MESSAGE)).isAffirmative();
  }

  /**
   * The question is asked only for a LOCAL_ATTACH session that is not yet saved, is loaded and is
   * live rather than a snapshot. For example, a quick-attach session to a running JVM triggers it,
   * while an opened snapshot does not. QUICK_ATTACH_SAVE_SESSION lets the user suppress it.
   */
  private boolean shouldCreateSession()
  {
    return (this.session != null) && 
      (this.session.getSessionType() == SessionType.LOCAL_ATTACH) && (
      !AppSettings.getInstance().getSessions().contains(this.session)) && 
      (this.sessionController.isLoaded()) && (
      
      (!this.sessionController.isSnapshotMode()) && 
      ((SaveDiscardAnswer)Dialogs.askSuppressibleQuestion(getFrameWindow(), 
      "Create session", 
      "Do you want to create a session for attaching to the same application in the future?\n\nYou can then start the created session from the start center and keep your\n\nfilter, profiling and trigger settings.", 
      SaveDiscardAnswer.DISCARD, SaveDiscardAnswer.DISCARD, JOptionPane.QUESTION_MESSAGE, 
      WarningType.QUICK_ATTACH_SAVE_SESSION))
      .isAffirmative());
  }

  public boolean isClosing()
  {
    return this.closing;
  }

  @Override
  public String getHelpTitle()
  {
    return this.mainPanel.getHelpTopic();
  }

  @Override
  public String getWindowId()
  {
    return "FrontendFrame";
  }

  @Override
  public void setSessionTitle(String title) {
    setWindowTitle(title);
  }

  @Override
  public void setStatusText(String text) {
    this.statusPanel.setStatus(text);
  }

  /**
   * Maps the user's choice to a frame: NEW_WINDOW gives a frame created by the application,
   * THIS_WINDOW gives this frame, and CANCEL gives null, which openFile and loadSession treat as
   * abort. Callers cast the result to SessionFrame.
   */
  public FrontendContext getTargetWindow() {
    WindowChoice mode = chooseWindowMode();
    if (mode == WindowChoice.NEW_WINDOW) {
      return FrontendApplication.getInstance().createSession(false);
    }

    return mode == WindowChoice.THIS_WINDOW ? this : null;
  }

  @Override
  public WindowChoice chooseWindowMode()
  {
    // The user is asked only when a session is active; an idle window is reused without a
    // question.
    if ((this.session != null) && (this.sessionController.isActive()))
    {
      String message;
      if (this.sessionController.isSnapshotMode())
        message = "the current snapshot will be closed";
      else {
        // The wording follows the session kind: a snapshot is closed, an APPLICATION session is
        // stopped, and any attach session is detached.
        message = "the currently active profiling session will be " + (this.session.getSessionType() == SessionType.APPLICATION ? "stopped" : "detached");
      }
      WindowChoice mode = 
        (WindowChoice)Dialogs.showCommandLinkDialog(getFrameWindow(), 
        new CommandLinkOptions(Arrays.asList(new CommandLink[] { 
        new CommandLink(WindowChoice.NEW_WINDOW).setDefault(true), 
        new CommandLink(WindowChoice.THIS_WINDOW)
        .setDescription("If you select this option, " + message + ".") }))
        .setTitle("The Current Window Is In Use")
        .setQuestion("How do you wish to proceed?"), true);
      // Closing the dialog without a choice returns null, which is turned into CANCEL so
      // getTargetWindow returns null.
      if (mode == null) mode = WindowChoice.CANCEL;
      return mode;
    }
    return WindowChoice.THIS_WINDOW;
  }

  public void refreshView()
  {
    this.mainPanel.refresh();
  }

  @Override
  protected String getDefaultTitle()
  {
    return FrontendApplication.PRODUCT_NAME;
  }

  @Override
  protected String getMenuTitle()
  {
    return "Session";
  }

  @Override
  public FrameFooter getSessionFooter()
  {
    return this.statusPanel;
  }

  /**
   * Shows the snapshot chooser starting in the last snapshot directory and returns whether a
   * snapshot was opened; cancelling returns false.
   */
  public boolean openSnapshot()
  {
    Object fileChooser = 
      ((MultiFileChooser)((MultiFileChooser)MultiFileChooser.self()
      .setParentComponent(getFrameWindow()))
      .setTitle("Open snapshot"))
      .addOption(customizeAnalysisOption)
      .addOption(deobfuscateOption)
      .setDirectory(new File(AppSettings.getInstance()
      .getGeneralSettings().getSnapshotDirectory().getPath()));
    SnapshotFileCheck.addToChooser((MultiFileChooser)fileChooser);
    // keep asking until a file is chosen that is not open in another window
    while (((MultiFileChooser)fileChooser).show()) {
      File file = ((MultiFileChooser)fileChooser).getSelectedFile();
      if (!FrontendApplication.getInstance().isSessionOpen(file)) {
        AppSettings settings = AppSettings.getInstance();
        // The parent directory is remembered and saved before the file is opened, so the next
        // chooser starts there even if opening fails.
        settings.getGeneralSettings().getSnapshotDirectory().setPath(file.getParent());
        settings.save();
        // Live-objects-only is always false from this chooser; the two checkbox states are passed
        // on as read.
        return openFile(file, customizeAnalysisOption.isSelected(), 
          deobfuscateOption.isSelected(), false);
      }
      Dialogs.showBlockingMessage(getFrameWindow(), "Snapshot file is open", 
        "The selected file\n\n" + file + 
        "\n\nis already opened in another window. Please choose a different file name.", 
        JOptionPane.ERROR_MESSAGE);

      continue;
    }

    return false;
  }

  /**
   * The attach target is set only for TYPE_ATTACH; the finally block clears it whether loadSession
   * returns or throws, so a later start does not reuse it.
   */
  public boolean attachToProcess(ResultType resultType, StartCenterDialog dialog)
  {
    SessionConfig config = dialog.getSelectedSession();
    if (resultType == ResultType.TYPE_ATTACH) {
      this.sessionController.setAttachTarget(dialog.getAttachSettings());
    }
    try
    {
      return loadSession(config);
    } finally {
      this.sessionController.setAttachTarget(null);
    }
  }

  public void setLaunchedProcess(Process process)
  {
    this.launchedProcess = process;
  }

  public Process getLaunchedProcess() {
    return this.launchedProcess;
  }

  public void setRemoteConnection(ConsoleOutput connection)
  {
    this.remoteConnection = connection;
  }

  public ConsoleOutput getRemoteConnection() {
    return this.remoteConnection;
  }

  public void addListener(ViewListener listener)
  {
    this.listeners.add(listener);
  }

  public void removeListener(ViewListener listener) {
    this.listeners.remove(listener);
  }

  public void runOnComponent(ViewDetail detail, JComponent component)
  {
    // ShowDetailTask is queued through Dialogs.invokeLater, so it runs later and the caller
    // returns at once.
    Dialogs.invokeLater(new ShowDetailTask(this, component, detail));
  }

  /**
   * The base actions are created first; each action gets this frame and is registered, and the
   * fields keep them for buildMenu, buildMenuBar, buildToolbar and the getters.
   */
  @Override
  protected void createActions()
  {
    super.createActions();
    this.newSessionAction = new OpenSessionAction(this);
    registerAction(this.newSessionAction);
    this.startAction = new StartAction(this);
    registerAction(this.startAction);
    this.stopAction = new ImportSessionSettingsAction(this);
    registerAction(this.stopAction);
    this.saveSessionAction = new SaveSnapshotAction(this);
    registerAction(this.saveSessionAction);
    this.closeSessionAction = new OpenSnapshotAction(this);
    registerAction(this.closeSessionAction);
    this.aboutAction = new IdeIntegrationsAction(this);
    registerAction(this.aboutAction);
    this.detachAction = new SessionSettingsAction(this);
    registerAction(this.detachAction);
    this.exportAction = new ExportAction(this);
    registerAction(this.exportAction); 
    this.snapshotAction = new StopAction(this);
    registerAction(this.snapshotAction);
    this.reloadAction = new SaveHprofSnapshotAction(this);
    registerAction(this.reloadAction);
    this.pauseAction = new RunGarbageCollectorAction(this);
    registerAction(this.pauseAction);
    this.resetAction = new ProfilingActions(this);
    registerAction(this.resetAction);
    this.triggerAction = new ExportActions(this);
    registerAction(this.triggerAction);
    this.wizardAction = new WizardAction(this);
    registerAction(this.wizardAction);
    this.runAction = new FilterActions(this);
    registerAction(this.runAction);
    this.attachAction = new AttachAction(this);
    registerAction(this.attachAction);
    this.profilingAction = new RequestTrackingAction(this);
    registerAction(this.profilingAction);
    this.settingsAction = new RecordAction(this);
    registerAction(this.settingsAction);
    this.filterAction = new SaveRecordingsAsProfileAction(this);
    registerAction(this.filterAction);
    this.toggleAction = new StartRecordingsMenu(this);
    registerAction(this.toggleAction);
    this.recordAction = new StopRecordingsAction(this);
    registerAction(this.recordAction);
  }

  @Override
  protected void buildMenu(JMenu menu)
  {
    super.buildMenu(menu);
    menu.setMnemonic('S');

    // snapshotAction, a StopAction, heads the Session menu; further down, detachAction is bound to
    // the same key code with the menu shortcut mask added.
    JMenuItem item = (JMenuItem)menu.add(this.snapshotAction);
    bindKeyStroke(item, this.snapshotAction, KeyStroke.getKeyStroke(122, 0));

    menu.addSeparator();

    // New session, quick attach, general settings and the wizards come from inherited getters, not
    // from fields of this class.
    NewSessionAction newSession = getNewSessionAction();
    JMenuItem item1 = (JMenuItem)menu.add(newSession);
    bindKeyStroke(item1, newSession, KeyStroke.getKeyStroke(78, LabelBase.MENU_SHORTCUT_MASK));

    QuickAttachAction quickAttach = getQuickAttachAction();
    JMenuItem item2 = (JMenuItem)menu.add(quickAttach);
    bindKeyStroke(item2, quickAttach, 
      KeyStroke.getKeyStroke(65, LabelBase.MENU_SHORTCUT_MASK | 0x8));

    // LabelBase is used as the menu class here; the variable is reused for the second wizard
    // submenu after the first is added.
    JMenu sub = 
      new LabelBase("Integration Wizards");
    sub.setIcon(Dialogs.WIZARD_ICON);
    sub.add(getServerIntegrationWizard());
    sub.add(getRemoteIntegrationWizard());
    sub.add(getContainerIntegrationWizard());
    sub.add(getCloudIntegrationWizard());
    menu.add(sub);
    sub = 
      new LabelBase("Conversion Wizards");
    sub.setIcon(Dialogs.WIZARD_ICON);
    sub.add(getConvertToRemoteWizard());
    sub.add(getConvertToOfflineWizard());
    sub.add(getConvertToLocalWizard());
    menu.add(sub);

    menu.addSeparator();
    menu.add(this.newSessionAction);
    menu.add(this.startAction);
    menu.add(this.stopAction);
    menu.addSeparator();
    item = (JMenuItem)menu.add(this.saveSessionAction);
    bindKeyStroke(item, this.saveSessionAction, 
      KeyStroke.getKeyStroke(83, LabelBase.MENU_SHORTCUT_MASK));
    menu.add(this.closeSessionAction);
    menu.addSeparator();

    JMenuItem item3 = (JMenuItem)menu.add(this.detachAction);
    bindKeyStroke(item3, this.detachAction, 
      KeyStroke.getKeyStroke(122, LabelBase.MENU_SHORTCUT_MASK));
    GeneralSettingsAction generalSettings = getGeneralSettingsAction();
    item = (JMenuItem)menu.add(generalSettings);
    bindKeyStroke(item, generalSettings, 
      KeyStroke.getKeyStroke(123, LabelBase.MENU_SHORTCUT_MASK));
    menu.addSeparator();
    menu.add(this.aboutAction);
    menu.addSeparator();
    menu.add(this.exportAction);
  }

  /**
   * Builds the Profiling menu; toggleAction contributes a whole submenu through getMenu instead of
   * a single item.
   */
  @Override
  protected void buildMenuBar(JMenuBar menuBar)
  {
    JMenu menu = new LabelBase("Profiling");
    menu.setMnemonic('P');
    menu.add(this.toggleAction.getMenu());
    JMenuItem item1 = (JMenuItem)menu.add(this.recordAction);
    bindKeyStroke(item1, this.recordAction, 
      KeyStroke.getKeyStroke(119, 0));
    item1 = (JMenuItem)menu.add(this.profilingAction);
    bindKeyStroke(item1, this.profilingAction, 
      KeyStroke.getKeyStroke(119, 2));
    menu.addSeparator();
    item1 = (JMenuItem)menu.add(this.runAction);
    bindKeyStroke(item1, this.runAction, 
      KeyStroke.getKeyStroke(117, 0));
    item1 = (JMenuItem)menu.add(this.attachAction);
    bindKeyStroke(item1, this.attachAction, 
      KeyStroke.getKeyStroke(117, 1));
    menu.addSeparator();
    item1 = (JMenuItem)menu.add(this.reloadAction);
    bindKeyStroke(item1, this.reloadAction, 
      KeyStroke.getKeyStroke(83, 1 | LabelBase.MENU_SHORTCUT_MASK));
    item1 = (JMenuItem)menu.add(this.pauseAction);
    bindKeyStroke(item1, this.pauseAction, 
      KeyStroke.getKeyStroke(115, 0));
    item1 = (JMenuItem)menu.add(this.resetAction);
    bindKeyStroke(item1, this.resetAction, 
      KeyStroke.getKeyStroke(114, 0));
    menu.addSeparator();
    item1 = (JMenuItem)menu.add(this.triggerAction);
    bindKeyStroke(item1, this.triggerAction, 
      KeyStroke.getKeyStroke(114, 1));
    menu.add(this.wizardAction);
    menuBar.add(menu);
  }

  @Override
  protected void createComponents()
  {
    // The fields are set in this order, with mainPanel initialized right after it is constructed
    // and before the timeline panel exists.
    super.createComponents();
    this.statusPanel = new StatusPanel(this);
    this.sessionController = new SessionManager(this);
    this.mainPanel = new SessionMainPanel(this);
    this.mainPanel.initialize();
    this.timelinePanel = new TimelinePanel(this);
  }

  @Override
  protected void buildToolbar(ToolbarModel toolbar)
  {
    // Every item goes to the left area except view options, which sits alone on the right.
    toolbar.addHeader(new ToolbarHeader("Session").setDescription("These actions help you to configure, start, stop, and persist profiling sessions"), ToolbarModel.LEFT_AREA);

    toolbar.addAction(getStartCenterAction(), ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.snapshotAction, ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.saveSessionAction, ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.detachAction, ToolbarModel.LEFT_AREA);

    toolbar.addHeader(new ToolbarHeader("Profiling").setDescription("Profiling actions have an effect on a live profiling session"), ToolbarModel.LEFT_AREA);

    toolbar.addSeparator(ToolbarModel.LEFT_AREA);
    toolbar.addMenu(this.toggleAction, ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.recordAction, ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.profilingAction, ToolbarModel.LEFT_AREA);
    toolbar.addSeparator(ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.pauseAction, ToolbarModel.LEFT_AREA);
    toolbar.addAction(this.resetAction, ToolbarModel.LEFT_AREA);

    toolbar.addSeparator(ToolbarModel.LEFT_AREA);
    toolbar.addAction(getViewOptionsAction(), ToolbarModel.RIGHT_AREA);
  }

  @Override
  protected void layoutPanel(JPanel panel)
  {
    // The string constraints place the main panel in the center and the footer at the bottom,
    // which assumes the panel uses a BorderLayout.
    panel.add(this.mainPanel, "Center");
    panel.add(this.statusPanel, "South");
  }

  @Override
  protected void onShow(boolean shown)
  {
    super.onShow(shown);
    // On each show the main panel is reset, the two toggle actions are added to the footer and the
    // first view is selected.
    this.mainPanel.reset();
    this.statusPanel.addToggleAction(this.runAction);
    this.statusPanel.addToggleAction(this.profilingAction);
    this.mainPanel.getViewSelector().selectFirst();
  }

  @Override
  protected void registerListeners()
  {
    super.registerListeners();
    // closeSession(true) is where this frame is unregistered again.
    AppSettings.getInstance().getFrameRegistry().register(this);
    addWindowHandler(new FrameWindowHandler(this));
  }

  /**
   * Takes the first three characters of the reported Java version, e.g. "1.7" from "1.7.0_80".
   * When that string sorts lexically before the session's configured version, for example "1.7"
   * against "1.8", and JavaVersion recognizes it, the session's Java settings are reset and pinned
   * manually to that version. The JVM settings dialog then opens for the session.
   */
  public void applyProfilingState(VmInfo profilingState)
  {
    if (profilingState == null)
      return;
    String text = profilingState.getJavaVersion();
    // A missing state, or a version string shorter than three characters, returns without opening
    // the dialog.
    if (text.length() < 3)
      return;

    String prefix = text.substring(0, 3);
    JavaVersion type = JavaVersion.fromString(prefix);

    // the profiled JVM is older than the configured Java version
    if ((prefix
      .compareTo(getSession().getJavaVersion()) < 0) && (type != null)) {
      this.session.resetJavaSettings();

      this.session.setJavaVersionMode(JavaVersionMode.MANUAL);
      this.session.setJavaVersion(type);
    }
    JvmSettingsDialog openDialog = new JvmSettingsDialog(getFrameWindow());
    openDialog.edit(this.session);
  }

  public boolean openSettingsDialog(VmInfo profilingState)
  {
    // Created once and reused; each call shows it with the new VM info and returns true unless the
    // user cancelled.
    if (this.openSnapshotDialog == null) {
      this.openSnapshotDialog = new ProfilingSettingsDialog(this);
    }
    this.openSnapshotDialog.setVmInfo(profilingState);
    this.openSnapshotDialog.setVisible(true);
    return !this.openSnapshotDialog.isCanceled();
  }

  public void startSession()
  {
    this.sessionController.startSession(true);
  }

  /**
   * Shows the session dialog again each time the user confirms a session that fails to load;
   * cancelling ends the loop.
   */
  public void showRemoteDialog()
  {
    if (this.monitorDialog == null)
      this.monitorDialog = new OpenSessionDialog(this);
    boolean failed;
    do
    {
      this.monitorDialog.setVisible(true);

      // A cancel counts as success here, so only a confirmed but failed load repeats the dialog.
      failed = !this.monitorDialog.isCanceled() ? 
        !loadSession(this.monitorDialog.getSelectedSession()) : false;
    }
    while (failed);
  }

  /**
   * Handles a profiling request from an IDE: settings saved under the request's external key are
   * restored first. An immediate response is sent if loading failed or the controller is already
   * connected; otherwise no response is sent here and the request and handler stay in
   * pendingRequest and responseHandler.
   */
  public void startProfiling(SessionConfig config, AbstractProfilingRequest request, IdeCommunicator handler)
  {
    FrontendApplication.getInstance().activateWindow();
    if (request.getExternalKey() != null) {
      AppSettings.getInstance().restoreSession(config, request.getExternalKey());
    }
    this.pendingRequest = request;
    this.activeRequest = request;
    this.responseHandler = handler;
    if (!loadSession(config) || this.sessionController.isConnected())
    {
      handler.respond(request);
    }
    else this.activeRequest = null;
  }

  /**
   * A failed open responds at once; a successful one keeps the handler and request for a later
   * response.
   */
  public void loadSnapshotRequest(LoadSnapshotRequest request, IdeCommunicator handler)
  {
    if (!openSnapshotFile(request.getSnapshotFile())) {
      handler.respond(request);
    }
    else {
      this.responseHandler = handler;
      this.pendingRequest = request;
    }
  }

  public void openSession(SessionConfig session)
  {
    loadSession(session);
  }

  public boolean openSnapshotFile(File file) {
    return openFile(file, false, false, false);
  }

  /**
   * Returns false for a null file, a cancelled window choice or an unrecognized format, and hands
   * the file to another frame when the user picks a new window. Otherwise the running session
   * stops, the title becomes "name - product", and fresh configs replace session and
   * currentSession before the controller opens the file.
   */
  public boolean openFile(File file, boolean customizeAnalysis, boolean deobfuscate, boolean liveObjectsOnly)
  {
    if (file == null) return false;

    SessionFrame other = (SessionFrame)getTargetWindow();
    SnapshotType format;
    if (other == null) {
      return false;
    }
    if (other != this)
    {
      return other.openSnapshotFile(file);
    }
    format = SnapshotType.detect(file);
    if (format == null) {
      Dialogs.showMessage(getFrameWindow(), "The selected snapshot file does not have a valid file format.", null, JOptionPane.ERROR_MESSAGE);
      return false;
    }

    stopRunning();
    setWindowTitle(file.getName() + " - " + FrontendApplication.PRODUCT_NAME);
    // Captured before the replacement so the controller learns whether this window held a session
    // before.
    SessionConfig previous = this.session;

    this.currentSession = (this.session = new SessionConfig());
    boolean loaded = this.sessionController.openSnapshot(previous != null, file, format, customizeAnalysis, deobfuscate, liveObjectsOnly);
    updateHeapView();
    // A failed open clears everything through resetState so no empty config stays behind.
    if (!loaded) {
      resetState();
      this.detachAction.setEnabled(false);
    }

    return loaded;
  }

  @Override
  public void stopRunning()
  {
    // Only an active session is disconnected; calling this on an idle window does nothing.
    if (this.sessionController.isActive())
      this.sessionController.disconnect();
  }

  /**
   * Routes to the chosen window like openFile, stops any running session and installs config as
   * both session and config in effect. If prepareStart refuses, it returns false with those fields
   * already set.
   */
  private boolean loadSession(SessionConfig config)
  {
    if (config == null) return false;

    SessionFrame other = (SessionFrame)getTargetWindow();
    if (other == null) {
      return false;
    }
    if (other != this)
    {
      return other.loadSession(config);
    }
    stopRunning();

    this.session = config;

    this.currentSession = config;
    String title = this.session.getName();
    int windowIdx = FrontendApplication.getInstance().nextWindowIndex(this.session);
    updateTitle(title, windowIdx);
    if (!prepareStart())
      return false;
    boolean failed;
    // on failure the user may edit the session settings and retry
    do
    {
      failed = !this.sessionController.startSession(true);
    }
    // A failed start repeats only for sessions other than LOCAL_ATTACH and only while the user
    // confirms edits in the session editor. For example, a REMOTE_ATTACH start that fails, is
    // edited and then succeeds leaves failed false; a failed LOCAL_ATTACH start is never retried.
    while ((failed) && (
      this.session
      .getSessionType() != SessionType.LOCAL_ATTACH) && 
      (getSessionEditor().editSession(this.session)));

    this.sessionName = title;
    this.windowIndex = windowIdx;
    this.activeRequest = null;
    updateHeapView();

    // A start that still failed clears the window, so it returns to the empty state.
    if (failed)
      resetState();
    return !failed;
  }

  /**
   * Deactivates the heap walker view if it is active and resets it; nothing happens when the main
   * panel has no such view.
   */
  private void updateHeapView() {
    HeapWalkerView panel = getHeapView();
    if (panel != null) {
      if (panel.isActive()) {
        panel.setActive(false);
      }
      panel.reset();
      Object dump = null; }
  }

  public void updateCurrentSession() {
    // With a saved state in a live session the config in effect is a fresh copy built from that
    // state; in snapshot mode, or without a saved state, it is the session object itself.
    if ((this.session.getSavedState() != null) && (!this.sessionController.isSnapshotMode()))
    {
      this.currentSession = new SessionConfig();
      this.currentSession.setConfigData(this.session.getSavedState());
    } else {
      this.currentSession = this.session;
    }
  }

  /**
   * Index 1, or any higher index in single-window mode, gives "title - product". A null title
   * gives only the product name, as with resetState's call using index 0. Otherwise the index is
   * shown, e.g. "App [2] - product".
   */
  private void updateTitle(String title, int windowIdx) {
    if ((windowIdx == 1) || (
      (windowIdx > 1) && (FrontendApplication.isSingleWindowMode()))) {
      setWindowTitle(title + 
        " - " + 
        FrontendApplication.PRODUCT_NAME);
    }
    else if (title == null) {
      setWindowTitle(FrontendApplication.PRODUCT_NAME);
    } else
      setWindowTitle(title + " [" + 
        windowIdx + 
        "] - " + 
        FrontendApplication.PRODUCT_NAME);
  }

  public void saveCurrentSession()
  {
    // Does nothing unless a pending request carries an external key and the frame is not closing.
    saveSessionAs(getExternalKey());
  }

  /**
   * Synchronized on the frame, so concurrent saves of this window's session run one after another;
   * a null key returns without saving.
   */
  public synchronized void saveSessionAs(String key)
  {
    if (key == null) return;
    AppSettings settings = AppSettings.getInstance();
    settings.saveSession(this.session, key);
    settings.save();
  }

  public String getExternalKey() {
    if ((this.closing) || (this.pendingRequest == null)) return null;
    return this.pendingRequest.getExternalKey();
  }

  public void clearRequests()
  {
    // Drops the handler and both requests, so getExternalKey returns null and later saves under
    // the request key stop.
    this.responseHandler = null;
    this.pendingRequest = null;
    this.activeRequest = null;
  }

  @Override
  public boolean confirmClose()
  {
    // With no session, or one not yet loaded, the window closes without a question.
    if ((this.session == null) || (!this.sessionController.isLoaded()))
      return true;
    String kind = this.sessionController.isSnapshotMode() ? "snapshot" : "session";
    // Snapshots and sessions use separate wording and separate warning types, so the user can
    // suppress each question independently.
    return 
      ((DialogResult)Dialogs.askSuppressibleQuestion(getFrameWindow(), 
      "Confirm closing " + kind, 
      "Really close the current " + kind + "?", 
      DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE, 
      this.sessionController.isSnapshotMode() ? 
      WarningType.CLOSE_SNAPSHOT_WARNING : WarningType.CLOSE_SESSION_WARNING)).isAffirmative();
  }

  public void showHelperDialog()
  {
    // Created on first use and reused afterwards.
    if (this.helperDialog == null) {
      this.helperDialog = new EditBookmarksDialog(this);
    }
    this.helperDialog.setDialogVisible(true);
  }

  /**
   * Collects each distinct non-empty group ID in trigger order, e.g. IDs "a", "", "a", "b" give
   * ["a", "b"]; every trigger must have a non-null ID. With none found an information message is
   * shown, otherwise the chosen groups are enabled or disabled unless the dialog is cancelled.
   */
  public void showGroupDialog()
  {
    List groups = new ArrayList();

    for (Trigger group : (List<Trigger>)this.session
      .getTriggerSettings().getTriggers()) {
      String id = group.getGroupId();
      if ((id.length() > 0) && (!groups.contains(id))) {
        groups.add(id);
      }

    }

    if (groups.size() == 0) {
      Dialogs.showMessage(getFrameWindow(), "No trigger groups configured", 
        "No trigger with a configured group ID has been found for this session.\n\nTo use this feature, please open the trigger settings and define\ngroup IDs in the \"Group ID\" step of the trigger configuration wizard.", 
        JOptionPane.INFORMATION_MESSAGE);

      return;
    }

    if (this.groupDialog == null) {
      this.groupDialog = new TriggerGroupDialog(this);
    }
    this.groupDialog.setGroups(groups);
    this.groupDialog.setVisible(true);
    if (!this.groupDialog.isCanceled())
      this.sessionController.setTriggerGroupsEnabled(this.groupDialog.isEnableSelected(), this.groupDialog.getSelectedGroups());
  }

  public void closeAndReset()
  {
    // closeSession(false) keeps the window open so resetState can return it to the empty state.
    if (!confirmClose())
      return;
    closeSession(false);
    resetState();
  }

  /**
   * Clears both configs, disables the session-specific actions, empties the footer, views and heap
   * view, and restores the plain product title; in single-window mode every window is refreshed.
   */
  public void resetState()
  {
    this.session = null;
    this.currentSession = null;
    this.mainPanel.reset();
    this.exportAction.setEnabled(false);
    getViewOptionsAction().setEnabled(false);
    this.detachAction.setEnabled(false);
    getExportViewAction().setEnabled(false);
    this.snapshotAction.setEnabled(false);
    this.triggerAction.setEnabled(false);
    this.wizardAction.setEnabled(false);
    this.statusPanel.clear();
    updateHeapView();
    this.mainPanel.getViewSelector().clear();
    updateTitle(null, 0);
    if (FrontendApplication.isSingleWindowMode())
      FrontendContext.refreshAllWindows();
  }

  public void resetView()
  {
    // Unselects the run toggle before resetting the views.
    this.runAction.setSelected(false);
    this.mainPanel.resetViews();
  }

  /**
   * In snapshot mode the attach and run actions are disabled and run is unselected; in a live
   * session run is selected exactly when the controller's core recording flag is set.
   */
  public void updateActionStates()
  {
    boolean snapshotMode = this.sessionController.isSnapshotMode();
    this.attachAction.setEnabled(!snapshotMode);
    this.runAction.setEnabled(!snapshotMode);
    this.runAction.setSelected((!snapshotMode) && (this.sessionController.isCoreRecordingFlag()));

    this.mainPanel.updateActions();
  }

  @Override
  public void onActivate(boolean active)
  {
    super.onActivate(active);
    // On deactivation the remote console output is hidden and the heap view reset; activation only
    // runs the base handling.
    if (!active) {
      if (this.remoteConnection != null)
        this.remoteConnection.setShowing(false);
      updateHeapView();
    }
  }
   
  /**
   * Duplicates are detected by indexOf, so ExceptionalMethod equality decides. If the method's
   * class is excluded, only the first button adds an inclusive class filter and continues; any
   * other answer cancels. The method is then added and the changes saved and offered for applying.
   */
  public void addExceptionalMethod(MethodInfo selectedMethod, Window parent)
  {
    ExceptionalMethod element = new ExceptionalMethod(selectedMethod);
    List elements = this.session.getExceptionalMethodSettings().getMethods();
    if (elements.indexOf(element) > -1) {
      Dialogs.showMessage(parent, 
        "The selected method is already contained in the list of exceptional methods.", null, JOptionPane.WARNING_MESSAGE);
      return;
    }
    if (this.session.getFilterSettings().isExcluded(element.getClassName())) {
      int answer = Dialogs.showOptionDialog(parent, 
        "Class is not profiled", 
        "The selected method is in a class that is not profiled. Adding it as an exceptional method \nwill have no effect unless you include the class for profiling.\n\nDo you wish to add the class as an inclusive filter?", 
        new String[] { 
        "Add Inclusive Filter", "Cancel" }, JOptionPane.WARNING_MESSAGE);

      if (answer != 0) {
        return;
      }
      ClassFilter filter = new ClassFilter();
      filter.setType(FilterType.INCLUSIVE);
      filter.setPattern(element.getClassName());
      this.session.getFilterSettings().getFilters().add(filter);
    }

    elements.add(element);
    applyChanges(parent, true);
  }

  /**
   * An inactive session returns false at once, without saving settings. Otherwise, with write the
   * settings are saved and synchronized; a JVMTI11 session then asks whether to apply now, and any
   * other state shows a notice that the change takes effect on the next start.
   */
  public boolean applyChanges(Window parent, boolean write)
  {
    if (!this.sessionController.isActive())
      return false;
    if (write) {
      AppSettings.getInstance().save();
      synchronizeConfig();
    }
    if (this.sessionController.getState() == ProfilingInterface.JVMTI11) {
      String extra = "";
      boolean applyNow = true;
      boolean dynamic = this.session.getRecordingMode() == 
        RecordingMode.DYNAMIC_INSTRUMENTATION;
      // Under dynamic instrumentation the estimate picks the default answer. For example, used 120
      // against limit 100 makes Apply later the default and appends the exceeded message; used 80
      // against 100 appends the usage message; equal values add nothing.
      if (dynamic) {
        VmInfo state = this.sessionController.getVmInfo();
        if (InstrumentationEstimate.isAvailable(state)) {
          long used = InstrumentationEstimate.getRequiredSize(state, this.session);
          long limit = 
            InstrumentationEstimate.getMaximumSize(state);
          if ((limit > 0L) && (used > limit)) {
            applyNow = false;
            extra = "<br><br>" + 
              InstrumentationEstimate.getLimitExceededMessage(used, 
              limit);
          }
          else if (used < limit) {
            extra = InstrumentationEstimate.getUsageMessage(used, 
              limit);
          }
        }
      }
      Object result = 
        Dialogs.showSuppressibleCommandLinkDialog(parent, 
        new CommandLinkOptions(Arrays.asList(new CommandLink[] {
        new CommandLink("Apply now").setDescription("Previously recorded profiling data and heap dumps will be lost.<br><br><small>Depending on the amount of instrumented classes, this can take some time." + 
        extra + "</small>")
        .setValue(DialogResult.YES).setDefault(applyNow), 
        new CommandLink("Apply later")
        .setDescription("The new profiling settings will be applied when you start this the session the next time.")
        .setValue(DialogResult.NO).setDefault(!applyNow) }))
        .setTitle("Profiling Settings Have Changed")
        .setQuestion("When should the profiling settings be applied?"), false, 
        WarningType.APPLY_PROFILING_SETTINGS_QUESTION);

      // Applying now shows the controller's applying dialog and rebuilds the config in effect from
      // the saved state, matching what the agent now uses.
      if (result == DialogResult.YES) {
        this.sessionController.showApplyingDialog(parent);
        this.currentSession = new SessionConfig();
        this.currentSession.setConfigData(this.session.getSavedState());
        return true;
      }
      return false;
    }

    // When write is true no warning type is passed, so this notice cannot be suppressed through
    // one.
    Dialogs.showSuppressibleMessage(parent, "Delayed change of session settings", 
      "This session is currently active. The new profiling settings\nwill be effective the next time this session is started.", 
      JOptionPane.WARNING_MESSAGE, write ? null : WarningType.SESSION_OPEN_WARNING);

    return false;
  }

  public int getSettingsRowHeight() {
    // Four rows of the session's row height, e.g. a row height of 20 gives 80.
    return getSession().getRowHeight() * 4;
  }

  public SessionManager getSessionManager() {
    return this.sessionController;
  }

  /**
   * The controller through which views send requests to the session.
   */
  public SessionManager getConnection() {
    return this.sessionController;
  }

  public String getCurrentViewId() {
    return this.mainPanel.getCurrentViewId();
  }

  public void selectView(String viewId) {
    this.mainPanel.selectView(viewId);
  }

  public void printViews() {
    this.mainPanel.printViews();
  }

  public void showFrame() {
    setWindowVisible(true);
    toFront();
  }

  /**
   * Called on the connecting thread once the connection to the profiled JVM is established.
   */
  public void onConnected() {
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Called on the event thread when the session has started. In batch mode the views are then
   * exported; the export runs on its own thread because it waits for the event thread.
   */
  public void onSessionStarted() {
    // The config in effect is refreshed before the action states are updated; in headless mode the
    // session is handed to the export application before the export thread starts.
    updateCurrentSession();
    updateActionStates();
    if (isHeadless()) {
      FrontendExportApplication.applySession(this.session);
      new BatchExportThread().start();
    }
  }

  /**
   * Clears the views after a snapshot has been closed, so the window can show the next session.
   */
  public void restart() {
    this.mainPanel.reset();
    updateHeapView();
  }

  /**
   * Called before a program is launched for the session. Returns false if it must not be
   * launched.
   */
  public boolean startProcess(LoadInfo loadInfo) {
    // The load info is not used; the same prepareStart check as in loadSession decides.
    return prepareStart();
  }

  /**
   * Takes the configuration that the profiling agent reported.
   */
  public void applyLoadInfo(LoadInfo loadInfo) {
    // Only the config in effect is refreshed; the load info itself is not read here.
    updateCurrentSession();
  }

  /**
   * An agent that was loaded without a configuration waits for the profiling settings of an
   * attach session; the user confirms them first. Returns false if the user cancelled.
   */
  public boolean acceptLoadInfo(LoadInfo loadInfo) {
    // Only an empty load info for a LOCAL_ATTACH session opens the settings dialog; every other
    // case accepts without asking.
    if (loadInfo.isEmpty() && this.session.getSessionType() == SessionType.LOCAL_ATTACH) {
      return openSettingsDialog(this.sessionController.getVmInfo());
    }
    return true;
  }

  /**
   * The start center of this window. It also edits the settings of a session.
   */
  public StartCenterDialog getSessionEditor() {
    // Created once and shared by showStartCenter, newSession and loadSession's retry editing.
    if (this.startCenter == null) {
      this.startCenter = new StartCenterDialog(this);
    }
    return this.startCenter;
  }

  public HeapWalkerView getHeapView() {
    // May return null when the main panel has no heap walker view, which updateHeapView checks.
    return getMainPanel().getView(HeapWalkerView.class);
  }

  /**
   * Starts the saved session or attaches to the JVM chosen in the start center, or shows the
   * snapshot chooser.
   */
  @Override
  public void showStartCenter(boolean attach) {
    StartCenterDialog dialog = getSessionEditor();
    if (attach) {
      dialog.showAttachTab();
    }
    dialog.setVisible(true);
    ResultType resultType = dialog.getResultType();
    // Session and attach results start through attachToProcess, a snapshot result shows the
    // chooser, and any other result, such as closing the dialog, does nothing.
    if ((resultType == ResultType.TYPE_SESSION) || (resultType == ResultType.TYPE_ATTACH)) {
      attachToProcess(resultType, dialog);
    } else if (resultType == ResultType.TYPE_SNAPSHOT) {
      openSnapshot();
    }
  }

  /**
   * An accepted new session is added to the saved sessions. If the start center is open it
   * starts the session, otherwise this window does.
   */
  @Override
  public void newSession() {
    // A cancelled dialog saves nothing. Otherwise the changes are committed, the session is saved
    // to the settings, and it is started through the start center when that is visible or through
    // openSession in this window.
    AppSettings settings = AppSettings.getInstance();
    SessionConfig config = new SessionConfig();
    config.initialize();
    config.setName("New session");
    SessionEditDialog dialog = SessionEditDialog.create(getFrameWindow(), this);
    dialog.setSession(config);
    dialog.setVisible(true);
    if (dialog.isCanceled()) {
      return;
    }
    dialog.commitChanges();
    settings.getSessions().add(config);
    settings.save();
    StartCenterDialog startCenterDialog = getSessionEditor();
    if (startCenterDialog.isVisible()) {
      startCenterDialog.openSession(config);
      startCenterDialog.finishWithSession();
    } else {
      openSession(config);
    }
  }

  @Override
  public void exportView(BaseView view) {
    // Views that cannot be turned into an export view are ignored.
    ExportView exportView = ExportView.asExportView(view);
    if (exportView != null) {
      exportView.export();
    }
  }

  @Override
  public void showTreeLegend(TreeLegend legend, Set highlightValues) {
    if (this.legendDialog == null) {
      // Created once and reused, with the legend and highlight values replaced on each call.
      this.legendDialog = new TreeLegendDialog(this);
    }
    this.legendDialog.setLegend(legend, highlightValues);
    this.legendDialog.setVisible(true);
  }

  @Override
  public void closeWindow() {
    // Closing goes through the application's close handler rather than disposing the window here.
    FrontendApplication.getInstance().closeHandler(this, false);
  }

  @Override
  public void exitApplication() {
    FrontendApplication.getInstance().confirmAndExit(getFrameWindow(), false);
  }
}
