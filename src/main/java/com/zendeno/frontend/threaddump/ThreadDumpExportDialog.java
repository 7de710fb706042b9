/*
 * Export dialog for thread dumps that puts a scope choice, the selected dump or all dumps, ahead
 * of the base export options. The choice is stored as the export-all flag in the thread dump
 * export settings, and ThreadDumpsView reads that flag when it picks which dumps to write.
 * loadSettings and saveSettings extend the base versions and use the combo, so addOptionControls
 * must have created it before either one runs.
 */
package com.zendeno.frontend.threaddump;

import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.CustomDialog;
import com.zendeno.config.AppSettings;
import com.zendeno.frontend.export.ExportDialog;
import com.zendeno.settings.export.ExportSettings;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ThreadDumpExportDialog extends ExportDialog
{
    private JComboBox scopeCombo;

    /**
     * Calls the constructor that matches the owner window's type; any other kind of window is
     * rejected with a RuntimeException.
     */
    public static ThreadDumpExportDialog create (Window owner, ThreadDumpsView view)
    {
        if (owner instanceof BaseFrame)
            return new ThreadDumpExportDialog((BaseFrame) owner, view);
        if (owner instanceof CustomDialog)
            return new ThreadDumpExportDialog((CustomDialog) owner, view);
        throw new RuntimeException("owner must be a CustomFrame or CustomDialog");
    }

    public ThreadDumpExportDialog (BaseFrame frame, ThreadDumpsView view)
    {
        super(frame, view);
    }

    public ThreadDumpExportDialog (CustomDialog dialog, ThreadDumpsView view)
    {
        super(dialog, view);
    }

    @Override
    protected void addOptionControls (JPanel panel)
    {
        // Index 0 means the selected dump and index 1 means all dumps; loadSettings and
        // saveSettings both depend on this order.
        scopeCombo = new JComboBox(new String[] { "Selected thread dump", "All thread dumps" });
        panel.add(new JLabel("Export:"), "split");
        panel.add(scopeCombo, "wrap");
        super.addOptionControls(panel);
    }

    /**
     * The thread dump view keeps its own export settings, which also hold the scope that the view
     * reads when it writes the export.
     */
    @Override
    protected ExportSettings getSettings ()
    {
        return AppSettings.getInstance().getViewSettings().getThreadDumpExportSettings();
    }

    @Override
    protected void loadSettings ()
    {
        super.loadSettings();
        scopeCombo.setSelectedIndex(getSettings().isExportAll() ? 1 : 0);
    }

    @Override
    protected void saveSettings ()
    {
        super.saveSettings();
        // Only index 1 sets the flag, so the selected-dump scope is saved for index 0 and also
        // when nothing is selected (index -1).
        getSettings().setExportAll(scopeCombo.getSelectedIndex() == 1);
    }
}
