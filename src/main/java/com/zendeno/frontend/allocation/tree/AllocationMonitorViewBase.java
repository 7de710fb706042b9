package com.zendeno.frontend.allocation.tree;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.model.view.ViewMode;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.base.export.ViewModel;
import com.zendeno.frontend.export.ViewContext;
import com.zendeno.frontend.ui.tree.SessionDocument;
import com.zendeno.frontend.ui.tree.menu.ViewModeComboBox;
import com.zendeno.frontend.views.AllocationModel;
import com.zendeno.frontend.views.ViewGroup;
import com.zendeno.frontend.views.base.tree.NodeFactory;
import com.zendeno.frontend.views.base.tree.ViewTreeNode;
import com.zendeno.frontend.views.memory.MonitorTreeView;
import com.zendeno.frontend.views.memory.base.AllocationDataView;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.Action;

/**
 * Base of the allocation views of the live memory group: they request the allocations recorded in
 * the profiled JVM, of all threads, in the view mode that their combo box selects.
 */
public abstract class AllocationMonitorViewBase extends AllocationViewBase implements AllocationDataView, MonitorTreeView {
  /**
   * Both actions are created on first use and then reused, so each view hands out one instance of
   * each.
   */
  private Action primaryAction;
  private Action snapshotAction;

  public AllocationMonitorViewBase(ViewContext viewContext, SessionDocument sessionDocument) {
    super(viewContext, sessionDocument);
  }

  public abstract boolean isDataAvailable();

  public abstract boolean isThreadSpecific();

  public abstract ViewModel getViewModel();

  protected abstract String getDataTypeName();

  protected abstract ViewModeComboBox getViewModeComboBox();

  /**
   * Requests the subtree below a node.
   *
   * @return the id of the request
   */
  protected abstract int requestSubtree(ViewTreeNode viewTreeNode, int offset, int depth);

  /**
   * The selected item must be a ViewMode; it is null when nothing is selected.
   */
  public ViewMode getViewMode() {
    return (ViewMode) getViewModeComboBox().getSelectedItem();
  }

  /**
   * The allocations of all threads are shown.
   */
  public Object getThreadFilter() {
    // Null means no thread filter.
    return null;
  }

  public Object getStateFilter() {
    return null;
  }

  public Object getFilterSettings() {
    ViewModel viewModel = getViewModel();
    // Null while there is no view model yet. Otherwise the model must be an AllocationModel, or
    // the cast fails.
    return viewModel == null ? null : ((AllocationModel) viewModel).getFilterSettings();
  }

  /**
   * Loads the current allocations.
   */
  public Action getPrimaryAction() {
    if (primaryAction == null) {
      primaryAction = new RefreshAction(this);
    }
    return primaryAction;
  }

  /**
   * Runs the garbage collector of the profiled JVM, after which the recorded objects that are no
   * longer alive can be told from the live ones.
   */
  public Action getSnapshotAction() {
    if (snapshotAction == null) {
      // The frame of this view must be a SessionFrame.
      snapshotAction = new GcAction((SessionFrame) getFrame());
    }
    return snapshotAction;
  }

  public Action getCallTreeAction() {
    // Unlike the primary and snapshot actions, a new action is created on every call.
    return new ShowViewAction(this, false, "Show Allocation Call Tree");
  }

  public Action getHotSpotsAction() {
    return new ShowViewAction(this, true, "Show Allocation Hot Spots");
  }

  public NodeFactory createPopupMenu() {
    return new AllocationPopupMenu(this);
  }

  static class RefreshAction extends BaseAction {
    private final AllocationMonitorViewBase view;

    RefreshAction(AllocationMonitorViewBase view) {
      this.view = view;
      putValue(NAME, "Refresh");
    }

    public void actionPerformed(ActionEvent e) {
      view.onRefresh();
    }
  }

  static class GcAction extends BaseAction {
    private final SessionFrame frame;

    GcAction(SessionFrame frame) {
      this.frame = frame;
      putValue(NAME, "Run GC");
    }

    public void actionPerformed(ActionEvent e) {
      frame.getAnalysisController().runGc();
    }
  }

  /**
   * Shows the allocation call tree or hot spots of the view's group.
   */
  static class ShowViewAction extends BaseAction {
    private final AllocationMonitorViewBase view;
    private final boolean hotSpots;

    ShowViewAction(AllocationMonitorViewBase view, boolean hotSpots, String name) {
      this.view = view;
      this.hotSpots = hotSpots;
      putValue(NAME, name);
    }

    public void actionPerformed(ActionEvent e) {
      // The view context must be a ViewGroup. All of its views are searched.
      for (Iterator it = ((ViewGroup) view.getViewContext()).getViews().iterator(); it.hasNext(); ) {
        Object other = it.next();
        // Every allocation view in the group whose hot spot flag matches is shown, this view
        // included if it matches.
        if (other instanceof AllocationMonitorViewBase && ((AllocationMonitorViewBase) other).isHotSpots() == hotSpots) {
          ((SessionFrame) view.getFrame()).getMainPanel().showView((AllocationMonitorViewBase) other);
        }
      }
    }
  }
}
