package com.zendeno.frontend.comparison.setup;

import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.export.ExportOption;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * A kind of comparison offered by the comparison window, under the name the command line export
 * knows it by. It holds the choices for the next comparison of its kind; the window's wizard makes
 * the comparison from them.
 */
public class ComparisonDefinition {

    private ComparisonFrame frame;
    private String name;
    private List optionList = new ArrayList();
    private List snapshotFiles;

    public ComparisonDefinition(ComparisonFrame frame, String name) {
        this.frame = frame;
        this.name = name;
        // Every kind of comparison accepts the format option.
        optionList.add(new ExportOption("format", "html|csv|xml", "Determines the output format of the exported file. If not present, the export format will be determined from the extension of the output file."));
    }

    public String getName() {
        return name;
    }

    public ComparisonWizard getWizard() {
        return frame.getWizard();
    }

    /**
     * The command line options of the comparison, as ExportOption objects.
     */
    public List getOptionList() {
        return optionList;
    }

    /**
     * Starts a new comparison of this kind: the snapshots chosen for the last one are forgotten.
     */
    public void activate() {
        // With no files chosen, runUntil stops at the "chooseSnapshots" step until
        // setSnapshotFiles succeeds.
        snapshotFiles = null;
    }

    /**
     * Chooses the snapshots to compare. They are taken in the order of the window's snapshot
     * table. Fewer than two are refused with a message.
     */
    public boolean setSnapshotFiles(List files) {
        // The table order wins over the order of the argument, and files not in the table are
        // dropped. Example: table A, B, C and argument [C, A] give [A, C].
        List ordered = new ArrayList();
        for (Iterator it = frame.getSnapshotPanel().getTable().getFiles().iterator(); it.hasNext();) {
            File file = (File) it.next();
            if (files.contains(file)) {
                ordered.add(file);
            }
        }
        // On refusal the earlier choice stays in place and the message goes to standard error.
        if (ordered.size() < 2) {
            System.err.println("A comparison needs at least two snapshot files.");
            return false;
        }
        snapshotFiles = ordered;
        return true;
    }

    /**
     * The chosen snapshots, or null while none are chosen.
     */
    public List getSnapshotFiles() {
        return snapshotFiles;
    }

    /**
     * Applies the options of a command line target before the comparison is made. A class
     * comparison has no options of its own besides the format, which its exporter takes, so there
     * is nothing to prepare.
     */
    public boolean prepareExport(Properties options, ExportFormat format) {
        return true;
    }
}
