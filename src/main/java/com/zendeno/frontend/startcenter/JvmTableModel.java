/*
 * Supplies JVM rows and their cell colors to JvmSelectPanel's table. refresh hands scanJvms to the
 * panel's executor through ProcessScanTask, which stores the outcome in scanned. refresh then
 * copies scanned into rows, keeps the selected JVM by its VM id and restores the scroll position.
 * A scan lists attachable local JVMs, optionally adds service JVMs through the service helper, and
 * drops those excluded by the session's state flags. clearRows resets scanned to null, which
 * brings back the searching overlay until a scan result arrives.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.gui.ProgressDialogs;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.platform.PlatformUtil;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.attach.AttachedJvm;
import com.zendeno.frontend.elevation.ElevationCheck;
import com.zendeno.frontend.elevation.ElevationRequiredException;
import com.zendeno.frontend.elevation.ServiceHelperException;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

import sun.jvmstat.perfdata.monitor.protocol.local.PerfDataFile;

class JvmTableModel extends AbstractTableModel implements StyleModel {
    /**
     * Replaced as a whole by clearRows and refresh.
     */
    private List rows = Collections.emptyList();
    /**
     * A single instance reused for every cell; getCellStyleAt resets it on each call.
     */
    private CellStyle cellStyle = new CellStyle();
    /**
     * Written by the scan thread and read by refresh; null means no result has arrived since the
     * last clear.
     */
    List scanned;
    private Future scanFuture;
    final JvmSelectPanel panel;

    JvmTableModel(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    public List getRows() {
        return this.rows;
    }

    public void clearRows() {
        this.scanned = null;
        this.rows = Collections.emptyList();
        fireTableDataChanged();
        this.panel.overlay.setOverlayVisible(true);
    }

    public void refresh() {
        // A new scan is submitted only when none is running; otherwise refresh shows the latest
        // finished result. If a scan takes longer than the wait, the timeout is ignored and a
        // later timer tick picks up its result.
        if ((this.scanFuture == null) || (this.scanFuture.isDone())) {
            this.scanFuture = this.panel.scanExecutor.submit(new ProcessScanTask(this));
            // wait up to 200 ms for the new scan before updating the rows
            try {
                this.scanFuture.get(200L, TimeUnit.MILLISECONDS);
            } catch (Exception ignored) {
            }
        }
        List list = this.scanned;
        if (list == null) {
            list = Collections.emptyList();
        } else {
            this.panel.overlay.setOverlayVisible(false);
        }
        // Must run before rows is replaced, because getSelectedJvm reads the selected row against
        // the old rows.
        AttachedJvm selected = findMatching(list);

        // The visible rectangle is captured now and restored after the data change, which keeps
        // the scroll position across refreshes.
        Rectangle r = this.panel.scrollPane.getViewport().getViewRect();
        this.rows = list;
        // Without a scan result, rows is emptied without firing an event, and the warning labels
        // keep their state.
        if (this.scanned != null) {
            fireTableDataChanged();
            if (selected != null) {
                // indexOf gives the model index of the matching new row, and getSortedRowAt
                // converts it to the view row to select.
                int row = this.panel.table.getSortedRowAt(this.rows.indexOf(selected));
                this.panel.table.getSelectionModel().setSelectionInterval(row, row);
            } else {
                this.panel.table.clearSelection();
            }
            this.panel.scrollPane.scrollRectToVisible(r);
            // Zero JVMs with no filter applied hints at a broken attach setup, since ZendeNo
            // itself is a running JVM. A filtered empty list is normal.
            if (this.panel.isAllStatesShown() && this.scanned.size() == 0) {
                StyledLabelBuilder.setStyledText(this.panel.warningLabel, "{Warning\\::b} attach functionality may be broken on your system");
                this.panel.warningLabel.setVisible(true);
                this.panel.hintLabel.setHintText(SwingHelper.htmlDivWithWidth(600) + "No running JVMs have been detected that are running as the current user. " + "If you think that this is incorrect, please perform the following trouble-shooting steps:" + "<ol><li>Close ZendeNo</li>" + "<li>Open the folder <b>" + getTempDirPath() + "</li>" + "<li>Check if the folder is empty. If yes, its file rights may be incorrect. In that case delete the folder " + "and restart the JVM that you would like to profile, then restart ZendeNo and try again.</li>" + "</ol>" + "<div></html>");
                this.panel.hintLabel.setVisible(true);
            } else {
                this.panel.warningLabel.setVisible(false);
                this.panel.hintLabel.setVisible(false);
            }
        }
    }

    private String getTempDirPath() {
        StringBuilder builder = new StringBuilder();
        builder.append(PerfDataFile.getTempDirectory());
        builder.append("hsperfdata_");
        // Yields a path ending in hsperfdata_ followed by the USERNAME variable on Windows or the
        // USER variable elsewhere.
        builder.append(System.getenv(PlatformUtil.isWindows() ? "USERNAME" : "USER"));
        return builder.toString();
    }

    /**
     * Runs on the scan thread. A JVM whose descriptor fails to open with an IOException is
     * skipped.
     */
    final List scanJvms() {
        List jvms = VirtualMachine.list();

        List result = new ArrayList();
        Iterator i$ = jvms.iterator();
        while (i$.hasNext()) {
            VirtualMachineDescriptor vmd = (VirtualMachineDescriptor)i$.next();
            try {
                result.add(AttachedJvm.openJvm(vmd));
            } catch (IOException localIOException) {
            }
        }
        synchronized (this.panel.lock) {
            // services are listed through the service helper, which may need elevation
            if ((this.panel.showServicesToggle.isSelected()) && (!this.panel.servicesLoading)) {
                ServiceScanCallable callable = new ServiceScanCallable(this, result);
                try {
                    if (!ElevationCheck.isElevated()) {
                        this.panel.servicesLoading = true;
                        // Without elevation, the callable runs under a progress dialog; when
                        // already elevated, it runs directly.
                        ProgressDialogs.runWithProgress(callable, "Please wait ...", SwingUtilities.getWindowAncestor(this.panel));
                    } else {
                        callable.call();
                    }
                } catch (ElevationRequiredException e2) {
                    this.panel.showServicesToggle.setSelected(false);
                } catch (ServiceHelperException e3) {
                    Dialogs.showMessage(this.panel, "Services cannot be shown", "Could not start service helper. You would have to run ZendeNo as Administrator.", JOptionPane.ERROR_MESSAGE);
                    this.panel.showServicesToggle.setSelected(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Dialogs.showMessage(this.panel, "Services cannot be shown", "An error occurred while connecting to the service helper", JOptionPane.ERROR_MESSAGE);
                    this.panel.showServicesToggle.setSelected(false);
                } finally {
                    this.panel.servicesLoading = false;
                }
            }
        }
        return filterByState(result);
    }

    private List filterByState(List aList) {
        SessionConfig config = this.panel.stateSource.getSession();
        // A missing session shows every state.
        boolean showNotProfiled = (config == null) || (config.isShowNotProfiled());
        boolean showProfiled = (config == null) || (config.isShowProfiled());
        boolean showBusy = (config == null) || (config.isShowBusy());

        List result = new ArrayList();
        Iterator i$ = aList.iterator();
        while (i$.hasNext()) {
            AttachedJvm jvm = (AttachedJvm)i$.next();
            if (!jvm.isAttachFiltered()) {
                boolean inUse = (jvm.isGuiConnected()) || (jvm.isOffline());
                boolean loaded = jvm.isLoaded();

                // Example: a GUI-connected JVM with the agent loaded is in use, so it appears only
                // when Busy is shown. A loaded JVM that is not in use needs Profiled. Any JVM
                // without the agent appears when Not profiled is shown, whatever its in-use state.
                if ((inUse && showBusy) || (!inUse && loaded && showProfiled) || (!loaded && showNotProfiled)) {
                    result.add(jvm);
                }
            }
        }
        return result;
    }

    private AttachedJvm findMatching(List aList) {
        // Matches by VM id rather than by object identity.
        AttachedJvm oldSelected = this.panel.getSelectedJvm();
        if (oldSelected != null) {
            Iterator i$ = aList.iterator();
            while (i$.hasNext()) {
                AttachedJvm jvm = (AttachedJvm)i$.next();
                if (jvm.getVmId().equals(oldSelected.getVmId())) {
                    return jvm;
                }
            }
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int aColumnIndex) {
        switch (aColumnIndex) {
            case 0:
                return "ID";
            case 1:
                return "Process Name";
        }
        // Only two columns exist; any other index throws with the index as the message.
        throw new RuntimeException(String.valueOf(aColumnIndex));
    }

    @Override
    public Object getValueAt(int aRowIndex, int aColumnIndex) {
        AttachedJvm jvm = (AttachedJvm)this.rows.get(aRowIndex);
        switch (aColumnIndex) {
            case 0:
                return jvm.getVmId();
            case 1:
                return jvm.getDisplayName();
        }

        throw new RuntimeException(String.valueOf(aColumnIndex));
    }

    public CellStyle getCellStyleAt(int aRowIndex, int aColumnIndex) {
        AttachedJvm attachedVM = (AttachedJvm)this.rows.get(aRowIndex);
        this.cellStyle.setForeground(null);
        this.cellStyle.setBackground(null);
        // Rows whose name is <unknown> get a disabled-looking name cell.
        if ((aColumnIndex == 1) && (attachedVM.getDisplayName().equals("<unknown>"))) {
            this.cellStyle.setForeground(UIManager.getColor("Label.disabledForeground"));
        }
        // Background precedence: GUI connected gets RED_BG, then offline gets GREY_BG, then agent
        // loaded gets GREEN_BG; other rows keep the default background.
        if (attachedVM.isGuiConnected()) {
            this.cellStyle.setBackground(JvmSelectPanel.RED_BG);
        } else if (attachedVM.isOffline()) {
            this.cellStyle.setBackground(JvmSelectPanel.GREY_BG);
        } else if (attachedVM.isLoaded()) {
            this.cellStyle.setBackground(JvmSelectPanel.GREEN_BG);
        }
        return this.cellStyle;
    }

    public boolean isCellStyleOn() {
        return true;
    }
}
