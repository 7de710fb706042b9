/*
 * Runs one profiling run for a session window: a live connection to a launched or attached JVM, or
 * an opened snapshot file. startSession and openSnapshot first reset per-run state in pendingFlush
 * and create a new core session through connectSession or openSnapshotSession. They then run a
 * connect task, inside a progress dialog or directly when headless, and handleConnectionResult
 * turns the dialog's outcome into error messages, recording requests and an optional reconnect
 * thread. Requests leave through the core session's send and sendPeriodic; replies come back
 * through onCoreEvent to dispatchResponse, which gives each one to a one-shot callback stored
 * under its request id or else to the handlers registered for its exact response class. The
 * connected flag is set in onSessionReady and cleared in stopSessionActions, and it gates
 * refreshData, which the timers from startTimers drive.
 */
package com.zendeno.frontend;

import com.welneria.framework.files.FileUtil;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.ProgressDialog;
import com.welneria.framework.gui.ProgressDialogs;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.commandlink.CommandLink;
import com.welneria.framework.gui.commandlink.CommandLinkOptions;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.StringUtil;
import com.zendeno.agent.protocol.Message;
import com.zendeno.agent.probe.Probe;
import com.zendeno.agent.probe.ProbeProvider;
import com.zendeno.agent.util.AnalysisCache;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.monitor.MonitorSettings;
import com.zendeno.config.session.SessionCategory;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.warnings.WarningType;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.model.Bookmark;
import com.zendeno.core.model.ClassCount;
import com.zendeno.core.model.Feature;
import com.zendeno.core.model.LoadedModel;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.core.heap.HeapItem;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.heap.RecordingOptions;
import com.zendeno.core.options.AnalysisOptions;
import com.zendeno.core.options.EngineOptions;
import com.zendeno.core.options.ProfilingSettingsModel;
import com.zendeno.core.options.StateProvider;
import com.zendeno.core.session.ProfilingInterface;
import com.zendeno.core.session.ProfilingSession;
import com.zendeno.core.session.SessionFactory;
import com.zendeno.core.session.SessionStatus;
import com.zendeno.core.session.SnapshotType;
import com.zendeno.core.session.VmState;
import com.zendeno.core.protocol.connection.ProfilerConnection;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.SessionData;
import com.zendeno.core.comm.data.request.AllocationRequest;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.data.request.CumulatedIncomingRequest;
import com.zendeno.core.comm.data.request.CumulatedOutgoingRequest;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.ExpressionRequest;
import com.zendeno.core.comm.data.request.HeapItemsRequest;
import com.zendeno.core.comm.data.request.ObjectRequest;
import com.zendeno.core.comm.data.request.PathBetweenObjectsRequest;
import com.zendeno.core.comm.data.request.PathToRootRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.comm.response.HeapItemDataResponse;
import com.zendeno.core.protocol.events.ProgressEvent;
import com.zendeno.core.protocol.events.ProgressListener;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.comm.response.ErrorResponse;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.session.event.ConnectionCallback;
import com.zendeno.core.session.event.ProgressInfo;
import com.zendeno.core.session.event.SessionEvent;
import com.zendeno.core.session.event.SessionEventListener;
import com.zendeno.core.session.event.SessionEventType;
import com.zendeno.core.session.event.SkipMode;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.session.message.AllocationHotspotUpdateRequest;
import com.zendeno.core.session.message.ControlObjectTagRequest;
import com.zendeno.core.session.message.EnableRequest;
import com.zendeno.core.session.message.ExecutionSitesRequest;
import com.zendeno.core.session.message.HeapDumpHotspotRequest;
import com.zendeno.core.session.message.HeapUsageRequest;
import com.zendeno.core.session.message.HotspotTreeRequest;
import com.zendeno.core.session.message.InvocationTreeRequest;
import com.zendeno.core.session.message.MethodGraphRequest;
import com.zendeno.core.session.message.MonitorRecordingRequest;
import com.zendeno.core.session.message.MonitorTagRequest;
import com.zendeno.core.session.message.MonitorUsageStatsRequest;
import com.zendeno.core.session.message.PayloadHotspotRequest;
import com.zendeno.core.session.message.ProbeEventRequest;
import com.zendeno.core.session.message.ProbeRecordingRequest;
import com.zendeno.core.session.message.ProbeTrackingRequest;
import com.zendeno.core.session.message.RecordingRequest;
import com.zendeno.core.session.message.RequestedTree;
import com.zendeno.core.session.message.SessionConfigMessage;
import com.zendeno.core.session.message.ThreadDumpRequest;
import com.zendeno.core.session.message.TraceCounts;
import com.zendeno.core.session.message.TraceRecordRequest;
import com.zendeno.core.session.message.TriggerGroupsRequest;
import com.zendeno.core.session.message.ViewFilterRequest;
import com.zendeno.core.session.message.heap.AllocationHotspotsRequest;
import com.zendeno.core.session.message.heap.AllocationsRequest;
import com.zendeno.core.session.message.heap.HeapDumpOptions;
import com.zendeno.core.session.response.BookmarkMessage;
import com.zendeno.core.session.response.Capability;
import com.zendeno.core.session.response.ClassCountResponse;
import com.zendeno.core.session.response.ExecutionSites;
import com.zendeno.core.session.response.HprofSaveResponse;
import com.zendeno.core.session.response.LoadInfo;
import com.zendeno.core.session.response.SaveStatus;
import com.zendeno.core.session.response.SnapshotSaveResponse;
import com.zendeno.core.session.response.StatusMessage;
import com.zendeno.core.session.response.TelemetryData;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.session.response.telemetry.TelemetrySeries;
import com.zendeno.core.session.snapshot.SnapshotSession;
import com.zendeno.core.util.data.series.ArrayTimeline;
import com.zendeno.core.util.data.series.Timeline;
import com.zendeno.frontend.actions.StopAction;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.startcenter.AttachDialog;
import com.zendeno.frontend.console.ConsoleOutput;
import com.zendeno.frontend.filters.view.ViewFilter;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.HeapWalkerController;
import com.zendeno.frontend.views.TriggerListener;
import com.zendeno.frontend.views.config.ViewConfigurator;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The core session reports its events here through SessionEventListener. The constructor registers
 * this object as a ViewEventListener for its own three message types, and as a StateProvider it
 * reports the current profiling interface to the settings model created in pendingFlush.
 */
public class SessionManager
  implements ProbeProvider, SessionEventListener, ViewEventListener, StateProvider
{
  private static final int CONNECT_DELAY_MS = 2000;
  private static final int INSTANCES_PER_LEVEL = 100000;
  private static final String EXTRACTING_SNAPSHOT_MESSAGE = "Extracting snapshot ...";
  SessionFrame frontend;
  /**
   * Replaced by each openSnapshotSession or connectSession after the previous one is flushed. It
   * is null until the first start, and many methods below dereference it without a check, so they
   * may only be called once a run has been started.
   */
  ProfilingSession coreSession;
  /**
   * A cached pool, so process termination in stopSession and the tasks given to runInBackground
   * run off the calling thread and never wait for a fixed number of workers.
   */
  private final Executor executor = Executors.newCachedThreadPool();
  /**
   * The four timers are created anew on each start because a java.util.Timer cannot schedule tasks
   * again once it is cancelled. cancelTimers may keep the clock timer while stopping the other
   * three.
   */
  private Timer clockTimer;
  private Timer pollTimer;
  private Timer statsTimer;
  private Timer monitorTimer;
  /**
   * Trigger listeners. It is a synchronized set, and dispatchTrigger still iterates it inside its
   * monitor, as iteration over a synchronized collection requires.
   */
  private final Set listeners;
  /**
   * Maps a response class to a list of PrioritizedRequest entries kept sorted. Every read and
   * write of the map or its lists holds this map's monitor.
   */
  private final Map handlersByType;
  /**
   * Maps a request id to a listener that answers exactly one response; dispatchResponse removes
   * the entry when that response arrives. The id is put into the map inside the same lock as the
   * send, so a fast reply cannot be dispatched before its callback is registered.
   */
  final Map callbacksById;
  /**
   * Progress listeners that receive progress events for which no progress dialog is visible and no
   * request-id callback is a ProgressListener.
   */
  private Set probeListeners;
  /**
   * True from onSessionReady until stopSessionActions. refreshData does nothing while it is false,
   * and isLoaded returns it.
   */
  boolean connected = false;

  boolean snapshotMode = false;

  private SnapshotType snapshotInfo;

  /**
   * One-shot flag. requestHeapUsage consumes it on its next call and then clears it.
   */
  private boolean heapUsageRequested = false;
  /**
   * Last recording state requested for CPU and allocations. refreshData and refreshAfterChange
   * read these flags to decide what to refresh or re-send.
   */
  private boolean recordCpu = false;
  private boolean recordAlloc = false;
  /**
   * The latest connection error type. It is set by reportConnectionError and used by
   * handleConnectionResult to pick the error text.
   */
  private SessionEventType lastError;
  int retryCount;
  private LaunchHelper launchHelper;
  private RemoteHelper remoteHelper;
  /**
   * The dialog currently shown for connecting, saving or applying settings. While it is non-null,
   * runAfterDialog queues actions instead of running them.
   */
  ProgressDialog progressDialog;
  private ViewFilter viewFilter = ViewFilter.NONE;
  boolean stopping = false;
  /**
   * stopSessionActions calls notifyAll on both loaders so that threads waiting on their monitors
   * are woken when the run ends.
   */
  private final SingleItemLoader singleItemLoader;
  private final BatchItemLoader batchItemLoader;
  private boolean launchFailed;
  /**
   * Ranges from 1 to 10 and never decreases during a run; see updateCountLevel. pendingFlush
   * resets it to 1.
   */
  int countLevel = 1;
  private ReconnectThread reconnectTask;
  ProfilingSettingsModel settings;
  private com.zendeno.frontend.HeapDumpOptions snapshotOptionsDialog;
  private DeobfuscationOptions connectionDialog;
  /**
   * While true, PROGRESS_INFO events are not passed to updateProgress, so they cannot overwrite
   * the text of the save dialog held in progressDialog.
   */
  boolean savingSnapshot;
  /**
   * While true, CONNECTION_ESTABLISHED is ignored, and the next PARAMETERS_SET clears the data,
   * closes the progress dialog, starts the timers and then resets this flag.
   */
  boolean configPending;
  /**
   * Copied from the general settings on every start. prepareSnapshot turns it off when the user
   * proceeds with a snapshot on a network drive.
   */
  private boolean cachingEnabled;
  /**
   * Set by updateProgress when a skippable analysis step is reported for a snapshot opened without
   * customized analysis.
   */
  private boolean analysisCached;
  /**
   * True when openSnapshot was asked to customize the analysis; it stops updateProgress from
   * marking the analysis as cached.
   */
  private boolean snapshotSource;
  private AttachDialog attachDialog;

  LoadInfo loadInfo;

  /**
   * What the snapshot reader has loaded of the opened snapshot, e.g. its classes.
   */
  private LoadedModel loadedModel;

  /**
   * Runnables that runAfterDialog queues while a progress dialog exists. pendingFlush empties it
   * at each start.
   */
  List afterDialogActions = new ArrayList();

  /**
   * A JVM chosen in advance. When set, it takes precedence over the attach dialog in
   * selectAttachTarget and getAttachInfo.
   */
  private AttachedJvm attachTarget;

  /**
   * Stored by saveHprofDump and used when showHprofSaveResult opens the saved file in a new
   * session.
   */
  private boolean hprofDumpFlag;

  private boolean hprofOpenFlag;

  private boolean uncachedLoad;

  /**
   * Together with heapDumpSent, this makes the HPROF warning appear the first time the second kind
   * of dump is requested in one run. For example, sendHeapDumpRequest followed by saveHprofDump
   * warns in saveHprofDump; the reverse order warns in sendHeapDumpRequest; repeats of either stay
   * silent until pendingFlush clears both flags.
   */
  private boolean hprofSaveFlag;

  private boolean heapDumpSent;

  /**
   * Helpers and loaders are built once per window and reused across runs. This object registers
   * itself for the three message types that onViewEvent handles.
   */
  public SessionManager(SessionFrame frontend)
  {
    this.frontend = frontend;
    this.launchHelper = new LaunchHelper(this.frontend);
    this.remoteHelper = new RemoteHelper(this.frontend);

    this.listeners = Collections.synchronizedSet(new HashSet());
    this.handlersByType = new HashMap();
    this.callbacksById = new HashMap();
    this.probeListeners = new HashSet();

    this.singleItemLoader = new SingleItemLoader(this);
    this.batchItemLoader = new BatchItemLoader(this);

    addHandler(SessionConfigMessage.class, this);
    addHandler(StatusMessage.class, this);
    addHandler(BookmarkMessage.class, this);
  }

  public SessionFrame getFrontend() {
    return this.frontend;
  }

  /**
   * Runs at once when no progress dialog is set; otherwise it is queued in afterDialogActions,
   * which pendingFlush discards on the next start.
   */
  public void runAfterDialog(Runnable runnable) {
    if (this.progressDialog == null)
      runnable.run();
    else
      this.afterDialogActions.add(runnable);
  }

  public void setAttachTarget(AttachedJvm attachTarget)
  {
    this.attachTarget = attachTarget;
  }

  public boolean isConnected() {
    return this.connected;
  }

  public boolean isSnapshotMode() {
    return this.snapshotMode;
  }

  /**
   * True while a session or snapshot is open, also before its data has been loaded.
   */
  public boolean isActive() {
    return (this.coreSession != null) && (this.coreSession.isActive());
  }

  /**
   * True once the data of the session or snapshot has been loaded.
   */
  public boolean isLoaded() {
    return this.connected;
  }

  public VmInfo getVmInfo() {
    return this.coreSession == null ? null : this.coreSession.getVmInfo();
  }

  /**
   * Reads settings, which pendingFlush creates, so this needs a run to have been started.
   */
  public boolean isLiveSession() {
    return (!isSnapshotMode()) && (this.settings.isActive());
  }

  public boolean isReadingSnapshot() {
    return (this.snapshotInfo != null) && (this.snapshotInfo.isHeapDumpOnly());
  }

  public SnapshotType getSnapshotInfo() {
    return this.snapshotInfo;
  }

  /**
   * The && short-circuit ensures coreSession is cast to SnapshotSession only in snapshot mode.
   */
  public boolean isAnalysisReady() {
    return (this.snapshotMode) && (((SnapshotSession)this.coreSession).hasCpuData());
  }

  public boolean isLaunchFailed() {
    return this.launchFailed;
  }

  public int getRetryCount() {
    return this.retryCount;
  }

  public int getCountLevel() {
    return this.countLevel;
  }

  /**
   * False when this open asked to bypass the cache, even if updateProgress saw a cached analysis.
   */
  public boolean isCachedAnalysisUsed() {
    return (this.analysisCached) && (!this.uncachedLoad);
  }

  public LoadInfo getLoadInfo() {
    return this.loadInfo;
  }

  public void setStopping(boolean stopping) {
    this.stopping = stopping;
  }

  public void addListener(TriggerListener listener) {
    synchronized (this.listeners) {
      this.listeners.add(listener);
    }
  }

  public void removeListener(TriggerListener listener) {
    synchronized (this.listeners) {
      this.listeners.remove(listener);
    }
  }

  public void addHandler(Class responseClass, ViewEventListener listener) {
    // Plain handlers get priority 0; addListenerLatch registers with -1 so its latch handler sorts
    // apart from them.
    addPrioritizedHandler(responseClass, listener, 0);
  }

  /**
   * The contains check skips an entry already equal to the new one, and sorting by
   * PrioritizedRequest's natural order fixes the sequence dispatchResponse uses. A list with one
   * entry is left unsorted.
   */
  public void addPrioritizedHandler(Class responseClass, ViewEventListener listener, int priority) {
    synchronized (this.handlersByType) {
      List handlers = (List)this.handlersByType.get(responseClass);
      if (handlers == null) {
        handlers = new ArrayList();
        this.handlersByType.put(responseClass, handlers);
      }

      PrioritizedRequest prioritizedRequest = new PrioritizedRequest(listener, priority);

      if (!handlers.contains(prioritizedRequest))
        handlers.add(prioritizedRequest);
      if (handlers.size() > 1)
        Collections.sort(handlers);
    }
  }

  /**
   * Removal passes a fresh PrioritizedRequest with priority 0, so PrioritizedRequest's equals
   * decides which entry goes; addListenerLatch uses this to remove its priority -1 handler.
   */
  public void removeHandler(Class responseClass, ViewEventListener listener)
  {
    synchronized (this.handlersByType) {
      List handlers = (List)this.handlersByType.get(responseClass);
      if (handlers != null)
        handlers.remove(new PrioritizedRequest(listener, 0));
    }
  }

  /**
   * Removes the listener from the list of every response class. Empty lists stay in the map.
   */
  public void removeHandlerEverywhere(ViewEventListener listener) {
    synchronized (this.handlersByType) {
      for (Iterator iterator = this.handlersByType.values().iterator(); iterator.hasNext(); ) {
        List handlers = (List)iterator.next();
        if (handlers != null)
          handlers.remove(new PrioritizedRequest(listener, 0));
      }
    }
  }

  public void addProbeListener(ProgressListener listener) {
    this.probeListeners.add(listener);
  }

  public void removeProbeListener(ProgressListener listener) {
    this.probeListeners.remove(listener);
  }

  /**
   * Does nothing before the first run. Callers invoke it before coreSession is replaced.
   */
  public void flushSession() {
    if (this.coreSession != null)
      this.coreSession.flush();
  }

  /**
   * uncachedLoad is set after pendingFlush, which resets it to false. It returns false when the
   * user cancels one of the snapshot dialogs or the connection dialog.
   */
  public boolean openSnapshot(boolean stopOnFailure, File file, SnapshotType snapshotType, boolean customizeAnalysis, boolean chooseEngine, boolean uncachedLoad)
  {
    pendingFlush();

    this.uncachedLoad = uncachedLoad;
    if (!prepareSnapshot(file, snapshotType, customizeAnalysis, chooseEngine)) {
      return false;
    }
    return connectOrShowDialog(stopOnFailure);
  }

  /**
   * When an attach finds no JVM or a launch fails, this returns true without connecting; a failed
   * launch also sets launchFailed.
   */
  public boolean startSession(boolean stopOnFailure) {
    SessionType sessionType = this.frontend.getSession().getSessionType();

    pendingFlush();

    SessionCategory category = sessionType.getCategory();
    switch (category) {
    case ATTACH:
      if (!attachToProcess(stopOnFailure))
        return true;
      break;
    case LAUNCH:
      if (!launchProgram(stopOnFailure)) {
        this.launchFailed = true;
        return true;
      }
      break;
    default:
      // Only ATTACH and LAUNCH categories can be started here; any other category ends in a
      // RuntimeException carrying its name.
      throw new RuntimeException(category.toString());
    }

    return connectOrShowDialog(stopOnFailure);
  }

  /**
   * In headless mode showConnectionDialog has already run the connect task on this thread and
   * created no dialog, so there is no result to handle.
   */
  private boolean connectOrShowDialog(boolean stopOnFailure) {
    if (!showConnectionDialog(stopOnFailure))
      return false;
    if (FrontendApplication.getInstance().isHeadless())
      return true;
    return handleConnectionResult(stopOnFailure);
  }

  /**
   * Clears the state of the previous run before a new one starts, and builds a new settings model.
   * Restart is enabled for the LAUNCH category, or for REMOTE_ATTACH when the remote side is
   * launched by the session; a LOCAL_ATTACH session, for example, gets it disabled.
   */
  private void pendingFlush() {
    this.afterDialogActions.clear();

    this.loadInfo = null;

    this.snapshotMode = false;
    this.snapshotInfo = null;
    this.analysisCached = false;
    this.snapshotSource = false;
    this.uncachedLoad = false;
    this.hprofSaveFlag = false;
    this.heapDumpSent = false;

    this.settings = new ProfilingSettingsModel(this.frontend.getMainPanel(), this);

    this.countLevel = 1;
    this.cachingEnabled = AppSettings.getInstance().getGeneralSettings().isCacheAnalysis();
    this.launchFailed = false;

    SessionConfig session = this.frontend.getSession();

    this.viewFilter = ViewFilter.NONE;
    this.stopping = false;
    this.frontend.setLaunchedProcess(null);
    this.frontend.setRemoteConnection(null);
    this.frontend.getFooter().setCounter(-1);
    this.frontend.getMainPanel().setActive(true);

    this.frontend.getDetachAction().setEnabled(true);
    this.frontend.getExportAction().setEnabled(true);
    SessionType sessionType = session.getSessionType();
    this.frontend.getStartAction().setRestartEnabled((sessionType.getCategory() == SessionCategory.LAUNCH) || ((sessionType == SessionType.REMOTE_ATTACH) && (session.isRemoteLaunch())));

    ViewConfigurator.configure(session.getViewSettings().getViews(), this.frontend);
  }

  /**
   * Returns false if the user cancels the network-drive warning or dismisses the keep-or-customize
   * dialog. Otherwise it opens the snapshot session and returns true.
   */
  private boolean prepareSnapshot(File file, SnapshotType snapshotType, boolean customizeAnalysis, boolean chooseEngine) {
    this.snapshotMode = true;
    PlatformUtil.ensureInitialized();

    this.snapshotSource = customizeAnalysis;
    this.snapshotInfo = snapshotType;

    // Heap-dump-only snapshots open on the heap walker view, and the session is named after the
    // snapshot type and file name.
    if (snapshotType.isHeapDumpOnly()) {
      this.frontend.getMainPanel().getViewSelector().selectByClass(HeapWalkerController.class);

      this.frontend.getSession().setName(snapshotType.toString() + " snapshot \"" + file.getName() + "\"");
    }

    // Index 0 is "Proceed Without Caching". Any other result aborts the open; proceeding keeps
    // caching off for this run only.
    if ((this.cachingEnabled) && (!FileUtil.isLocalDrive(file))) {
      int choice = Dialogs.showOptions(this.frontend.getFrame(), "Snapshot on network drive", "The snapshot is not located on a local drive.\n\nThis means that the heap dump analysis cannot be cached in the same directory.\nIt is recommended that you copy the snapshot file to a local directory first.", new String[] { "Proceed Without Caching", "Cancel" }, JOptionPane.WARNING_MESSAGE);

      if (choice != 0)
        return false;
      this.cachingEnabled = false;
    }

    AnalysisOptions analysisOptions = null;
    if (customizeAnalysis) {
      // Without a cached analysis the options dialog appears directly. With one, the user chooses
      // between keeping it and recalculating it.
      boolean keepExisting = AnalysisCache.exists(file);
      if (keepExisting) {
        CommandLinkOptions options = new CommandLinkOptions(Arrays.asList(new CommandLink[] { new CommandLink("Keep existing analysis").setDescription("The existing analysis will be used. The snapshot will be opened much more quickly.").setResult(DialogResult.NO).setDefault(true), new CommandLink("Customize heap dump analysis options").setDescription("The existing analysis will be discarded and a new analysis your will be calculated.").setResult(DialogResult.YES) })).setTitle("Heap Dump Analysis Exists").setMessage("The analysis of the heap dump can take a long time for large snapshots.<br><br>Do you wish to recalculate the existing heap dump analysis with different options?");

        Object result = Dialogs.showCommandLinks(this.frontend.getFrame(), options, true);
        // A null result means the dialog was dismissed without a choice, which aborts the open.
        if (result == null)
          return false;

        // YES is the "Customize" link and NO is the default "Keep" link. Keeping also calls
        // SessionFrame.hideCustomizeAnalysis.
        if (result == DialogResult.YES)
          keepExisting = false;
        else
          SessionFrame.hideCustomizeAnalysis();
      }
      if (!keepExisting) {
        analysisOptions = promptHeapDumpOptions();
      }
    }
    EngineOptions engineOptions = null;
    if (chooseEngine) {
      engineOptions = promptConnectionSettings();
    }
    FrontendApplication application = FrontendApplication.getInstance();
    // Headless runs take the engine type and directory from the application, replacing anything
    // chosen in the prompt.
    if (application.isHeadless()) {
      engineOptions = new EngineOptions(application.getEngineType(), application.getEngineDir());
    }

    openSnapshotSession(file, analysisOptions, engineOptions);
    return true;
  }

  /**
   * The dialog is created on first use and reused afterwards; its options are read right after
   * setVisible(true) returns.
   */
  private EngineOptions promptConnectionSettings() {
    if (this.connectionDialog == null) {
      this.connectionDialog = new DeobfuscationOptions(this.frontend);
    }
    this.connectionDialog.setVisible(true);
    return this.connectionDialog.getOptions();
  }

  private AnalysisOptions promptHeapDumpOptions() {
    if (this.snapshotOptionsDialog == null) {
      this.snapshotOptionsDialog = new com.zendeno.frontend.HeapDumpOptions(this.frontend);
    }
    this.snapshotOptionsDialog.setVisible(true);
    return this.snapshotOptionsDialog.getOptions();
  }

  /**
   * Synchronized like connectSession, so two callers cannot interleave the flush and the
   * replacement of coreSession.
   */
  private synchronized void openSnapshotSession(File file, AnalysisOptions analysisOptions, EngineOptions engineOptions)
  {
    flushSession();

    int flags = 31;
    File engineDir = null;
    EngineType engineType = EngineType.NONE;
    if (engineOptions != null) {
      engineDir = engineOptions.getEngineDir();
      engineType = engineOptions.getEngineType();
    }
    // a new analysis discards the cached one; without options both analysis stages are enabled
    if (analysisOptions != null) {
      AnalysisCache.delete(file);
      // With options that enable only retained sizes, flags = 31 | 384 | 64 = 479, and with both
      // options enabled it is 511. Without options the else branch gives 31 | 96 = 127.
      flags |= 384;
      if (analysisOptions.isRemoveUnreferenced())
        flags |= 32;
      if (analysisOptions.isRetainedSizesEnabled())
        flags |= 64;
    } else {
      flags |= 96;
    }

    // A fresh model for every open, so no data from a previous snapshot is handed to the new
    // session.
    this.loadedModel = new LoadedModel(null, null);
    this.coreSession = SessionFactory.openSnapshot(this, this.cachingEnabled, file, flags, this.settings, this.loadedModel, AppSettings.getInstance().getSnapshotSettings().getHeapDumpOptions(), true, engineType, engineDir);

    // Snapshots treat both recordings as on, so refreshData and refreshAfterChange handle their
    // CPU and allocation data as recorded.
    this.recordCpu = true;
    this.recordAlloc = true;
  }

  /**
   * LOCAL_ATTACH needs a JVM from attachTarget or the attach dialog; with none, it returns false
   * and startSession stops without connecting. The chosen JVM is not passed on, because
   * connectSession reads it again through getAttachInfo.
   */
  private boolean attachToProcess(boolean stopOnFailure) {
    if (this.frontend.getSession().getSessionType() == SessionType.LOCAL_ATTACH)
    {
      AttachedJvm attachedJvm = selectAttachTarget();
      if (attachedJvm == null)
        return false;
    }
    // Port -1 lets connectSession pick the port from the session type.
    connectSession(new LoadInfoHandler(this, stopOnFailure), -1);
    return true;
  }

  private boolean launchProgram(boolean stopOnFailure) {
    // On failure the session actions are reset only when the caller asked to stop on failure.
    if (!this.frontend.startProcess((LoadInfo)null)) {
      if (stopOnFailure)
        stopSessionActions();
      return false;
    }

    connectSession(new LoadInfoWaitHandler(this), -1);
    return true;
  }

  private synchronized void connectSession(ConnectionCallback callback, int port) {
    flushSession();

    SessionConfig session = this.frontend.getSession();
    SessionType sessionType = session.getSessionType();

    if (port < 0)
      if ((sessionType == SessionType.LOCAL_ATTACH) && (getAttachInfo().isLoaded())) {
        port = getAttachInfo().getPort();
      }
      else if (sessionType == SessionType.REMOTE_ATTACH) {
        port = session.getPort();
      }
    String host;
    if (sessionType == SessionType.REMOTE_ATTACH)
      host = session.getHost();
    else {
      host = "127.0.0.1";
    }
    this.coreSession = SessionFactory.connect(host, port, session.getAgentOptions(), callback, this, this.cachingEnabled);

    // Live runs take their recording flags from the session configuration, unlike snapshots, which
    // set both to true.
    this.recordCpu = session.isRecordCpuOnStart();
    this.recordAlloc = session.isRecordAllocOnStart();
  }

  /**
   * Chooses the dialog text and, for launch sessions, starts the program here using the port of
   * the core session that connectSession created, so connectSession must run first. Returns false
   * only when a launch or remote start fails.
   */
  private boolean showConnectionDialog(boolean stopOnFailure) {
    SessionConfig session = this.frontend.getSession();
    SessionType sessionType = session.getSessionType();

    String message;
    String title;
    if (this.snapshotMode) {
      message = "Extracting snapshot ...";
      title = "Opening snapshot file ...";
    }
    else if (sessionType.getCategory() == SessionCategory.LAUNCH)
    {
      if (this.launchHelper.launch(this.coreSession.getPort(), session) == null)
      {
        if (stopOnFailure)
          stopSessionActions();
        return false;
      }
      message = "Connecting to locally started program ...";
      title = "Connection status";
    }
    else {
      if (sessionType == SessionType.LOCAL_ATTACH) {
        message = "Connection to " + StringUtil.truncate(getAttachInfo().getDisplayName(), 70) + " ...";
      } else if (sessionType == SessionType.REMOTE_ATTACH) {
        // A remote launch is started before connecting; if it fails, the connection attempt is
        // dropped.
        if (session.isRemoteLaunch())
          if (this.remoteHelper.startRemote(session) == null)
          {
            if (stopOnFailure)
              stopSessionActions();
            return false;
          }
        message = "Connection to " + session.getHost() + ":" + session.getPort() + " ...";
      }
      else
      {
        message = "Connection in progress ...";
      }
      title = "Connection status";
    }

    // AttachTask performs the connection. Headless mode runs it inline; otherwise it becomes the
    // dialog's task and starts when handleConnectionResult shows the dialog.
    Runnable connectTask = new AttachTask(this, sessionType);
    if (FrontendApplication.getInstance().isHeadless()) {
      connectTask.run();
    } else {
      this.progressDialog = new ProgressDialog(this.frontend.getFrame(), title, false, message, null, true, connectTask, null);

      // Only local attach gets an abort action (ElevationTask); every dialog gets
      // FinishPendingTask as its cancel action.
      if (sessionType == SessionType.LOCAL_ATTACH)
        this.progressDialog.setAbortAction(new ElevationTask(this));
      this.progressDialog.setCancelAction(new FinishPendingTask(this));
    }

    return true;
  }

  /**
   * A preset target wins over the dialog. A loaded JVM with a negative port is rejected with an
   * error message, and null is returned as if nothing had been chosen.
   */
  private AttachedJvm selectAttachTarget()
  {
    if (this.attachTarget != null) {
      return this.attachTarget;
    }

    if (this.attachDialog == null) {
      this.attachDialog = new AttachDialog(this.frontend);
    }
    this.attachDialog.setVisible(true);

    AttachedJvm attachedJvm = this.attachDialog.getSelectedAttach();
    if ((attachedJvm != null) && (attachedJvm.isLoaded()) && (attachedJvm.getPort() < 0))
    {
      Dialogs.showMessage(this.frontend.getFrame(), "Internal error: The profiled JVM did not publish a profiling port.", null, JOptionPane.ERROR_MESSAGE);

      return null;
    }
    return attachedJvm;
  }

  /**
   * The outcome is read right after setVisible(true). On cancel or failure, timers stop and the
   * core session is closed; if it is still active, it is shut down with false, and shutdown errors
   * are shown as a store error. Both the return value and succeeded come from isCanceled alone.
   */
  private boolean handleConnectionResult(boolean stopOnFailure)
  {
    SessionConfig session = this.frontend.getSession();

    this.progressDialog.setVisible(true);

    if ((this.progressDialog.isCanceled()) || (this.progressDialog.isFailed())) {
      cancelTimers(false);
      this.coreSession.close();
      this.stopping = true;
      if (this.coreSession.isActive()) {
        try {
          this.coreSession.shutdown(false);
        } catch (IOException ioException) {
          showStoreError(ioException);
        } catch (InterruptedException interruptedException) {
          showStoreError(interruptedException);
        }
      }
    }

    if ((this.progressDialog.isFailed()) && (!this.snapshotMode)) {
      String message;
      // The error type is checked in a fixed order: wrong library version, invalid version answer,
      // then no valid port. Only after that do the launch message and finally the generic
      // remote-connect message apply.
      if (this.lastError == SessionEventType.WRONG_LIBRARY_VERSION) {
        message = "A different version of ZendeNo has been detected on the remote side.\nPlease synchronize both installations to the same version.";

        // The library-path hint is added unless this is a remote attach to a non-local host; a
        // remote attach to " LocalHost " still counts as local after isLocalHost normalizes it.
        if ((session.getSessionType() != SessionType.REMOTE_ATTACH) || (isLocalHost(session.getHost())))
        {
          message = message + "\n\nPlease check your " + PlatformUtil.getLibraryPathVariable() + " environment variable,\n" + "it might contain a different version of the native library.";
        }
      }
      else if (this.lastError == SessionEventType.INVALID_LIBRARY_VERSION_ANSWER) {
        // A core session that is not socket based is reading a snapshot, so the answer is reported
        // as an unreadable snapshot. Socket sessions get a port-specific text, with a different
        // wording for port 8849.
        if (this.coreSession.isSocketBased()) {
          int port = this.coreSession.getPort();
          if (port == 8849)
            message = "Either an old version of the native library is used\nor another application is listening on port " + port + ".\n" + "Please check your " + PlatformUtil.getLibraryPathVariable() + " environment variable and your port configuration.";
          else {
            message = "Another application is listening on port " + port + ".\n" + "Please check your port configuration.";
          }
        }
        else
        {
          message = "Could not read snapshot.";
        }
      }
      else if (this.lastError == SessionEventType.NO_VALID_PORT) {
        message = "No local port could be initialized for communicating with the profiled JVM.\nPlease check the configuration of your local firewall.";
      }
      else if (session.getSessionType().getCategory() == SessionCategory.LAUNCH) {
        message = "The program could not be started locally.\nPlease check your class path settings and your main class.";
      }
      else {
        message = "Could not connect to " + session.getHost() + ":" + session.getPort() + ".\n" + "Please make sure that the remote address is correct, \n" + "the remote program is started properly and the\n" + "network route allows socket connections.";
      }

      Dialogs.showMessage(this.frontend.getFrame(), "Connection error", message, JOptionPane.ERROR_MESSAGE);
    }

    boolean succeeded = !this.progressDialog.isCanceled();
    if ((!succeeded) && (stopOnFailure)) {
      stopSessionActions();
    }
    if (succeeded) {
      // Recording is requested here only when the core session is still in the INITIALIZED status.
      if (this.coreSession.getStatus() == SessionStatus.INITIALIZED) {
        if (session.isRecordCpuOnStart())
          setRecordCpu(true);
        if (session.isRecordAllocOnStart())
          setRecordAlloc(true);
      }
      SessionType sessionType = session.getSessionType();
      // The reconnect thread is started only for live APPLICATION or REMOTE_ATTACH sessions with
      // reconnect enabled; stopSessionActions interrupts it.
      if ((!this.snapshotMode) && ((sessionType == SessionType.APPLICATION) || (sessionType == SessionType.REMOTE_ATTACH)) && (session.isReconnectEnabled()))
      {
        this.reconnectTask = new ReconnectThread(this.frontend);
        this.reconnectTask.start();
      }
      if ((this.snapshotMode) && (((SnapshotSession)this.coreSession).hasCpuData()))
        this.frontend.getMainPanel().getViewSelector().selectByClass(CpuProfilingController.class);
    }
    return !this.progressDialog.isCanceled();
  }

  /**
   * Used for failures of coreSession.shutdown. It prints the stack trace and shows a warning
   * dialog.
   */
  private void showStoreError(Throwable throwable) {
    throwable.printStackTrace();
    Dialogs.showMessage(this.frontend.getFrame(), "The heap dump analysis could not be stored.", null, JOptionPane.WARNING_MESSAGE);
  }

  /**
   * Only the two literals match after trimming and lowercasing, so "LOCALHOST" counts as local but
   * "::1" or a machine's own name does not.
   */
  private boolean isLocalHost(String host)
  {
    String normalizedHost = host.trim().toLowerCase();
    return (normalizedHost.equals("127.0.0.1")) || (normalizedHost.equals("localhost"));
  }

  /**
   * With recording active, stopping runs as AsyncTask under a progress dialog; otherwise
   * stopSession runs directly. Unless the window is closing, the view captured before stopping is
   * selected again if the CPU view ended up selected.
   */
  public void disconnect() {
    String viewId = this.frontend.getCurrentViewId();
    if ((this.coreSession.isActive()) && (this.coreSession.isRecordingActive()))
      try {
        ProgressDialogs.runWithProgress(new AsyncTask(this), "Disconnecting session ...", this.frontend.getFrame());
      } catch (Exception exception) {
        exception.printStackTrace();
      }
    else {
      stopSession();
    }

    if (!this.frontend.isClosing())
    {
      CpuProfilingController cpuController = (CpuProfilingController)this.frontend.getMainPanel().getView(CpuProfilingController.class);
      if (cpuController.isSelected()) {
        this.frontend.selectView(viewId);
      }
    }
  }

  /**
   * The profiled process is terminated on shutdown for LAUNCH sessions and for remote-launched
   * sessions not set to detach. UNRECOVERABLE_ERROR is then reported so the disconnect handling
   * runs through reportConnectionError.
   */
  final void stopSession() {
    boolean wasActive = this.coreSession.isActive();

    this.stopping = true;
    cancelTimers(false);

    SessionConfig session = this.frontend.getCurrentSession();
    SessionType sessionType = session != null ? session.getSessionType() : SessionType.UNKNOWN;
    boolean terminate = (session != null) && ((sessionType.getCategory() == SessionCategory.LAUNCH) || ((sessionType == SessionType.REMOTE_ATTACH) && (session.isRemoteLaunch()) && (!session.isRemoteDetach())));

    flushSession();
    try {
      this.coreSession.shutdown(terminate);
    } catch (IOException ioException) {
      showStoreError(ioException);
    } catch (InterruptedException interruptedException) {
      showStoreError(interruptedException);
    }
    reportConnectionError(SessionEventType.UNRECOVERABLE_ERROR);

    // Snapshots run ProfilerRestartTask on the event thread and wait for it. Remote detach stops
    // the remote side only if the session was active before stopping. Any other case hands the
    // launched process, which may be null, to ProcessTerminationTask on the executor.
    if (this.snapshotMode) {
      Runnable restartTask = new ProfilerRestartTask(this);
      if (EventQueue.isDispatchThread())
        restartTask.run();
      else
        try {
          SwingUtilities.invokeAndWait(restartTask);
        } catch (Exception exception) {
          exception.printStackTrace();
        }
    }
    else if ((session != null) && (sessionType == SessionType.REMOTE_ATTACH) && (session.isRemoteDetach()))
    {
      if (wasActive)
        this.remoteHelper.stopRemote();
    }
    else {
      Process process = this.frontend.getLaunchedProcess();
      this.executor.execute(new ProcessTerminationTask(this, process));
    }
  }

  /**
   * Queues the periodic requests first, then runs the runnable through ThenRunTask on the
   * executor.
   */
  public void runInBackground(Runnable runnable) {
    refreshData();
    this.executor.execute(new ThenRunTask(this, runnable));
  }

  /**
   * Does nothing until onSessionReady has set connected. The CPU view is refreshed only when
   * auto-update is on and CPU recording was requested; the other requests are sent on every call.
   */
  public void refreshData() {
    if (!this.connected) {
      return;
    }

    SessionConfig session = this.frontend.getSession();

    requestThreadDescriptions();

    if ((!session.isAutoUpdateDisabled()) && (this.recordCpu))
    {
      ((CpuProfilingController)this.frontend.getMainPanel().getView(CpuProfilingController.class)).refresh(false, true);
    }

    requestTotalHeapUsage();
    requestHeapUsage();
    requestMonitorUsage();
    requestMonitorHistory();

    requestTelemetry();
  }

  /**
   * The next requestHeapUsage sends a one-time request with recording on instead of the periodic
   * one.
   */
  public void requestHeapUsageRecording() {
    this.heapUsageRequested = true;
  }

  /**
   * Handles core session events. PARAMETERS_SET finishes a pending settings change, and
   * CONNECTION_ESTABLISHED is ignored while one is pending, so onConnectionEstablished does not
   * run again for it.
   */
  @Override
  public void onCoreEvent(SessionEvent event)
  {
    SessionEventType eventType = event.getType();
    switch (eventType) {
    case PARAMETERS_SET:
      if (this.configPending) {
        this.configPending = false;

        this.frontend.getMainPanel().clearData();

        clearProgressDialog();

        startTimers();

        this.frontend.getMainPanel().refresh();
      }
      break;
    case CONNECTION_ESTABLISHED:
      if (!this.configPending) {
        onConnectionEstablished();
      }
      break;
    case RETRANSFORMATION_INCOMPLETE:
      Dialogs.showNotice(this.frontend.getFrame(), "Incomplete profiling", "Not all selected classes are profiled because the PermGen space of the garbage collector was too small.\n\nPlease increase the PermGen space with the \"-XX:MaxPermSize\" VM parameter.", JOptionPane.WARNING_MESSAGE);

      break;
    case BACKGROUND_ERROR:
      // Only ErrorResponse payloads are shown; BackgroundErrorTask is deferred with
      // Dialogs.runLater.
      if ((event.getResponse() instanceof ErrorResponse)) {
        ErrorResponse backgroundError = (ErrorResponse)event.getResponse();
        Dialogs.runLater(new BackgroundErrorTask(this, backgroundError));
      }
      break;
    case UNRECOVERABLE_ERROR:
      // The message, cause and analysis file of the error are reported as unrecoverable before the
      // shared connection-error handling runs.
      if ((event.getResponse() instanceof ErrorResponse)) {
        ErrorResponse fatalError = (ErrorResponse)event.getResponse();
        reportError(fatalError.getMessage(), fatalError.getError(), fatalError.getAnalysisFile(), false);
      }
      // falls through to report the connection error
    case CONNECTION_LOST:
    case TIMED_OUT:
    case UNKNOWN_HOST:
    case NO_VALID_PORT:
    case WRONG_LIBRARY_VERSION:
    case INVALID_LIBRARY_VERSION_ANSWER:
      reportConnectionError(eventType);
      break;
    // Both data and command acknowledgements go through the same dispatch, so callbacks and
    // handlers see either kind.
    case DATA_AVAILABLE:
    case COMMAND_PROCESSED:
      dispatchResponse(event);
      break;
    case PROGRESS_INFO:
      // Progress is dropped while a snapshot is being saved.
      if (!this.savingSnapshot)
        updateProgress(event);
      break;
    default:
      break;
    }
  }

  /**
   * Moves the report to the Swing event thread through ErrorReportTask, so it can be called from
   * any thread.
   */
  public void reportError(String message, Throwable throwable, File analysisFile, boolean recoverable)
  {
    SwingUtilities.invokeLater(new ErrorReportTask(this, message, throwable, analysisFile, recoverable));
  }

  /**
   * OutOfMemoryError gets a dedicated warning or error. Otherwise, with a null message, a
   * non-recoverable IOException, no log file and no analysis file on Linux, the text reads "An
   * unrecoverable error occurred.", a blank line, the exception, then "Please see the terminal for
   * more details." and the file-descriptor hint.
   */
  public void showErrorDialog(String message, Throwable throwable, File analysisFile, boolean recoverable)
  {
    if ((throwable instanceof OutOfMemoryError)) {
      if (recoverable)
        Dialogs.showOutOfMemoryWarning();
      else {
        Dialogs.showOutOfMemoryError();
      }
    }
    else {
      StringBuilder builder = new StringBuilder();
      if (message == null) {
        builder.append("An ");
        if (!recoverable)
          builder.append("unrecoverable ");
        builder.append("error ");
        builder.append("occurred.");
      } else {
        builder.append(message);
      }
      if (throwable != null) {
        builder.append("\n\n");
        builder.append(throwable);
        builder.append("\n\nPlease see ");
        File logFile = FrontendApplication.getInstance().getErrorLogFile();
        if (logFile != null) {
          builder.append("\n\n");
          builder.append(logFile);
          builder.append("\n\n");
        } else {
          builder.append("the terminal");
        }
        builder.append(" for more details.");
      }
      if (analysisFile != null) {
        builder.append("\t\nThe heap dump analysis at\n\n");
        builder.append(analysisFile.getAbsolutePath());
        builder.append("\n\nmight be corrupted. You can delete it and try again.");
      }

      if ((!PlatformUtil.isWindows()) && (!PlatformUtil.isMac()) && ((throwable instanceof IOException))) {
        builder.append("\n\nPlease try to increase the maximum number of open file descriptors.");
      }
      Dialogs.showMessage(this.frontend.getFrame(), "Analysis error", builder.toString(), recoverable ? 2 : 0);
    }
  }

  /**
   * With a visible dialog, the event sets its text, percent, Skip button and detail, or switches
   * to an indeterminate "Extracting" state when it has no progress info. Otherwise a ProgressEvent
   * goes to the request's callback when that is a ProgressListener, else to all probe listeners.
   * The callback is read with get and not removed, so the final response still reaches it.
   */
  private void updateProgress(SessionEvent event)
  {
    ProgressInfo progressInfo = event.getProgressInfo();
    int percent = event.getPercent();

    if ((this.progressDialog != null) && (this.progressDialog.isVisible())) {
      if (progressInfo != null) {
        this.progressDialog.setText(progressInfo.getText());
        this.progressDialog.setProgress(percent);

        SkipMode skipMode = progressInfo.getSkipMode();
        this.progressDialog.setSkippable(skipMode.isSkippable());
        this.progressDialog.setDetail(joinMessages(event.getDetail(), getAnalysisHint(skipMode)));

        // A skippable step on an open without customized analysis marks the run as using a cached
        // analysis.
        if ((skipMode != SkipMode.NONE) && (!this.snapshotSource)) {
          this.analysisCached = true;
        }
      } else {
        this.progressDialog.setText("Extracting snapshot ...");
        this.progressDialog.setProgress(0);
        this.progressDialog.setIndeterminate(true);
      }
    } else {
      int requestId = event.getRequestId();
      ProgressEvent progressEvent = new ProgressEvent(this, requestId, event.getProgressInfo(), event.getPercent(), event.getDetail());

      ViewEventListener callback = (ViewEventListener)this.callbacksById.get(requestId);
      if ((callback != null) && ((callback instanceof ProgressListener))) {
        ((ProgressListener)callback).progressChanged(progressEvent);
      } else
        for (Iterator iterator = this.probeListeners.iterator(); iterator.hasNext(); ) {
          ProgressListener progressListener = (ProgressListener)iterator.next();
          progressListener.progressChanged(progressEvent);
        }
    }
  }

  /**
   * Returns the non-null part when one side is null and null when both are; ("a", "b") gives
   * "a<br><br>b".
   */
  public static String joinMessages(String first, String second)
  {
    if (first == null)
      return second;
    if (second == null)
      return first;
    return first + "<br><br>" + second;
  }

  /**
   * NONE and other modes give null, so joinMessages leaves the event detail as it is.
   */
  private String getAnalysisHint(SkipMode skipMode)
  {
    switch (skipMode) {
    case OPTION:
      return "<small>You can skip this step by customizing the heap dump analysis options in the file chooser.</small>";
    case GENERAL_SETTING:
      return "<small>You can skip this step by customizing the heap dump analysis type in General Settings -> Snapshots.</small>";
    case INTERACTIVE:
      return "<small>You can skip this step by clicking the <b>Skip</b> button below or by customizing the heap dump analysis options in the file chooser.</small>";
    default:
      return null;
    }
  }

  /**
   * Notifies the window at once; SessionCleanupTask runs later through Dialogs.runLater.
   */
  private synchronized void onConnectionEstablished() {
    this.frontend.onConnected();

    Dialogs.runLater(new SessionCleanupTask(this));
  }

  /**
   * The dialog is closed on the Swing thread by WindowCloseTask; without a dialog nothing happens.
   */
  public void clearProgressDialog() {
    if (this.progressDialog != null)
      SwingHelper.invokeLater(new WindowCloseTask(this));
  }

  public boolean isProgressVisible()
  {
    return (this.progressDialog != null) && (this.progressDialog.isVisible());
  }

  /**
   * Records the error for handleConnectionResult before DisconnectHandler is queued with
   * Dialogs.runLater.
   */
  private synchronized void reportConnectionError(SessionEventType errorType) {
    this.lastError = errorType;
    Dialogs.runLater(new DisconnectHandler(this, errorType));
  }

  @Override
  public ProfilingInterface getState()
  {
    // Before any run, the default profiling interface is reported.
    if (this.coreSession != null) {
      return this.coreSession.getState();
    }
    return ProfilingInterface.getDefault();
  }

  public boolean isSessionRunning() {
    return (this.coreSession != null) && (this.coreSession.isRunning());
  }

  /**
   * True if the profiled JVM can write heap dumps, which saving an HPROF snapshot needs.
   */
  public boolean isProfilingActive() {
    return (this.coreSession != null) && (containsComponent(Feature.HEAP_DUMP));
  }

  /**
   * Linear search of the capability list; a null list yields false. It dereferences coreSession,
   * so a run must exist.
   */
  public boolean containsComponent(Feature feature) {
    List capabilities = this.coreSession.getCapabilities();
    if (capabilities == null)
      return false;
    for (Iterator iterator = capabilities.iterator(); iterator.hasNext(); ) {
      Capability capability = (Capability)iterator.next();
      if (capability.getFeature() == feature)
        return true;
    }
    return false;
  }

  /**
   * Checks the HPROF/agent-dump warning, stores the open flags for showHprofSaveResult and shows a
   * dialog that runs HeapDumpRequest with the target path.
   */
  public void saveHprofDump(File file, boolean liveObjects, boolean dumpFlag, boolean openFlag, Window window)
  {
    if ((this.heapDumpSent) && (!this.hprofSaveFlag))
      showHprofWarning();
    this.hprofSaveFlag = true;
    this.hprofDumpFlag = dumpFlag;
    this.hprofOpenFlag = openFlag;
    String path = file.getPath();
    this.progressDialog = ProgressDialog.create(window, "Please wait", false, "Saving HPROF heap dump ...", null, false, new HeapDumpRequest(this, path, liveObjects), null);

    this.progressDialog.setVisible(true);
  }

  private void showHprofWarning() {
    Dialogs.showMessage(this.frontend.getFrame(), "HPROF and ZendeNo dumps can show different results.", "The HPROF snapshot format does not contain the complete set of references.\n\nBecause of this deficiency, the dominator tree will have a markedly different top-level structure.\n\nOther views may show slightly different data as well.", JOptionPane.INFORMATION_MESSAGE, WarningType.SNAPSHOT_TYPE_WARNING);
  }

  /**
   * The classes of the snapshot by class id, null without a snapshot.
   */
  public HeapContext getHeapClasses() {
    LoadedModel model = this.coreSession == null ? null : this.coreSession.getModel();
    return model != null ? model.getClassIndex() : null;
  }

  public File getSnapshotFile()
  {
    return this.coreSession == null ? null : this.coreSession.getSnapshotFile();
  }

  public void requestClasses() {
    // Periodic requests go through sendPeriodic, while the send methods return the request id that
    // callbacksById keys on and that each response carries back.
    this.coreSession.sendPeriodic(RequestType.GET_CLASSES);
  }

  public void requestThreadDescriptions() {
    this.coreSession.sendPeriodic(RequestType.THREAD_DESCRIPTIONS);
  }

  public void requestThreadHistory() {
    this.coreSession.sendPeriodic(RequestType.THREAD_HISTORY);
  }

  public void requestMonitorUsage()
  {
    this.coreSession.sendPeriodic(RequestType.MONITOR_USAGE_CURRENT);
  }

  public void requestMonitorHistory() {
    this.coreSession.sendPeriodic(RequestType.MONITOR_USAGE_HISTORY);
  }

  /**
   * The first call after requestHeapUsageRecording sends a one-time request with true and clears
   * the flag; later calls send the periodic request with false.
   */
  public void requestHeapUsage() {
    if (this.heapUsageRequested) {
      this.coreSession.send(RequestType.HEAP_USAGE, new HeapUsageRequest(true));
      this.heapUsageRequested = false;
    } else {
      this.coreSession.sendPeriodic(RequestType.HEAP_USAGE, new HeapUsageRequest(false));
    }
  }

  public void requestTotalHeapUsage() {
    this.coreSession.sendPeriodic(RequestType.TOTAL_HEAP_USAGE);
  }

  /**
   * Each sendX method returns the core session's request id, which lets callers match the response
   * that dispatchResponse later delivers.
   */
  public int sendAllocationUpdate(AllocationRequest request) {
    return this.coreSession.send(RequestType.ALLOCATION_UPDATE, request);
  }

  public int sendAllocationHotspotUpdate(AllocationHotspotUpdateRequest request) {
    return this.coreSession.send(RequestType.ALLOCATION_HOTSPOT_UPDATE, request);
  }

  public int sendInvocationExpansion(RequestedTree requestedTree) {
    return this.coreSession.send(RequestType.EXPAND_INVOCATION_NODE, requestedTree);
  }

  public int sendHotspotExpansion(RequestedTree requestedTree) {
    return this.coreSession.send(RequestType.EXPAND_HOTSPOT_NODE, requestedTree);
  }

  public int sendAllocationExpansion(RequestedTree requestedTree) {
    return this.coreSession.send(RequestType.EXPAND_ALLOCATION_NODE, requestedTree);
  }

  public int sendAllocationHotspotExpansion(RequestedTree requestedTree) {
    return this.coreSession.send(RequestType.EXPAND_ALLOCATION_HOTSPOT_NODE, requestedTree);
  }

  public int sendHeapDumpAllocationExpansion(RequestedTree requestedTree) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_EXPAND_ALLOCATION_NODE, requestedTree);
  }

  public int sendHeapDumpHotspotExpansion(HeapDumpHotspotRequest request) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_EXPAND_ALLOCATION_HOTSPOT, request);
  }

  public int sendInvocationTreeUpdate(InvocationTreeRequest request) {
    return this.coreSession.send(RequestType.INVOCATION_TREE_UPDATE, request);
  }

  public int sendMethodGraph(MethodGraphRequest request) {
    return this.coreSession.send(RequestType.METHOD_GRAPH, request);
  }

  public int sendPayloadHotspotUpdate(PayloadHotspotRequest request) {
    return this.coreSession.send(RequestType.PAYLOAD_HOTSPOT_UPDATE, request);
  }

  public int sendHotspotTreeUpdate(HotspotTreeRequest request) {
    return this.coreSession.send(RequestType.HOTSPOT_TREE_UPDATE, request);
  }

  public int sendDeepSizeSet(int value) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_DEEP_SIZE_SET, new DataSetRequest(value));
  }

  /**
   * Warns if an HPROF save happened earlier in this run and no agent dump was sent yet;
   * heapDumpSent stays set until the next pendingFlush.
   */
  public int sendHeapDumpRequest(HeapDumpOptions options) {
    if ((this.hprofSaveFlag) && (!this.heapDumpSent)) {
      showHprofWarning();
    }

    this.heapDumpSent = true;

    return this.coreSession.send(RequestType.HEAP_DUMP, options);
  }

  public int sendCreateDataset(DataSetRequest request) {
    return this.coreSession.send(RequestType.HEAP_DUMP_CREATE_DATASET, request);
  }

  public int sendHeapDataClasses(HeapDumpResponse dataset, boolean flag) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(dataset.getId(), flag));
  }

  /**
   * The AllocationsRequest gets 0 as its third argument between first and second.
   */
  public int sendHeapDataAllocations(HeapDumpResponse dataset, int first, int second, ObjectFilter filter, List list)
  {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_ALLOCATIONS, new AllocationsRequest(dataset.getId(), first, 0, second, filter, list));
  }

  public int sendBiggestObjects(int count) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_BIGGEST_OBJECTS, new DataSetRequest(count));
  }

  public int sendDominatedSuccessors(long objectId) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_DOMINATED_SUCCESSORS, new ObjectRequest(objectId));
  }

  public int sendAllocationHotspots(HeapDumpResponse dataset, int value, boolean flag) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_ALLOCATION_HOTSPOTS, new AllocationHotspotsRequest(dataset.getId(), value, flag));
  }

  public int sendChronoData(HeapDumpResponse dataset) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_CHRONO, new DataSetRequest(dataset.getId()));
  }

  public int sendCumulIncomingReferences(HeapDumpResponse dataset, boolean flag, int value, List list, boolean secondFlag) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_CUMUL_INCOMING_REFERENCES, new CumulatedIncomingRequest(dataset.getId(), flag, value, list, secondFlag));
  }

  public int sendCumulOutgoingReferences(HeapDumpResponse dataset, boolean flag)
  {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_CUMUL_OUTGOING_REFERENCES, new CumulatedOutgoingRequest(dataset.getId(), flag));
  }

  /**
   * The send and the put happen under one lock on callbacksById, which dispatchResponse also takes
   * before its remove, so the callback is present before its response can be looked up.
   */
  public void requestDatasetCallback(DataSetRequest request, ViewEventListener callback)
  {
    synchronized (this.callbacksById) {
      int requestId = sendCreateDataset(request);
      this.callbacksById.put(requestId, callback);
    }
  }

  public void requestIncomingCallback(HeapDumpResponse dataset, ViewEventListener callback, boolean flag, int value, List list, boolean secondFlag) {
    synchronized (this.callbacksById) {
      int requestId = sendCumulIncomingReferences(dataset, flag, value, list, secondFlag);
      this.callbacksById.put(requestId, callback);
    }
  }

  public void requestOutgoingCallback(HeapDumpResponse dataset, boolean flag, ViewEventListener callback) {
    synchronized (this.callbacksById) {
      int requestId = sendCumulOutgoingReferences(dataset, flag);
      this.callbacksById.put(requestId, callback);
    }
  }

  /**
   * Incoming references pass null where the outgoing variant passes its set.
   */
  public int sendSingleIncomingReferences(long objectId, boolean flag, int first, int second) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES, new ReferencesRequest(objectId, flag, null, first, second));
  }

  public int sendSingleOutgoingReferences(long objectId, Set set, boolean flag, int first, int second) {
    return this.coreSession.send(RequestType.HEAP_DUMP_DATA_SINGLE_OUTGOING_REFERENCES, new ReferencesRequest(objectId, flag, set, first, second));
  }

  /**
   * Private; other classes in the package reach it through the static requestHeapItem.
   */
  private void requestHeapItemCallback(long objectId, ViewEventListener callback)
  {
    synchronized (this.callbacksById) {
      int requestId = this.coreSession.send(RequestType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new ObjectRequest(objectId));
      this.callbacksById.put(requestId, callback);
    }
  }

  public void requestToStringCallback(ExpressionRequest request, ViewEventListener callback) {
    synchronized (this.callbacksById) {
      int requestId = this.coreSession.send(RequestType.HEAP_DUMP_DATA_TO_STRING, request);
      this.callbacksById.put(requestId, callback);
    }
  }

  /**
   * A socket session without a loaded snapshot fetches all ids in one batch. Otherwise each id is
   * loaded one after the other, and ids whose result is null are left out of the map.
   * Synchronization keeps concurrent calls from overwriting the single loader's result between
   * load and getResult.
   */
  public synchronized Map getHeapItemData(List objectIds) {
    if ((this.coreSession.isSocketBased()) && (!this.coreSession.isSnapshotLoaded())) {
      return this.batchItemLoader.load(objectIds);
    }
    HashMap result = new HashMap();
    Iterator iterator = objectIds.iterator();
    while (iterator.hasNext()) {
      Long objectId = (Long)iterator.next();
      this.singleItemLoader.load(objectId.longValue());
      if (this.singleItemLoader.getResult() != null) {
        result.put(objectId, this.singleItemLoader.getResult());
      }
    }

    return result;
  }

  /**
   * Waits for the response through BlockingRequest and returns its item.
   */
  public synchronized HeapItem fetchHeapItem(long objectId) {
    BlockingRequest request = new BlockingRequest(this);
    HeapItemDataResponse response = (HeapItemDataResponse)request.request(RequestType.HEAP_DUMP_DATA_SINGLE_HEAPITEM_DATA, new ObjectRequest(objectId), HeapItemDataResponse.class);

    return response.getHeapItem();
  }

  /**
   * The first page uses a different request type from later pages of the same dataset.
   */
  public int sendHeapItemPage(HeapDumpResponse dataset, boolean first, int value, ObjectFilter filter, boolean flag) {
    return this.coreSession.send(first ? RequestType.HEAP_DUMP_DATA_FIRST_HEAPITEM_DATA : RequestType.HEAP_DUMP_DATA_NEXT_HEAPITEM_DATA, new HeapItemsRequest(dataset.getId(), value, filter, flag));
  }

  public int sendPathToRoot(Long objectId, int value, boolean first, boolean second, boolean third) {
    return this.coreSession.send(RequestType.HEAP_DUMP_PATH_TO_ROOT, new PathToRootRequest(objectId, value, first, second, third));
  }

  public int sendPathBetweenObjects(PathBetweenObjectsRequest request)
  {
    return this.coreSession.send(RequestType.HEAP_DUMP_PATH_BETWEEN_OBJECTS, request);
  }

  public void requestTelemetry() {
    this.coreSession.sendPeriodic(RequestType.TELEMETRY_DATA);
  }

  public int sendMonitorUsageStats(MonitorUsageStatsRequest request) {
    return this.coreSession.send(RequestType.MONITOR_USAGE_STATS, request);
  }

  /**
   * Sent with a null argument; the request id is not kept, so its response reaches only handlers
   * registered by class.
   */
  public void requestProbeTelemetries() {
    this.coreSession.send(RequestType.GET_PROBE_TELEMETRIES_DATA, null);
  }

  public int sendProbeEventQuery(String probeName) {
    return this.coreSession.send(RequestType.GET_PROBE_EVENT_DATA, new ProbeEventRequest(probeName));
  }

  public int setProbeTracking(ProbeTrackingRequest request) {
    return this.coreSession.send(RequestType.SET_PROBE_TRACKING, request);
  }

  public void runGc() {
    this.coreSession.send(RequestType.RUN_GC);
  }

  /**
   * The filter is kept locally for isFilterMatch, sent as package list to the agent, and the data
   * is refreshed at once.
   */
  public void setViewFilter(ViewFilter viewFilter) {
    this.viewFilter = viewFilter;
    ViewFilterRequest request = new ViewFilterRequest(viewFilter.getPackages());
    this.coreSession.send(RequestType.SET_VIEW_FILTER, request);

    refreshData();
  }

  public void setTriggersEnabled(boolean enabled) {
    EnableRequest request = new EnableRequest(enabled);
    this.coreSession.send(RequestType.ENABLE_TRIGGERS, request);
  }

  public void setTriggerGroupsEnabled(boolean enabled, List groups) {
    TriggerGroupsRequest request = new TriggerGroupsRequest(enabled, groups);

    this.coreSession.send(RequestType.ENABLE_TRIGGER_GROUPS, request);
  }

  /**
   * Each change of recording state is sent with the session's configured recording mode.
   */
  public void setRecordAlloc(boolean enabled) {
    this.recordAlloc = enabled;

    RecordingRequest request = new RecordingRequest(enabled, this.frontend.getSession().getRecordingMode());
    this.coreSession.send(RequestType.SET_RECORD_ALLOC, request);
  }

  public void setRecordCpu(boolean enabled) {
    this.recordCpu = enabled;

    RecordingRequest request = new RecordingRequest(enabled, this.frontend.getSession().getRecordingMode());
    this.coreSession.send(RequestType.SET_RECORD_CPU, request);

    // Enabling CPU recording refreshes the CPU view immediately; disabling does not.
    if (enabled) {
      CpuProfilingController cpuController = 
        (CpuProfilingController)this.frontend.getMainPanel().getView(CpuProfilingController.class);

      cpuController.refresh(false, false);
    }
  }

  /**
   * Turning trace recording off requests the recorded traces immediately.
   */
  public void setTraceRecording(boolean enabled, boolean flag, int value) {
    this.coreSession.send(RequestType.SET_TRACE_RECORD, new TraceRecordRequest(enabled, flag, value));

    if (!enabled)
      requestTraces();
  }

  public void requestTraces() {
    this.coreSession.send(RequestType.GET_TRACES);
  }

  /**
   * Blocks the caller until the load info response arrives.
   */
  public LoadInfo fetchLoadInfo() {
    BlockingRequest request = new BlockingRequest(this);
    return (LoadInfo)request.request(RequestType.GET_LOAD_INFO_CONNECTED, null, LoadInfo.class);
  }

  public ExecutionSites fetchExecutionSites(ExecutionSitesRequest sitesRequest) {
    BlockingRequest request = new BlockingRequest(this);
    return (ExecutionSites)request.request(RequestType.GET_EXECUTION_SITES, sitesRequest, ExecutionSites.class);
  }

  /**
   * Turning method statistics off requests the collected statistics immediately.
   */
  public void setRecordMethodStatistics(boolean enabled) {
    this.coreSession.send(RequestType.SET_RECORD_METHOD_STATISTICS, new EnableRequest(enabled));

    if (!enabled)
      requestMethodStatistics();
  }

  /**
   * The blocked and wait thresholds come from the session's monitor settings at the time of the
   * call.
   */
  public void setRecordMonitors(boolean enabled)
  {
    MonitorSettings monitorSettings = this.frontend.getSession().getMonitorSettings();

    this.coreSession.send(RequestType.SET_RECORD_MONITORS, new MonitorRecordingRequest(enabled, monitorSettings.getBlockedThreshold(), monitorSettings.getWaitThreshold()));
  }

  public void requestMethodStatistics()
  {
    this.coreSession.send(RequestType.GET_METHOD_STATISTICS);
  }

  public void requestThreadDump(boolean flag) {
    this.coreSession.send(RequestType.THREAD_DUMP, new ThreadDumpRequest(flag));
  }

  public void setRecordProbeData(ProbeRecordingRequest request) {
    this.coreSession.send(RequestType.SET_RECORD_PROBE_DATA, request);
  }

  public boolean isFilterMatch(String className)
  {
    return this.viewFilter.matches(className);
  }

  /**
   * Runs first for every response. Save results are shown on the Swing thread, and other responses
   * pass through unchanged.
   */
  private void handleSaveResult(SessionEvent event) {
    Response response = event.getResponse();
    if ((response instanceof SnapshotSaveResponse)) {
      SwingHelper.invokeLater(new ViewRefreshTask(this, response));
    } else if ((response instanceof HprofSaveResponse))
      SwingHelper.invokeLater(new ViewUpdateTask(this, response));
  }

  /**
   * LOCAL_RECOVERABLE reports the failed target and where the file went instead, and still opens
   * that file; any other non-OK status only reports and returns. OK and LOCAL_RECOVERABLE both
   * open the saved file in a new session with the stored flags.
   */
  void showHprofSaveResult(Response response)
  {
    HprofSaveResponse saveResponse = (HprofSaveResponse)response;

    this.progressDialog.setVisible(false);

    if (saveResponse.getStatus() == SaveStatus.LOCAL_RECOVERABLE) {
      Dialogs.showNotice(this.frontend.getFrame(), "HPROF snapshot could not be saved", "An error occurred while saving the HPROF snapshot to\t\n" + saveResponse.getTargetFile() + (saveResponse.getError() != null ? "\n\n" + saveResponse.getError() : "") + "\n\nSnapshot was saved to\t\n" + saveResponse.getSavedFile(), JOptionPane.ERROR_MESSAGE);
    }
    else if (saveResponse.getStatus() != SaveStatus.OK) {
      Dialogs.showNotice(this.frontend.getFrame(), "HPROF snapshot could not be saved", "An error occurred while saving the HPROF snapshot to\t\n" + saveResponse.getTargetFile() + (saveResponse.getError() != null ? "\n\n" + saveResponse.getError() : ""), JOptionPane.ERROR_MESSAGE);
      return;
    }

    FrontendApplication.getInstance().createSession(false).openFile(saveResponse.getSavedFile(), this.hprofDumpFlag, this.hprofOpenFlag, true);
  }

  /**
   * Hides the dialog and clears savingSnapshot, so progress events are shown again. Statuses other
   * than OK, GENERAL and TEMP_FILE show nothing.
   */
  void showSnapshotSaveResult(Response response)
  {
    this.progressDialog.setVisible(false);
    this.savingSnapshot = false;

    this.frontend.setCursor(null);
    SnapshotSaveResponse saveResponse = (SnapshotSaveResponse)response;
    switch (saveResponse.getStatus()) {
    case OK:
      String detail = null;
      File backupFile = saveResponse.getBackupFile();
      if (backupFile != null) {
        StringBuilder builder = new StringBuilder();

        // The text calls the backup a directory or a file, depending on what the backup path is.
        String kind = backupFile.isDirectory() ? "directory" : "file";

        builder.append("\n\nThere was an existing ");
        builder.append(kind);
        builder.append(" whose name collided with the ");
        builder.append(kind);
        builder.append(" name\nfor the heap dump analysis cache. A backup has been created at\n\n");
        builder.append(backupFile);
        builder.append("\n\nwith the original contents of the ");
        builder.append(kind);
        builder.append(".");
        detail = builder.toString();
      }

      Dialogs.showNotice(this.frontend.getFrame(), "Snapshot was saved to file.", detail, JOptionPane.INFORMATION_MESSAGE);
      break;
    case GENERAL:
      Dialogs.showNotice(this.frontend.getFrame(), "An error occurred during saving.", null, JOptionPane.ERROR_MESSAGE);
      break;
    case TEMP_FILE:
      Dialogs.showNotice(this.frontend.getFrame(), "Error saving snapshot", "The selected file could not be created. The snapshot has been saved to\n\n" + saveResponse.getSavedFile(), JOptionPane.ERROR_MESSAGE);
      break;
    default:
      break;
    }
  }

  /**
   * Every response first goes to save-result handling, then the telemetry push and the count-level
   * update. After that it is delivered either to the callback registered for its request id, which
   * is removed so it fires once, or to the handlers for its exact class, so handlers registered
   * for a superclass are not reached.
   */
  private void dispatchResponse(SessionEvent event)
  {
    handleSaveResult(event);

    pushTelemetryToUi();

    Response response = event.getResponse();
    ViewEvent responseEvent = new ViewEvent(this, response);

    if ((response instanceof ClassCountResponse)) {
      updateCountLevel((ClassCountResponse)response);
    }
    ViewEventListener callback;
    synchronized (this.callbacksById) {
      callback = (ViewEventListener)this.callbacksById.remove(Integer.valueOf(response.getRequestId()));
    }
    if (callback != null) {
      callback.onViewEvent(responseEvent);
    } else
      synchronized (this.handlersByType) {
        List handlers = (List)this.handlersByType.get(response.getClass());

        if (handlers != null) {
          // Headless dispatch iterates a copy, so a handler that adds or removes handlers for this
          // class during dispatch causes no ConcurrentModificationException.
          if (FrontendApplication.getInstance().isHeadless())
          {
            handlers = new ArrayList(handlers);
          }
          Iterator iterator = handlers.iterator();

          while (iterator.hasNext()) {
            PrioritizedRequest prioritizedRequest = (PrioritizedRequest)iterator.next();
            prioritizedRequest.getKey().onViewEvent(responseEvent);
          }
        }
      }
  }

  /**
   * Sums all instance counts. For example, 250000 instances give level 2, 50000 give 1, and
   * 2000000 give 10; a level of 4 stays 4 if a later response yields 2.
   */
  private void updateCountLevel(ClassCountResponse response)
  {
    long instanceCount = 0L;
    for (Iterator iterator = response.getClasses().iterator(); iterator.hasNext(); ) {
      ClassCount classCount = (ClassCount)iterator.next();
      instanceCount += classCount.getInstanceCount();
    }
    // one level per 100000 instances, between 1 and 10, never decreasing
    this.countLevel = Math.max(this.countLevel, Math.min(10, Math.max(1, (int)(instanceCount / 100000L))));
  }

  /**
   * Before any telemetry or VM info exists, empty placeholders are passed so the panel still
   * receives a complete update.
   */
  private void pushTelemetryToUi()
  {
    Timeline timeline;
    Map threadNames;
    Map threadGroups;
    TelemetrySeries gcSeries;
    TelemetrySeries classSeries;
    TelemetryData telemetryData = this.coreSession.getTelemetryData();
    if (telemetryData != null) {
      timeline = telemetryData.getTimeline();
      threadNames = telemetryData.getThreadNames();
      threadGroups = telemetryData.getThreadGroups();
      gcSeries = telemetryData.getGcSeries();
      classSeries = telemetryData.getClassSeries();
    } else {
      timeline = new ArrayTimeline();
      threadNames = new HashMap();
      threadGroups = new HashMap();
      gcSeries = new TelemetrySeries();
      classSeries = new TelemetrySeries();
    }

    VmInfo vmInfo = this.coreSession.getVmInfo();
    if (vmInfo == null) {
      vmInfo = new VmInfo();
    }
    this.frontend.getMainPanel().updateTelemetry(timeline, threadNames, threadGroups, vmInfo, gcSeries, classSeries);
  }

  /**
   * Refreshes the panel before setting connected, then enables the actions shared by both modes.
   * Only live runs enable saving, stopping, pausing, recording and the settings actions.
   */
  final void onSessionReady()
  {
    this.frontend.getMainPanel().refresh();

    this.connected = true;
    this.frontend.getStartAction().sessionStarted();
    this.frontend.getDetachAction().setEnabled(true);
    this.frontend.getAdvancedAction().setEnabled(true);
    this.frontend.getRunAction().setEnabled(true);
    this.frontend.getAttachAction().setEnabled(true);
    this.frontend.getTrackAction().setEnabled(true);
    this.frontend.getProfilingSettingsAction().update();
    this.frontend.getFooter().setSampleInterval(getSampleInterval());

    if (!this.snapshotMode) {
      this.frontend.getFooter().setState(1);
      this.frontend.getStartAction().setEnabled(true);
      this.frontend.getSaveAction().setEnabled(true);
      this.frontend.getStopAction().setEnabled(true);
      this.frontend.getPauseAction().setEnabled(true);
      this.frontend.getAboutAction().setEnabled(true);
      this.frontend.getProfilingSettingsAction().setEnabled(true);
      this.frontend.getToggleAction().setEnabled(true);
      this.frontend.getRecordAction().setEnabled(true);
    } else {
      this.frontend.getFooter().setState(4);
    }
  }

  /**
   * Clears connected before waking the loaders' waiters, resets the view, closes any remote
   * console output and disables the live actions. Start is re-enabled only outside snapshot mode,
   * and any reconnect thread is interrupted.
   */
  public synchronized void stopSessionActions() {
    SessionMainPanel mainPanel = this.frontend.getMainPanel();

    if (mainPanel.isActive()) {
      mainPanel.setActive(false);
    }
    this.connected = false;
    synchronized (this.singleItemLoader)
    {
      this.singleItemLoader.notifyAll();
    }
    synchronized (this.batchItemLoader)
    {
      this.batchItemLoader.notifyAll();
    }

    this.frontend.resetView();

    this.frontend.getDetachAction().setEnabled(true);
    this.frontend.getFooter().setState(2);

    ConsoleOutput consoleOutput = this.frontend.getRemoteConnection();
    if (consoleOutput != null) {
      consoleOutput.close();
    }

    StopAction startAction = this.frontend.getStartAction();
    startAction.sessionStopped();
    if (!this.snapshotMode) {
      startAction.setEnabled(true);
    }
    this.frontend.getSaveAction().setEnabled(false);
    this.frontend.getStopAction().setEnabled(false);
    this.frontend.getPauseAction().setEnabled(false);
    this.frontend.getAboutAction().setEnabled(false);
    this.frontend.getProfilingSettingsAction().setEnabled(false);
    this.frontend.getToggleAction().setEnabled(false);
    this.frontend.getRecordAction().setEnabled(false);
    this.frontend.getRunAction().setEnabled(false);
    this.frontend.getAttachAction().setEnabled(false);

    this.frontend.getContentPanel().repaint();

    if (this.reconnectTask != null)
      this.reconnectTask.interrupt();
  }

  /**
   * Called from the PARAMETERS_SET handling of onCoreEvent once a pending settings change
   * completes.
   */
  final void startTimers()
  {
    startPollTimer();
    startStatsTimer();
    startMonitorTimer();
  }

  /**
   * Timers are null-checked because they may not have been created in this run. keepClock lets the
   * elapsed-time clock continue.
   */
  final void cancelTimers(boolean keepClock) {
    if ((!keepClock) && (this.clockTimer != null))
      this.clockTimer.cancel();
    if (this.pollTimer != null)
      this.pollTimer.cancel();
    if (this.statsTimer != null)
      this.statsTimer.cancel();
    if (this.monitorTimer != null)
      this.monitorTimer.cancel();
  }

  /**
   * A daemon timer runs ElapsedTimeTask every 1000 ms, starting immediately with the current time
   * as the start.
   */
  final void startClock() {
    this.clockTimer = new Timer(true);
    long startTime = System.currentTimeMillis();
    this.clockTimer.scheduleAtFixedRate(new ElapsedTimeTask(this, startTime), 0L, 1000L);
  }

  /**
   * The first run comes after 2000 ms and then repeats every CPU update interval in seconds; 5
   * gives 5000 ms. An interval of 0 makes Timer.schedule throw IllegalArgumentException.
   */
  private void startPollTimer()
  {
    this.pollTimer = new Timer(true);

    int period = this.frontend.getSession().getCpuUpdateInterval() * 1000;
    this.pollTimer.schedule(new CpuSamplingTask(this), 2000L, period);
  }

  private void startStatsTimer() {
    this.statsTimer = new Timer(true);

    // Both this timer and the monitor timer use the general update interval, converted from
    // seconds to milliseconds, with the same 2000 ms initial delay.
    int period = this.frontend.getSession().getUpdateInterval() * 1000;
    this.statsTimer.schedule(new PeriodicUpdateTask(this), 2000L, period);
  }

  private void startMonitorTimer() {
    this.monitorTimer = new Timer(true);

    int period = this.frontend.getSession().getUpdateInterval() * 1000;
    this.monitorTimer.schedule(new TelemetryTask(this), 2000L, period);
  }

  /**
   * Returns true at the first listener triggered by the name, so later listeners are not asked;
   * with debug on, the matching listener class is printed.
   */
  private boolean dispatchTrigger(String trigger) {
    synchronized (this.listeners) {
      for (Iterator iterator = this.listeners.iterator(); iterator.hasNext(); ) {
        TriggerListener listener = (TriggerListener)iterator.next();
        if (listener.isTriggeredBy(trigger)) {
          if (ProfilingSession.DEBUG)
            System.err.println(listener.getClass().getName() + " triggers " + trigger);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * A dead VM shows the exit notice if that warning is enabled, otherwise a footer warning; any
   * other VM state is treated as a crash or, for remote attach, as a lost network connection.
   */
  final void handleDeadJvm() {
    if (this.coreSession.getVmState() == VmState.DEAD) {
      if (AppSettings.getInstance().getGeneralSettings().getWarning(WarningType.VM_EXIT_WARNING).isEnabled()) {
        showJvmExitedWarning(true);
      } else {
        this.frontend.getFooter().showWarning("The JVM has exited", new ToggleOneAction(this));
      }
    } else if (AppSettings.getInstance().getGeneralSettings().getWarning(WarningType.VM_CRASH_WARNING).isEnabled()) {
      showJvmCrashWarning(true);
    } else {
      String message = this.frontend.getSession().getSessionType() != SessionType.REMOTE_ATTACH ? "The JVM has terminated unexpectedly" : "Network connection has been lost";

      this.frontend.getFooter().showWarning(message, new CrashWarningAction(this));
    }
  }

  /**
   * Passing a WarningType links the notice to that warning setting; false passes null.
   */
  final void showJvmExitedWarning(boolean withWarningKey) {
    Dialogs.showNotice(this.frontend.getFrame(), "JVM has exited", "The JVM has exited. Some profiling information will not be available.\nYou can prevent the JVM from exiting by selecting \"Keep VM alive\"\non the \"Miscellaneous\" tab of the profiling settings.", JOptionPane.WARNING_MESSAGE, withWarningKey ? WarningType.VM_EXIT_WARNING : null);
  }

  final void showJvmCrashWarning(boolean withWarningKey)
  {
    Dialogs.showNotice(this.frontend.getFrame(), "Connection to the profiled JVM was lost", buildLostMessage(), JOptionPane.ERROR_MESSAGE, withWarningKey ? WarningType.VM_CRASH_WARNING : null);
  }

  private String buildLostMessage()
  {
    if (this.frontend.getSession().getSessionType() == SessionType.REMOTE_ATTACH) {
      return "The network connection has been lost. The JVM might have terminated unexpectedly.\n\nIf the JVM has crashed, please try the following strategies:\n\n" + buildRecoveryHints();
    }

    return "The JVM has terminated unexpectedly. Please try the following strategies:\n\n" + buildRecoveryHints();
  }

  /**
   * For a LOCAL_ATTACH to a sharing JVM, this gives four hints; a non-sharing local attach gives
   * three; other session types get the last two only.
   */
  private String buildRecoveryHints()
  {
    StringBuilder builder = new StringBuilder();

    if (this.frontend.getSession().getSessionType() == SessionType.LOCAL_ATTACH) {
      AttachedJvm attachedJvm = getAttachInfo();
      if ((attachedJvm != null) && (attachedJvm.isSharing())) {
        builder.append("* Start the profiled JVM with the VM parameter \"-Xshare:off\"\n\n");
        builder.append("* Start the profiled JVM with the server VM instead of the client VM\n\n");
      } else {
        builder.append("* Do not use local attach mode for profiling\n\n");
      }
    }
    builder.append("* Reduce the -Xmx value of the profiled application\n\n");
    builder.append("* Change your profiling settings (e.g. from dynamic instrumentation to sampling)");
    return builder.toString();
  }

  /**
   * Same precedence as selectAttachTarget, but it never opens the dialog; null when neither source
   * exists.
   */
  final AttachedJvm getAttachInfo()
  {
    if (this.attachTarget != null) {
      return this.attachTarget;
    }
    if (this.attachDialog != null) {
      return this.attachDialog.getSelectedAttach();
    }
    return null;
  }

  /**
   * A bookmark marks the save time first. savingSnapshot is set before the dialog appears so
   * progress events cannot replace its text.
   */
  public void saveSnapshot(File file)
  {
    SessionMainPanel mainPanel = this.frontend.getMainPanel();
    mainPanel.addBookmark(new Bookmark(RecordingOptions.SNAPSHOT_SAVED, mainPanel.getCurrentTime()), mainPanel);

    SaveSessionTask saveTask = new SaveSessionTask(this, file);

    this.savingSnapshot = true;
    this.progressDialog = new ProgressDialog(this.frontend.getFrame(), "Please wait", false, "Saving snapshot ...", null, false, saveTask, null);

    this.progressDialog.setVisible(true);
  }

  /**
   * Handles the three message types registered in the constructor. For attach sessions, a running
   * configuration that differs from the local one triggers a warning and replaces the local
   * settings; recording is then requested unless the state is JVMTI11.
   */
  @Override
  public void onViewEvent(ViewEvent event)
  {
    Response response = event.getResponse();
    if ((response instanceof SessionConfigMessage)) {
      if (this.frontend.getSession().getSessionType().getCategory() == SessionCategory.ATTACH) {
        SessionConfig session = this.frontend.getSession();
        SessionConfigMessage configMessage = (SessionConfigMessage)response;

        if ((configMessage.getConfig() != null) && (!configMessage.getConfig().isEmpty())) {
          // The running configuration is parsed and its session is looked up by the message's
          // session id as a string.
          SessionConfig runningSession = AppSettings.parse(configMessage.getConfig()).findSession(String.valueOf(configMessage.getSessionId()));

          if (!runningSession.isEquivalent(session)) {
            Dialogs.showNotice(this.frontend.getFrame(), "Configuration mismatch", "Some profiling settings could not be set, since the application was\nalready running with different profiling settings.", JOptionPane.WARNING_MESSAGE);

            this.frontend.getCurrentSession().applySettings(runningSession);
            this.frontend.getMainPanel().refresh();
          }
        }

        if (this.coreSession.getState() != ProfilingInterface.JVMTI11) {
          if (session.isRecordCpuOnStart())
            setRecordCpu(true);
          if (session.isRecordAllocOnStart()) {
            setRecordAlloc(true);
          }
        }
      }
    }
    else if ((response instanceof StatusMessage)) {
      this.frontend.getMainPanel().getStatusPanel().setStatus(((StatusMessage)response).getStatus());
    }
    else if ((response instanceof BookmarkMessage)) {
      SessionMainPanel mainPanel = this.frontend.getMainPanel();
      mainPanel.addBookmark(new Bookmark(RecordingOptions.BOOKMARK, mainPanel.getCurrentTime(), ((BookmarkMessage)response).getDescription()), mainPanel);
    }
  }

  public int getRecordedCount() {
    return this.coreSession.getRecordedCount();
  }

  public long getHeapMaxOrZero() {
    return this.coreSession.getHeapMax();
  }

  public long getHeapCommittedOrZero() {
    return this.coreSession == null ? 0L : this.coreSession.getHeapCommitted();
  }

  public long getTimestamp() {
    return this.coreSession == null ? 0L : this.coreSession.getTimestamp();
  }

  /**
   * The methods and other symbols the session has received, or null before a session.
   */
  public SessionData getSessionData() {
    return this.coreSession == null ? null : this.coreSession.getSessionData();
  }

  public long getCounter() {
    return this.coreSession == null ? 0L : this.coreSession.getCounter();
  }

  public void flushPending() {
    this.coreSession.flushPending();
  }

  /**
   * Blocks the caller until the next response of that class is dispatched to the latch handler. An
   * interrupt is printed and the handler is still removed.
   */
  public void addListenerLatch(Class responseClass) {
    CountDownLatch latch = new CountDownLatch(1);
    LatchReleaseListener releaseListener = new LatchReleaseListener(this, latch);
    addPrioritizedHandler(responseClass, releaseListener, -1);
    try {
      latch.await();
    } catch (InterruptedException interruptedException) {
      interruptedException.printStackTrace();
    }
    removeHandler(responseClass, releaseListener);
  }

  /**
   * The runnable runs when the ping's response is dispatched; the id is registered under the
   * callback lock like the other callbacks.
   */
  public void sendPing(Runnable runnable) {
    synchronized (this.callbacksById) {
      int requestId = this.coreSession.send(RequestType.PING, null);

      this.callbacksById.put(requestId, new RunOnEventListener(this, runnable));
    }
  }

  public void closeCoreSession() {
    this.coreSession.close();
  }

  public boolean hasPendingDump() {
    return this.coreSession.hasPendingDump();
  }

  /**
   * SettingsTask ConnectionSetupTask runs inside a "please wait" dialog that is kept in
   * progressDialog like the connection dialog.
   */
  public void showApplyingDialog(Window window) {
    this.progressDialog = ProgressDialog.create(window, "Please wait", false, "Applying new profiling settings ...", null, false, new ConnectionSetupTask(this), null);

    this.progressDialog.setVisible(true);
  }

  /**
   * Blocks until the agent answers with the tag.
   */
  public long getMonitorTag(int monitorId) {
    BlockingResponseListener request = new BlockingResponseListener(this);
    return request.sendAndAwait(RequestType.GET_MONITOR_TAG, new MonitorTagRequest(monitorId));
  }

  public long getControlObjectTag(int objectId, String name) {
    BlockingResponseListener request = new BlockingResponseListener(this);
    return request.sendAndAwait(RequestType.GET_CONTROL_OBJECT_TAG, new ControlObjectTagRequest(name, objectId));
  }

  /**
   * The settings methods need a core session; they apply, load, check and reset through its
   * settings handler.
   */
  public void bindSettings(ProfilingSettingsModel settingsModel) {
    this.coreSession.getSettingsHandler().apply(settingsModel.getSettings());
  }

  public void loadSettings(ProfilingSettingsModel settingsModel) {
    settingsModel.load(this.coreSession.getSettingsHandler());
  }

  public boolean hasSettingsChanges() {
    return this.coreSession.getSettingsHandler().hasChanges();
  }

  public void resetSettings() {
    this.coreSession.getSettingsHandler().reset();
  }

  public boolean isCoreRecordingFlag() {
    return this.coreSession.isRecordingActive();
  }

  /**
   * A negative port counts as not attached even if the core session says otherwise.
   */
  public boolean isAttached() {
    return (this.coreSession != null) && (this.coreSession.getPort() > -1) && (this.coreSession.isAttached());
  }

  /**
   * Without a core session the manager counts as idle.
   */
  public boolean isIdle() {
    return (this.coreSession == null) || (this.coreSession.isIdle());
  }

  /**
   * Re-sends CPU recording if requested, otherwise allocation recording; at most one request is
   * sent.
   */
  public void refreshAfterChange() {
    this.frontend.getProfilingSettingsAction().update();
    if (this.recordCpu)
      setRecordCpu(true);
    else if (this.recordAlloc)
      setRecordAlloc(true);
  }

  public boolean isSnapshotLoaded()
  {
    return this.coreSession == null ? false : this.coreSession.isSnapshotLoaded();
  }

  public int getMaxThreads() {
    // Integer.MAX_VALUE when no run has started.
    return this.coreSession == null ? 2147483647 : this.coreSession.getMaxThreads();
  }

  @Override
  public Probe getProbe(int probeId)
  {
    return this.coreSession == null ? null : this.coreSession.getProbe(probeId);
  }

  public TraceCounts getTraceCounts() {
    return this.coreSession == null ? null : this.coreSession.getTraceCounts();
  }

  public Map getHeapStatistics() {
    // Before a run, an immutable empty map is returned, so callers must not modify the result.
    return this.coreSession == null ? Collections.emptyMap() : this.coreSession.getHeapStatistics();
  }

  public long getSampleInterval() {
    return this.coreSession.getSampleInterval();
  }

  /**
   * A blocking request that waits for a response of the given class.
   */
  public Response sendRequest(RequestType requestType, Message argument, Class responseClass) {
    return new BlockingRequest(this).request(requestType, argument, responseClass);
  }

  /**
   * The static helpers give classes in the package access to private members of a given manager.
   */
  static boolean isGroupEnabled(SessionManager manager, String trigger) {
    return manager.dispatchTrigger(trigger);
  }

  static void showStoreError(SessionManager manager, Throwable throwable) {
    manager.showStoreError(throwable);
  }

  static void connect(SessionManager manager, ConnectionCallback callback, int port) {
    manager.connectSession(callback, port);
  }

  static void requestHeapItem(SessionManager manager, long objectId, ViewEventListener callback) {
    manager.requestHeapItemCallback(objectId, callback);
  }

  /**
   * Lets the callback answer the load info that the profiling agent sends when the connection is
   * resumed.
   */
  static void addLoadInfoHandler(SessionManager manager, ConnectionCallback callback, ProfilerConnection connection) {
    manager.coreSession.setConnectionCallback(callback);
  }
}
