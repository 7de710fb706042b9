/*
 * Lists local JVMs in a sortable, text-filterable table and checks whether the selected one may be
 * attached. JvmTableModel fills the rows from scans run on scanExecutor. While the panel is
 * active, a one-second Swing timer calls refresh, so the list follows JVMs as they start and stop.
 * The state filter combo and the summary label both mirror the show flags of the session config
 * from stateSource, and filterByState applies those flags during each scan. Selection changes feed
 * fireOpenChange, and canAttach runs the checks made before opening.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ColorSwatchIcon;
import com.welneria.framework.gui.HintLabel;
import com.welneria.framework.gui.ProceedCancel;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.table.DataTable;
import com.install4j.api.Util;
import com.jidesoft.combobox.CheckBoxListComboBox;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.config.JvmStateProvider;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

public class JvmSelectPanel extends JvmPanelBase {
    public static final Icon DANGER_ICON = Dialogs.loadIcon("danger_64.png");
    private static final Icon WARNING_ICON = Dialogs.loadIcon("warning_triangle_16.png");
    private static final Icon SHIELD_ICON = Dialogs.loadIcon("shield_16.png");
    private static final Rectangle EMPTY_RECT = new Rectangle(0, 0, 0, 0);

    /**
     * Row backgrounds used by JvmTableModel; the legend shows deepened versions of the same
     * colors.
     */
    static final Color GREEN_BG = new Color(0xCCFFCC);
    static final Color RED_BG = new Color(0xFFCCCC);
    static final Color GREY_BG = new Color(0xCCCCCC);

    private static final int ID_COLUMN = 0;
    private static final int NAME_COLUMN = 1;
    private static final int STATUS_COLUMN = 2;

    /**
     * Model column indices that the quick filter field searches and that the table filters on.
     */
    private static final int[] VISIBLE_COLUMNS = new int[]{ID_COLUMN, NAME_COLUMN};
    private static final int REFRESH_DELAY_MS = 1000;

    private static final String STATE_NOT_PROFILED = "Not profiled";
    private static final String STATE_PROFILED = "Profiled";
    private static final String STATE_BUSY = "Busy";

    JToggleButton showServicesToggle;
    private QuickTableFilterField filterField;
    DataTable table;
    DefaultOverlayable overlay;
    JvmTableModel model;
    JScrollPane scrollPane;
    private StyledLabel summaryLabel;
    CheckBoxListComboBox stateFilter;
    private Timer refreshTimer;
    /**
     * Guards servicesLoading, which keeps a second service listing from starting while one is
     * still running.
     */
    final Object lock = new Object();
    boolean servicesLoading = false;
    /**
     * A single thread, so scans submitted by refresh run one after another.
     */
    ExecutorService scanExecutor = Executors.newSingleThreadExecutor();
    StyledLabel warningLabel;
    HintLabel hintLabel;
    JvmStateProvider stateSource;
    private boolean embedded;

    public JvmSelectPanel(FrontendContext aHost, ActionListener aListener, JvmStateProvider aStateSource, boolean aEmbedded) {
        super(aHost, aListener);
        this.stateSource = aStateSource;
        this.embedded = aEmbedded;
        initComponents();
        layoutComponents();
        addListeners();
        // Passing false fires only if the selection state differs from the initial false, so with
        // an empty table nothing fires.
        fireOpenChange(false);
    }

    private void initComponents() {
        this.showServicesToggle = new JToggleButton("Show Services", SHIELD_ICON, false);
        // Service listing is offered only on Windows XP or later, as reported by install4j's Util.
        this.showServicesToggle.setVisible(Util.isAtLeastWindowsXP());
    
        this.model = new JvmTableModel(this);
        // The table shows the filter field's display model, so its row indices are view indices
        // that getSelectedJvm must map back to model rows.
        this.filterField = new QuickTableFilterField(this.model, VISIBLE_COLUMNS);
        this.table = new DataTable(this.filterField.getDisplayTableModel());
        this.table.setFilterColumns(VISIBLE_COLUMNS);
        this.table.setColumnAutoResizable(true);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        this.table.setMultiColumnSortable(false);
        this.table.sortColumn(0);
        TableColumnModel cm = this.table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(50);
        cm.getColumn(1).setPreferredWidth(400);
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.filterField.setTable(this.table);

        this.scrollPane = new JScrollPane(this.table, 20, 31);
        this.scrollPane.setPreferredSize(new Dimension(100, 250));
        this.overlay = new DefaultOverlayable(this.scrollPane);
        JLabel searchingLabel = new JLabel("Searching for JVMs ...");
        searchingLabel.setEnabled(false);
        // The overlay label shows while clearRows has emptied the table and no scan result has
        // arrived yet.
        this.overlay.addOverlayComponent(searchingLabel, 0);
    
        this.summaryLabel = new StyledLabel();
        updateSummary();

        String[] items = new String[]{STATE_NOT_PROFILED, STATE_PROFILED, STATE_BUSY};
        this.stateFilter = new ProcessComboBox(this, items, String[].class);
        this.stateFilter.setEditable(false);
        this.stateFilter.setButtonOnly(true);

        // Each tick calls model.refresh without clearing rows; setActive starts and stops the
        // timer.
        this.refreshTimer = new Timer(REFRESH_DELAY_MS, new RefreshButtonListener(this));
    
        this.warningLabel = new StyledLabel(WARNING_ICON);
        this.warningLabel.setVisible(false);
    
        this.hintLabel = new HintLabel("");
        this.hintLabel.setVisible(false);
    }

    /**
     * Builds the bold summary text: a single entry when all states are shown, otherwise the
     * enabled states joined by " and ". The else branch runs only with a session, because
     * isAllStatesShown returns true without one. Example: with Not profiled and Busy enabled the
     * text is "{Not profiled:b} and {Busy:b}"; with no state enabled it is empty.
     */
    final void updateSummary() {
        StringBuilder sb = new StringBuilder();
        if (isAllStatesShown()) {
            appendState("All detected JVMs", sb);
        } else {
            SessionConfig config = this.stateSource.getSession();
            if (config.isShowNotProfiled()) {
                appendState(STATE_NOT_PROFILED, sb);
            }
            if (config.isShowProfiled()) {
                appendState(STATE_PROFILED, sb);
            }
            if (config.isShowBusy()) {
                appendState(STATE_BUSY, sb);
            }
        }
        StyledLabelBuilder.setStyledText(this.summaryLabel, sb.toString());
    }

    /**
     * Treats a missing session as showing everything, which matches filterByState admitting all
     * states when the config is null.
     */
    final boolean isAllStatesShown() {
        SessionConfig config = this.stateSource.getSession();
        if (config != null) {
            return config.isShowNotProfiled() && config.isShowProfiled() && config.isShowBusy();
        }
        return true;
    }

    private void appendState(String aState, StringBuilder aSb) {
        if (aSb.length() > 0) {
            aSb.append(" and ");
        }
        // Braces with :b are StyledLabelBuilder markup for bold text.
        aSb.append("{").append(aState).append(":b}");
    }

    private void layoutComponents() {
        // Insets are zeroed unless the panel is embedded, and the row constraints give the table
        // row all the spare height.
        setLayout(new MigLayout("wrap" + (this.embedded ? "" : ", insets 0"), "[][grow]", "[][grow][]unrel[]unrel[]"));
        // spanx with split puts the label, summary, state combo and services toggle on one row,
        // and push moves the toggle to the right edge.
        add(new JLabel("Displayed JVMs: "), "spanx, split");
        add(this.summaryLabel);
        add(this.stateFilter);
        add(this.showServicesToggle, "gapleft push, wrap");
        add(this.overlay, "grow, spanx");
        add(new JLabel("Legend:"));
        add(createLegend());
        add(new JLabel("Filter:"));
        add(this.filterField, "growx");
        // hidemode 3 makes the hidden warning and hint labels take no space.
        add(this.warningLabel, "hidemode 3, spanx, split");
        add(this.hintLabel, "hidemode 3");
    }

    private void addListeners() {
        this.table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
        this.table.addMouseListener(new TableDoubleClickAdapter(this));
        this.stateFilter.addPopupMenuListener(new FilterPopupListener(this));
        this.showServicesToggle.addActionListener(new ReloadButtonListener(this));
    }

    private JPanel createLegend() {
        JPanel panel = new JPanel(new MigLayout("insets 0"));
        panel.add(new JLabel(new ColorSwatchIcon(SwingHelper.deepenColor(GREEN_BG))));
        panel.add(new JLabel("Profiling agent loaded"), "gapright unrel");
        panel.add(new JLabel(new ColorSwatchIcon(SwingHelper.deepenColor(RED_BG))));
        panel.add(new JLabel("ZendeNo GUI connected"), "gapright unrel");
        panel.add(new JLabel(new ColorSwatchIcon(SwingHelper.deepenColor(GREY_BG))));
        panel.add(new JLabel("Offline mode"), "gapright unrel");
        return panel;
    }

    @Override
    protected boolean hasSelection() {
        return this.table.getSelectedRow() != -1;
    }

    @Override
    public void setActive(boolean aActive) {
        // On activation, the combo's checks are synced with the session, the selection is cleared,
        // the view scrolls to the top, and the table is emptied and rescanned before the timer
        // starts. On deactivation, only the timer is stopped.
        if (aActive) {
            SessionConfig config = this.stateSource.getSession();
            if (config != null) {
                List items = new ArrayList();
                if (config.isShowNotProfiled()) {
                    items.add(STATE_NOT_PROFILED);
                }
                if (config.isShowProfiled()) {
                    items.add(STATE_PROFILED);
                }
                if (config.isShowBusy()) {
                    items.add(STATE_BUSY);
                }
                this.stateFilter.setSelectedObjects(items.toArray());
            }
            this.table.clearSelection();
            this.table.scrollRectToVisible(EMPTY_RECT);
            this.model.clearRows();
            this.model.refresh();
            this.refreshTimer.start();
        } else {
            this.refreshTimer.stop();
        }
        // The panel's own visibility also follows the active flag.
        super.setVisible(aActive);
    }

    /**
     * Checks run in this order: offline, GUI already connected, agent protocol, then class
     * sharing. Each rejection shows a dialog and returns false.
     */
    @Override
    public boolean canAttach() {
        AttachedJvm jvm = getSelectedJvm();
        if (jvm.isOffline()) {
            Dialogs.showMessage(this, "Attach not supported", "It is not possible to attach a ZendeNo GUI to a JVM that is profiled in offline mode.\n\nYou can use the command line executable \"jpcontroller\" to record data and save snapshots.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (jvm.isGuiConnected()) {
            Dialogs.showMessage(this, "Attach not supported", "Only one ZendeNo GUI can be connected to a JVM at the same time.\n\nIf possible, please detach the other ZendeNo GUI first.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        boolean protocolOk = false;
        try {
            // A null protocol counts as compatible; otherwise it must parse to exactly 41. A
            // non-numeric value throws, is printed, and leaves protocolOk false, so the
            // incompatible-version message is shown.
            protocolOk = jvm.getProtocol() != null ? Integer.parseInt(jvm.getProtocol()) == 41 : true;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        if (!protocolOk) {
            Dialogs.showMessage(this, "Attach not supported", "A profiling agent of an incompatible version of ZendeNo is loaded in the selected JVM.\n\nIf a profiling agent is already loaded, you can only attach with the same version of the ZendeNo GUI.", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (jvm.isSharing()) {
            // Cancel is the default answer, so only an explicit proceed continues.
            ProceedCancel answer = (ProceedCancel) Dialogs.showQuestion(this, "DANGER!", "The selected JVM is a client JVM that uses class sharing\nUnder some circumstances, a bug in the JVM can cause the JVM to crash in attach mode.\nTo avoid this problem, start the JVM with the VM parameters \"-server\" or \"-Xshare:off\".\n\nDo you wish to proceed with attaching anyway?", ProceedCancel.CANCEL, ProceedCancel.CANCEL, JOptionPane.WARNING_MESSAGE);
            if (!answer.isProceed()) {
                return false;
            }
        }
        return true;
    }

    public AttachedJvm getSelectedJvm() {
        int selected = this.table.getSelectedRow();
        if (selected > -1) {
            List rows = this.model.getRows();
            // getActualRowAt maps the sorted and filtered view row back to the model index used by
            // rows.
            return (AttachedJvm) rows.get(this.table.getActualRowAt(selected));
        }
        return null;
    }
}
