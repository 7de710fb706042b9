/*
 * Builds the snapshot comparison window on the frontend context. The constructor makes the wizard
 * and one "Classes" definition before initialize. A headless window then hands each definition to
 * the command line export. Snapshot files reach the snapshot panel's table through
 * addSnapshotFile, and the definitions read their order from that table. Each comparison the
 * wizard makes is appended to the comparisons list. The export hooks write a header row with the
 * current time and export a view only when it can act as an export view.
 */
package com.zendeno.frontend.comparison;

import com.zendeno.frontend.ComparisonExportApplication;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrameWindowHandler;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.comparison.setup.ComparisonDefinition;
import com.zendeno.frontend.comparison.setup.ComparisonWizard;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.export.ExportView;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Window for comparing snapshots. It lists the snapshot files, knows the kinds of comparison
 * (ComparisonDefinition) and keeps the comparisons made from them. A headless window belongs to
 * the command line comparison export and registers its kinds of comparison there.
 */
public class ComparisonFrame extends FrontendContext {
    private static final Icon FRAME_ICON = Dialogs.loadIcon("comparison_16.png");

    private SnapshotPanel snapshotPanel;
    private ComparisonWizard wizard;
    private List definitions = new ArrayList();
    private List comparisons = new ArrayList();

    public ComparisonFrame() {
        wizard = new ComparisonWizard(this);
        definitions.add(new ComparisonDefinition(this, "Classes"));
        initialize(FrontendApplication.getInstance().isHeadless());
        if (isHeadless()) {
            // Only a headless window registers its definitions. In a normal window they are
            // reached through getDefinitions.
            for (Iterator it = definitions.iterator(); it.hasNext();) {
                ComparisonExportApplication.addComparison((ComparisonDefinition) it.next());
            }
        }
    }

    public void addSnapshotFile(File file) {
        // snapshotPanel is null until createComponents has run. The file goes to the end of the
        // table, so comparisons follow the order of adding until the table is sorted.
        snapshotPanel.getTable().addFile(file);
    }

    public SnapshotPanel getSnapshotPanel() {
        return snapshotPanel;
    }

    /**
     * The kinds of comparison, as ComparisonDefinition objects.
     */
    public List getDefinitions() {
        // The field itself is returned, so adding to the result changes the kinds this window
        // offers.
        return definitions;
    }

    /**
     * The comparisons made in this window, as Comparison objects.
     */
    public List getComparisons() {
        // ComparisonWizard.createComparison appends each new comparison directly to this list.
        return comparisons;
    }

    public ComparisonWizard getWizard() {
        return wizard;
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // layoutPanel adds snapshotPanel, so it relies on this method having run first.
        snapshotPanel = new SnapshotPanel();
    }

    @Override
    protected void layoutPanel(JPanel panel) {
        panel.add(snapshotPanel, BorderLayout.CENTER);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        addWindowHandler(new FrameWindowHandler(this));
    }

    @Override
    protected String getDefaultTitle() {
        return "Snapshot Comparison - ZendeNo";
    }

    @Override
    protected String getMenuTitle() {
        return "Comparison";
    }

    @Override
    public Icon getIcon() {
        return FRAME_ICON;
    }

    @Override
    public String getWindowId() {
        return "ComparisonFrame";
    }

    @Override
    public void writeExportHeader(PrintWriter writer) {
        writer.print("<tr><td><b>Time of export:</b></td> <td>");
        // Style 0 is DateFormat.FULL for both date and time, so the moment of export appears in
        // the default locale's longest form.
        writer.print(DateFormat.getDateTimeInstance(0, 0).format(new Date()));
        writer.print("</td></tr>\n");
    }

    @Override
    public void exportView(BaseView view) {
        // asExportView gives null for views that cannot export, and those are skipped without
        // notice.
        ExportView exportView = ExportView.asExportView(view);
        if (exportView != null) {
            exportView.export();
        }
    }
}
