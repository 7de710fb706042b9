/*
 * Hot spots tree view for the CPU profiling controller. requestData builds a HotspotTreeRequest
 * from the controller's tree options, the selected column and the class filter combo, sends it
 * through the analysis controller and remembers the returned request id. onViewEvent defers
 * HotSpotsResult responses to a ResultTask. processResult accepts only the result whose id
 * matches, shows it and resets the selection. The filter combo, the two actions and the controller
 * are created in createComponents, and changing the filter triggers a refresh through
 * RefreshAction.
 */
package com.zendeno.frontend.hotspots;

import com.welneria.framework.gui.ComponentContributor;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.menu.MenuBuilder;
import com.welneria.framework.gui.menu.ToolBarBuilder;
import com.zendeno.config.filters.ClassFilter;
import com.zendeno.core.comm.data.HotSpotsResult;
import com.zendeno.core.comm.response.Response;
import com.zendeno.core.protocol.events.ViewEvent;
import com.zendeno.core.session.message.HotspotTreeRequest;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.support.views.CpuViewActionProvider;
import com.zendeno.frontend.support.views.ViewActionProvider;
import com.zendeno.frontend.tree.action.CollapseAction;
import com.zendeno.frontend.tree.action.ExpandLevelsAction;
import com.zendeno.frontend.tree.action.TreeNodeAction;
import com.zendeno.frontend.ui.components.DataSourceProvider;
import com.zendeno.frontend.export.ExportHeaderEntry;
import com.zendeno.frontend.ui.components.columns.ColumnDescriptor;
import com.zendeno.frontend.ui.components.tree.ClassFilterComboBox;
import com.zendeno.frontend.views.CpuProfilingController;
import com.zendeno.frontend.views.base.controls.ControlGroup;
import com.zendeno.frontend.views.base.support.CallTreeTooltips;
import com.zendeno.frontend.views.base.tree.TreeOptions;
import com.zendeno.frontend.views.base.tree.TreeViewSupport;
import com.zendeno.frontend.views.base.treeview.AbstractTreeView;
import com.zendeno.model.tree.HotSpotsDataSource;
import com.zendeno.session.data.TreeDataSource;

import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class HotSpotsView extends AbstractTreeView
        implements ComponentContributor, DataSourceProvider {

    private static final String VIEW_KEY = "zendeno.views.cpu.hotspots";


    /**
     * Null until createComponents runs; applySettings, activate, deactivate, terminate,
     * requestData and addExportHeaders all dereference it.
     */
    private ClassFilterComboBox filterField;

    /**
     * Id of the last request sent. It starts at -1 and is set back to -1 on reset, so
     * processResult drops a result from an older or reset request.
     */
    private int pendingRequest = -1;

    /**
     * Holds the cached flag of the last requestData call and passes it to showResults when the
     * answer arrives.
     */
    private boolean keepCalls = false;

    private HotSpotsController controller;
    private TreeNodeAction expandAction;
    private TreeNodeAction exclusiveAction;


    /**
     * Registers this view with the analysis controller as the handler for HotSpotsResult
     * responses.
     */
    public HotSpotsView(CpuProfilingController view) {
        super(view);
        setTitle("Hot Spots");
        ((SessionFrame) getFrame()).getAnalysisController().addHandler(HotSpotsResult.class, this);
    }


    public String getViewKey() {
        return VIEW_KEY;
    }

    
    public boolean isAvailableFor(String capability) {
        // The view is offered only while the analysis controller reports a connection, in addition
        // to the base checks.
        return super.isAvailableFor(capability) && ((SessionFrame) getFrame()).getAnalysisController().isConnected();
    }

    protected boolean acceptsCategory(String capability) {
        return super.acceptsCategory(capability) || capability.equals("cpu");
    }


    protected TreeOptions getBuildOptions() {
        return getView().getTreeOptions();
    }

    protected boolean applySettings(Properties settings) {
        // A missing "filteredclasses" property is passed on as null. The settings are rejected
        // when the combo cannot select that filter.
        String filteredClasses = settings.getProperty("filteredclasses", null);
        if (!filterField.selectFilter(filteredClasses)) {
            return false;
        }
        return true;
    }

    public HotSpotsDataSource getDataSource() {
        return ((SessionFrame) getFrame()).getSession().getHotSpotsDataSource();
    }

    protected ColumnDescriptor getColumns() {
        return getView().getColumnDescriptor();
    }

    protected void reload(boolean lite, boolean methods) {
        // Both arguments are ignored; the controller's update does the reload.
        getView().update(false, false);
    }

    protected ControlGroup getControlGroup() {
        return getView().getControls();
    }


    public void resetView() {
        super.resetView();
        // Resetting the pending id makes any result still in flight be ignored when it arrives.
        pendingRequest = -1;
    }

    public void deactivate() {
        super.deactivate();
        // The filter combo follows the view's state: it is disabled here and on terminate, and
        // enabled on activate.
        filterField.setEnabled(false);
    }

    public void activate() {
        super.activate();
        filterField.setEnabled(true);
    }


    public void terminate() {
        super.terminate();
        filterField.setEnabled(false);
    }


    /**
     * Responses arriving after the connection is lost are dropped. Hot spot results are processed
     * later through a ResultTask passed to Dialogs.invokeLater, and other responses go to the base
     * class.
     */
    public synchronized void onViewEvent(ViewEvent e) {
        Response result = e.getResponse();
        if (!((SessionFrame) getFrame()).getAnalysisController().isConnected()) {
            return;
        }

        if (result instanceof HotSpotsResult) {
            Dialogs.invokeLater(new ResultTask(this, result));
        } else {
            super.onViewEvent(e);
        }
    }


    public synchronized void requestData(boolean cached) {

        // No request is sent while the view is suspended or locked, so pendingRequest keeps its
        // previous id.
        if (isSuspended() || isLocked()) {
            return;
        }

        CpuProfilingController view = getView();

        TreeOptions treeBuildOptions = view.getTreeOptions();
        ColumnDescriptor columnDescriptor = view.getColumnDescriptor();
        ClassFilter classFilter = filterField.getClassFilter();

        // A cached request sends null instead of expanded paths; otherwise the currently expanded
        // paths go with it.
        HotspotTreeRequest request = new HotspotTreeRequest(true, treeBuildOptions.getThreadSelection(), columnDescriptor.getSelectedColumn(), (cached) ? null : getExpandedPaths(), treeBuildOptions.getThreadStatus(), classFilter, true, false);

        // Only the result carrying this id is later accepted. A newer request replaces it, so
        // answers to older ones are dropped.
        pendingRequest = ((SessionFrame) getFrame()).getAnalysisController().sendHotspotTreeUpdate(request);

        keepCalls = cached;
    }

    void processResult(HotSpotsResult result) {
        // Ignore results of other requests.
        if (result.getRequestId() != pendingRequest) {
            return;
        }

        CpuProfilingController view = getView();
        ColumnDescriptor colDesc = view.getColumnDescriptor();
        // Columns are applied before the results are shown, so the tree is built against the
        // current column descriptor.
        applyColumns(colDesc);

        showResults(result.getHotSpots(), result.getTotalTime(), keepCalls);
        ((HotSpotsSelection) controller.getSelectionHandler()).update(false, true);
        // The preceding selection update clears exclusive mode, which disables the exclusive
        // action, and forces a selection restore before the display is refreshed.
        updateDisplay();
    }


    public void addComponents(JComponent runFolder) {
        runFolder.add(new JLabel("Filtered classes: "));
        runFolder.add(filterField);
    }

    protected ViewActionProvider createActionProvider() {
        return new CpuViewActionProvider((SessionFrame) getFrame());
    }


    protected ComponentContributor getComponentContributor() {
        return this;
    }


    protected void createComponents() {
        // The filter combo is built before super.createComponents, and both actions before the
        // controller, because the controller's installActions reads the actions from this view.
        filterField = (ClassFilterComboBox) SwingHelper.makeTransparentIfNeeded(new ClassFilterComboBox());
        super.createComponents();
        expandAction = new ExpandLevelsAction(getTreeView());
        exclusiveAction = new CollapseAction();
        controller = new HotSpotsController(this);
        controller.install();
    }

    protected void initComponents() {
        super.initComponents();
        updateComponents();
    }

    protected void collectSettingsKeys(List c) {
        super.collectSettingsKeys(c);
        c.add(ClassFilterComboBox.SETTINGS_KEY);
    }


    protected void addListeners() {
        super.addListeners();
        // Changing the class filter shows a wait cursor and asks the controller for an update
        // through RefreshAction.
        filterField.addActionListener(new RefreshAction(this));
    }


    protected TreeViewSupport createTreeViewSupport() {
        return new TreeViewSupport(this);
    }

    public String getTitle() {
        return "Hot Spots";
    }


    public String getShortName() {
        return "HotSpots";
    }

    protected void addExportHeaders(List headers) {
        super.addExportHeaders(headers);
        headers.add(new ExportHeaderEntry("Filtered classes", filterField.getSelectedItem().toString()));
    }

    final CpuProfilingController getView() {
        return (CpuProfilingController) getOwner();
    }

    protected void buildMenu(MenuBuilder builder) {
        super.buildMenu(builder);
        builder.addControls(getView().getControls(), MENU_SECTION);
        builder.addSection(MENU_SECTION);
    }

    
    protected void buildToolBar(ToolBarBuilder toolbar) {
        super.buildToolBar(toolbar);
        toolbar.addControls(getView().getControls(), ToolBarBuilder.MAIN_SECTION);
        // Only the expand action goes on the tool bar; the exclusive action is added to neither
        // the tool bar nor the menu here.
        toolbar.add(expandAction, ToolBarBuilder.MAIN_SECTION);
        toolbar.addSection(ToolBarBuilder.MAIN_SECTION);
    }


    /**
     * Expands the back traces below a selected back trace.
     */
    public TreeNodeAction getExpandAction() {
        return expandAction;
    }

    public TreeNodeAction getExclusiveAction() {
        return exclusiveAction;
    }

    public CallTreeTooltips getTooltips() {
        // Each call returns a new tooltips object bound to this view.
        return new HotSpotsTooltips(this);
    }

    public TreeDataSource getTreeDataSource() {
        return getDataSource();
    }
}
