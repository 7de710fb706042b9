/*
 * Runs the comparison export from the command line. It gathers snapshot files, loads them into a
 * ComparisonFrame, and for each export target runs the matching comparison definition through its
 * wizard and exporter. Snapshot files come from a comma-separated first argument in
 * processCommands and from the optional list file read in exportComparisons. Definitions are
 * registered into the static instance through addComparison. When ignore-errors is on, a failing
 * target is skipped; otherwise the process exits with status -1.
 */
package com.zendeno.frontend;

import com.welneria.framework.util.StringUtil;
import com.zendeno.core.snapshot.SnapshotException;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.setup.ComparisonDefinition;
import com.zendeno.frontend.comparison.setup.ComparisonWizard;
import com.zendeno.frontend.tools.TextFileUtil;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ExportOption;
import com.zendeno.frontend.export.ExportResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the command line mode for comparison export.
 */
public class ComparisonExportApplication extends ExportBatchApplication {

    /**
     * The "sortbytime" option
     */
    private static final String sortByTimeOption = "sortbytime";

    /**
     * The "listfile" option
     */
    private static final String listFileOption = "listfile";

    /**
     * Set by main and used by addComparison. It stays null until main runs, so addComparison may
     * only be called after that.
     */
    private static ComparisonExportApplication instance;

    public static void main(String[] args) {
        instance = new ComparisonExportApplication();
        try {
            // Parsing fills snapshotFiles and the option values that exportComparisons reads, so
            // it must run first. Any Throwable ends the process with status -1.
            instance.parseArguments(args);
            instance.exportComparisons();
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * The list of snapshot files
     */
    private List snapshotFiles = new ArrayList();

    /**
     * The list of comparisons
     */
    private List comparisons = new ArrayList();

    /**
     * Constructs a ComparisonExportApplication.
     */
    public ComparisonExportApplication() {
        getOptionDefinitions().add(new ExportOption(sortByTimeOption, "false|true", "Sort the specified snapshot files by modification time. The default value is false."));
        getOptionDefinitions().add(new ExportOption(listFileOption, "[filename]", "Read a file that contains the paths of the snapshot files, one snapshot file per line."));
    }

    /**
     * Implements comparison export.
     */
    private void exportComparisons() {
        // List file entries are appended after any files from the first argument. Blank lines are
        // skipped, and every other line is passed whole to toFile without trimming.
        String listFilePath = getOptionValues().getProperty(listFileOption, null);
        if (listFilePath != null) {
            List lines = TextFileUtil.readLines(new File(listFilePath), null);
            for (Iterator it = lines.iterator(); it.hasNext();) {
                String path = (String) it.next();
                if (path.trim().length() > 0)
                    snapshotFiles.add(toFile(path));
            }
        }

        // With no snapshot file there is nothing to compare, so the process exits with status -1.
        if (snapshotFiles.isEmpty()) {
            System.err.println("No snapshot files have been specified");
            System.exit(-1);
        }

        ComparisonFrame comparisonManager = FrontendApplication.getInstance()
                .getComparisonFrame();
        for (Iterator it = snapshotFiles.iterator(); it.hasNext();) {
            File file = (File) it.next();
            comparisonManager.addSnapshotFile(file);
        }
        // Only the value true, in any letter case, enables sorting; the default false keeps files
        // in the order they were added.
        if (getOptionValues().getProperty(sortByTimeOption, "false").toLowerCase()
                .equals("true")) {
            comparisonManager.getSnapshotPanel().getTable().sortByTime();
        }

        waitForIdle();

        // With ignore-errors on, each failing step below skips its target with continue; otherwise
        // the first failure ends the process with status -1. An unknown comparison name exits
        // whatever this setting is.
        boolean isolate = isIgnoreErrors();

        for (Iterator it = getExportTargets().iterator(); it.hasNext();) {
            ExportTarget target = (ExportTarget) it.next();

            String name = target.getName();
            System.out
                    .println("Exporting comparison " + name + " to " + target.getOutputFile());

            /*
             * Select the desired comparison definition.
             */
            ComparisonDefinition comparison = this.findComparison(name);
            // Names are matched exactly, letter case included, against the registered definitions.
            if (comparison == null) {
                System.err.println("The comparison name \"" + name
                        + "\" is not available.");
                System.exit(-1);
            }
            // The definition is handed to its own wizard and activated before the snapshot files
            // are passed in, so the later steps work on this definition.
            comparison.getWizard().setComparison(comparison);
            comparison.activate();

            /*
             * Pass the snapshot files to the comparison.
             */
            if (!comparison.setSnapshotFiles(snapshotFiles)) {
                if (!isolate)
                    System.exit(-1);
                else
                    continue;

            }

            /*
             * Get the export result settings.
             */
            ExportResult result = target.getExportResult();
            if (result == null) {
                if (!isolate)
                    System.exit(-1);
                else
                    continue;
            }

            /*
             * Invoke comparison export in non-interactive mode.
             */
            Comparison export = createComparisonExport(comparison, target, result);
            if (export == null) {
                if (!isolate)
                    System.exit(-1);
                else
                    continue;
            }

            waitForIdle();

            // set export type, file, options etc
            if (!export.getExporter().configure(target.getOptions(), result.getFormat())) {
                if (!isolate)
                    System.exit(-1);
                else
                    continue;
            }

            waitForIdle();

            /*
             * Start export
             */
            if (export.getExporter().export(result) == null) {
                // A failed export is reported but, with ignore-errors on, falls through, so the
                // export is still removed below.
                System.err.println("Export failed.");
                if (!isolate)
                    System.exit(-1);
            }

            // remove export from comparison manager
            comparisonManager.getComparisons().remove(export);
            waitForIdle();

        }
        System.out.println();
        System.out.println("Export completed successfully.");
        finish();
     
    }

    /**
     * Builds the comparison for one target and returns null on any failure. It applies the
     * target's options to the definition's option list and asks the definition to prepare for the
     * result format. It then resets the wizard, selects the chooseComparison step and runs it
     * until dialogCompleted before creating the comparison. Only a failed prepareExport prints
     * Export failed here; a SnapshotException prints its own message.
     */
    public Comparison createComparisonExport(ComparisonDefinition comparison, ExportTarget target, ExportResult result) {
        if (!applyOptions(comparison.getOptionList(), target.getOptions()))
            return null;
        
        if (!comparison.prepareExport(target.getOptions(), result.getFormat())) {
            System.err.println("Export failed.");
            return null;
        }
        ComparisonWizard wizard = comparison.getWizard();
        wizard.reset();
        
        wizard.selectStep("chooseComparison");
        if (!wizard.runUntil("dialogCompleted")) {
            return null;
        }
        
        try {
            return wizard.createComparison(comparison);
        } catch (SnapshotException e) {
            System.err.println(e.getMessage());
            return null;
        }

    }

    /**
     * Linear search that returns the first definition whose name equals the given one exactly, or
     * null when none does.
     */
    private ComparisonDefinition findComparison(String name) {
        for (Iterator it = comparisons.iterator(); it.hasNext();) {
            ComparisonDefinition definition = (ComparisonDefinition) it.next();
            if (definition.getName().equals(name))
                return definition;
        }
        return null;
    }

    /**
     * Appends to the static instance's list, so duplicates are kept and findComparison returns the
     * earliest of any equal names.
     */
    public static void addComparison(ComparisonDefinition cvc) {
        instance.comparisons.add(cvc);
    }

    @Override
    protected void processCommands(LinkedList commands) {
        // Only a first argument that does not start with - is taken as the file list, and it is
        // removed from commands. For example a.jps,b.jps yields two files in that order.
        String firstCommand = (String) commands.get(0);
        if (!firstCommand.startsWith("-")) {
            List fileNames = new ArrayList();
            StringUtil.split(fileNames,
                    (String) commands.removeFirst(), ",");
            for (Iterator it = fileNames.iterator(); it.hasNext();) {
                String fileName = (String) it.next();
                snapshotFiles.add(toFile(fileName));
            }
        }
    }

    @Override
    protected void printUsageLine() {
        System.out
                .println("Usage: jpcompare \"snapshot file\"[,\"snapshot file\",...] [global options]");
    }

    @Override
    protected String getModeName() {
        return "comparison";
    }

    @Override
    protected FrontendContext createOptionHandler() {
        // The frame returned here is the handler that printAvailable later receives, although
        // printAvailable lists the registered definitions instead of asking it.
        return new ComparisonFrame();
    }

    @Override
    protected void printAvailable(FrontendContext oh) {
        for (Iterator it = comparisons.iterator(); it.hasNext();) {
            ComparisonDefinition comparison = (ComparisonDefinition) it.next();
            printComparison(comparison);
        }
    }

    /**
     * Definitions without a name are skipped, and the options block is printed only when the
     * option list is non-null.
     */
    private void printComparison(ComparisonDefinition comparison) {
        String name = comparison.getName();

        if (name == null)
            return;
        System.out.println("* " + name);

        List options = comparison.getOptionList();
        if (options != null) {
            System.out.println("  options: ");
            ExportBatchApplication.printOptions(options);
            System.out.println();
        }
    }

    @Override
    protected boolean allowsEmptyInput() {
        return false;
    }
}
