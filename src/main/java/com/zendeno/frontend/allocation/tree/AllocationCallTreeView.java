/*
 * Shows the allocation call tree and keeps it in step with the analysis controller. The
 * constructor subscribes to AllocationEvent responses. requestData builds an AllocationRequest
 * from the current view settings, sends it only while connected, and stores the returned id in
 * pendingRequestId. handleViewEvent applies only the response that carries that id, so an older
 * reply never overwrites a newer one. The session's allocation data decides availability,
 * cumulative mode and the data source. Export first requests data and then runs
 * AllocationTreeRefresher through SwingHelper.runBlocking.
 */
package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.event.ViewEventListener;
import com.zendeno.core.comm.data.request.AllocationRequest;
import com.zendeno.core.session.message.RequestedTree;
import com.zendeno.core.protocol.results.AllocationEvent;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.views.AllocationModel;
import com.zendeno.frontend.base.export.ViewModel;
import com.zendeno.frontend.ui.tree.menu.ViewModeComboBox;
import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.views.AllocationTracker;
import com.zendeno.frontend.views.base.tree.TreeControllerBase;
import com.zendeno.frontend.views.base.tree.ViewTreeNode;
import com.zendeno.config.SessionConfig;
import com.zendeno.session.data.AnalysisData;
import com.zendeno.session.data.RecordingData;
import com.zendeno.session.data.TreeDataSource;
import com.zendeno.settings.export.ExportFormat;

import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class AllocationCallTreeView extends AllocationMonitorViewBase implements ViewEventListener {
  private static final String VIEW_ID = "zendeno.views.memory.allocationsMonitor";
  /**
   * -1 means no request is outstanding. Each successful send replaces this value, and clearState
   * puts -1 back.
   */
  private int pendingRequestId = -1;
  /**
   * Created lazily by getViewModel, and only once a session exists.
   */
  private AllocationModel dataModel;
  /**
   * Built in createComponents, then used by setupListeners, addToolBarComponents and
   * getViewModeComboBox.
   */
  private ViewModeComboBox viewModeCombo;

  public AllocationCallTreeView(AllocationTracker allocationTracker, SessionDocument referenceKind) {
    super(allocationTracker, referenceKind);
    setTitle("Allocation Call Tree");
    // The tracker's frame must be a SessionFrame, or this cast throws.
    SessionFrame sessionFrame = (SessionFrame) allocationTracker.getFrame();

    // After this registration, allocation responses from the controller reach handleViewEvent,
    // which filters them by request id.
    sessionFrame.getAnalysisController().addHandler(AllocationEvent.class, this);
  }

  @Override
  public TreeCellRenderer createRenderer() {
    return new AllocationSizeTree(this);
  }

  @Override
  public String getViewId() {
    return VIEW_ID;
  }

  @Override
  public String getPersistenceKey() {
    return "AllocationTree";
  }

  @Override
  public boolean prepareExport(Properties properties, ExportFormat exportFormat) {
    // The exporting flag is raised only around the base preparation. If the base refuses, the
    // method returns false at once.
    setExporting(true);
    if (!super.prepareExport(properties, exportFormat)) {
      return false;
    }
    setExporting(false);
    // The request is not forced, is marked initial and keeps the current expansion state.
    requestData(false, true, true);
    // AllocationTreeRefresher restores the expansion and selects the first node. Success is
    // reported only after this call.
    SwingHelper.runBlocking(new AllocationTreeRefresher(this));
    return true;
  }

  /**
   * Returns the session's allocation data, or null while the frame has no session. isCumulative,
   * isDataAvailable, getAnalysisData and getDataSource all read it from here.
   */
  public RecordingData getSnapshotData() {
    SessionConfig sessionConfig = ((SessionFrame) getFrame()).getSession();
    if (sessionConfig != null) {
      return sessionConfig.getAllocationData();
    }
    return null;
  }

  @Override
  public boolean isCumulative() {
    // When snapshot data exists, cumulative mode follows its completeness, so an incomplete
    // snapshot gives non-cumulative display. Without a snapshot the base class decides.
    if (getSnapshotData() != null) {
      return getSnapshotData().isComplete();
    }
    return super.isCumulative();
  }

  @Override
  public void clearState() {
    super.clearState();
    // Clearing the id drops any reply to a request that was sent before the clear.
    this.pendingRequestId = -1;
  }

  @Override
  public synchronized void handleViewEvent(ViewEvent viewEvent) {
    super.handleViewEvent(viewEvent);
    // only the answer to the latest request is applied
    if (viewEvent.getRequestId() == this.pendingRequestId) {

      stopWaiting();

      // A response that matches the id is treated as an AllocationEvent carrying both the tree and
      // the totals.
      AllocationEvent allocationEvent = (AllocationEvent) viewEvent.getResponse();
      updateTree(allocationEvent.getTree(), allocationEvent.getTotals());
    }
  }

  @Override
  public AllocationNode getSelectedNode() {
    TreePath selectionPath = getTree().getSelectionPath();
    // With no selection the result is null. Otherwise the last path component is cast to
    // AllocationNode.
    if (selectionPath == null) {
      return null;
    }
    return (AllocationNode) selectionPath.getLastPathComponent();
  }

  @Override
  public boolean isDataAvailable() {
    // Without a session there is no snapshot, so no data is available.
    RecordingData recordingData = getSnapshotData();
    // Both conditions must hold: a session snapshot must exist and it must be complete.
    return recordingData != null && recordingData.isComplete();
  }

  @Override
  protected void onRefresh() {
    // Unlike refreshData, this refresh keeps the expansion state.
    requestData(false, false, true);
  }

  @Override
  public synchronized void requestData(boolean forced, boolean initial, boolean keepExpansion) {

    SessionFrame sessionFrame = (SessionFrame) this.getFrame();
    // While the controller is disconnected nothing is sent, and pendingRequestId keeps its
    // previous value.
    if (sessionFrame.getAnalysisController().isConnected()) {
      // Argument order: initial, summary, view mode, thread filter, state filter, forced, filter
      // settings, 0, then the expansion state (which is kept or not according to keepExpansion).
      AllocationRequest request = new AllocationRequest(initial, this.getAllocationSummary(), this.getViewMode(), this.getThreadFilter(), this.getStateFilter(), forced, this.getFilterSettings(), 0, this.getExpansionState(keepExpansion));
      this.pendingRequestId = sessionFrame.getAnalysisController().sendAllocationUpdate(request);
    }
  }

  @Override
  public boolean isThreadSpecific() {
    return false;
  }

  @Override
  protected boolean omitsInherentCount() {
    return false;
  }

  @Override
  protected void createComponents() {
    // The combo is created before super.createComponents, so any getViewModeComboBox call made
    // from there already gets a non-null box.
    this.viewModeCombo = (ViewModeComboBox) SwingHelper.makeTransparentIfNeeded(new ViewModeComboBox());
    super.createComponents();
  }

  @Override
  protected void setupListeners() {
    super.setupListeners();

    // Each combo action resets the view and the search, then requests fresh data.
    this.viewModeCombo.addActionListener(new ViewModeActionListener(this));
  }

  public int getGroupIndex() {
    return 1;
  }

  @Override
  public void addToolBarComponents(JComponent jComponent) {
    jComponent.add(new JLabel("View mode:"));
    jComponent.add(this.viewModeCombo);
  }

  @Override
  public ViewModel getViewModel() {
    // Returns null when there is no session yet. Once built, the same model is reused.
    if (this.dataModel == null && hasSession()) {
      this.dataModel = new AllocationModel((SessionFrame) getFrame());
    }
    return this.dataModel;
  }

  @Override
  protected int requestSubtree(ViewTreeNode viewTreeNode, int offset, int depth) {
    // The node's path, the depth and the offset go into a RequestedTree. The controller's id for
    // that expansion request is returned.
    RequestedTree requestedTree = new RequestedTree(this.getNodePath(viewTreeNode, this.getTreeType()), depth, offset);
    return ((SessionFrame) this.getFrame()).getAnalysisController().sendAllocationExpansion(requestedTree);
  }

  @Override
  protected String getDataTypeName() {
    return "allocations";
  }

  @Override
  protected ViewModeComboBox getViewModeComboBox() {
    return this.viewModeCombo;
  }

  @Override
  public void refreshData() {
    // Requests data without keeping the expansion state, unlike onRefresh.
    this.requestData(false, false, false);
  }

  @Override
  public TreeControllerBase createTreeController(JTree tree) {
    return new AllocationTreeController(this, tree);
  }

  @Override
  public AnalysisData getAnalysisData() {
    return this.getSnapshotData();
  }

  @Override
  public TreeDataSource getDataSource() {
    return this.getSnapshotData();
  }
}
