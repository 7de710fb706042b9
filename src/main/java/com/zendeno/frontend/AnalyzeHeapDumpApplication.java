/*
 * Runs a console batch job that opens each given heap dump snapshot in turn and prints progress as
 * it goes. main first has parseArguments collect the snapshot files from the positional arguments.
 * analyzeSnapshots then turns the two boolean options into a bit mask through buildHeapFlags and
 * opens every file with that same mask. A ProgressListener bound to this instance prints each
 * phase with a star bar. The process ends through System.exit: 0 after the loop, 1 when no file
 * was given, -1 when main catches an error.
 */
package com.zendeno.frontend;

import com.welneria.framework.platform.PlatformUtil;
import com.zendeno.agent.util.AnalysisCache;
import com.zendeno.config.AppSettings;
import com.zendeno.core.snapshot.SnapshotException;
import com.zendeno.core.snapshot.SnapshotSession;
import com.zendeno.frontend.export.ExportOption;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the analyze heap dump command line mode.
 */
public class AnalyzeHeapDumpApplication extends BatchApplication {

    /**
     * The "removeunreferenced" option
     */
    private static final String removeUnreferencedOption = "removeunreferenced";

    /**
     * The "retained" option
     */
    private static final String retainedOption = "retained";

    /**
     * The list of snapshot files
     */
    private List snapshotFiles = new ArrayList();

    /**
     * Constructs an AnalyzeHeapDumpApplication.
     */
    public AnalyzeHeapDumpApplication() {
        // Registering both options in the constructor puts them into getOptionDefinitions, which
        // printUsage lists; their values are read later by buildHeapFlags.
        getOptionDefinitions().add(new ExportOption(removeUnreferencedOption, "true|false", "If unreferenced or weakly referenced objects should be removed."));
        getOptionDefinitions().add(new ExportOption(retainedOption, "true|false", "Calculate retained sizes (biggest objects). removeunreferenced will be set to true."));
    }

    /**
     * Analyze the heap dump snapshots.
     */
    private void analyzeSnapshots() {
        // Setup happens before any snapshot is opened, and the flags are computed once and shared
        // by every file.
        FrontendApplication.initForProfiling();
        PlatformUtil.initialize();
        int flags = buildHeapFlags();

        // Files are handled in command line order. A SnapshotException on one file is printed and
        // the loop moves on to the next file.
        for (Iterator it = snapshotFiles.iterator(); it.hasNext();) {
            File file = (File) it.next();
            System.out.println("Analyzing " + file);
            // Each file has its earlier analysis removed before it is opened.
            AnalysisCache.delete(file);
            try {
                // Opening the session runs the work and reports through the ProgressListener; the
                // session is closed right away since nothing else here uses it.
                SnapshotSession.openWithOptions(file,
                        flags, true,
                        getLoadOptions(), getLoadSettings(),
                        AppSettings.getInstance().getSnapshotSettings().getHeapDumpOptions(), new ProgressListener(this)).close();
                System.out.println();
                System.out.println("Done.");
            } catch (SnapshotException e) {
                e.printStackTrace();
            }
        }
        // The exit status is 0 even when some files failed with a SnapshotException.
        System.exit(0);
    }

    /**
     * Derives the open flags from the removeunreferenced and retained options. Both default to
     * true. A removeunreferenced value other than true (ignoring case) also clears retained, and a
     * retained value of true also sets removeUnreferenced. Because retained is read second it wins
     * on a conflict, so removeunreferenced=false with retained=true leaves both true. Any value
     * that is not true, such as yes, counts as false.
     */
    private int buildHeapFlags() {
        boolean optionFound = false;
        boolean removeUnreferenced = true;
        boolean retained = true;
        String removeUnreferencedOpt = getOptionValues().getProperty(removeUnreferencedOption, null);
        if (removeUnreferencedOpt != null) {
            optionFound = true;
            removeUnreferenced = removeUnreferencedOpt.equalsIgnoreCase("true");
            if (!removeUnreferenced)
                retained = false;
        }
        String retainedOpt = getOptionValues().getProperty(retainedOption, null);
        if (retainedOpt != null) {
            optionFound = true;
            retained = retainedOpt.equalsIgnoreCase("true");
            if (retained)
                removeUnreferenced = true;
        }

        // With no options the mask is 4 | 0x40 | 0x20 = 0x64. With only removeunreferenced=false
        // it is 4 | 0x180 = 0x184. With both options given as true it is 0x64 | 0x180 = 0x1E4. The
        // 0x180 bits are added whenever either option appears, whatever its value.
        int flags = 4;
        if (retained)
            flags |= 0x40;
        if (removeUnreferenced)
            flags |= 0x20;
        if (optionFound)
            flags |= 0x180;
        return flags;
    }

    @Override
    protected void processCommands(LinkedList options) {

    }

    /**
     * Prints the usage text, including every registered option, and ends the process with status
     * 0.
     */
    @Override
    protected void printUsage() {
        System.out.println("Usage: jpanalyze [options] "
                + "\"snapshot file\" [\"snapshot file\" ...]");
        System.out.println();
        printCommonUsage();
        System.out
                .println("      [options] is a list of options in the format -option=value");
        System.out.println();
        System.out.println("Options:");
        printOptions(getOptionDefinitions());
        System.out.println();
        System.exit(0);
    }

    @Override
    protected LinkedList parseArguments(String[] args) throws IOException {
        // Every positional argument left by the base parser is expanded through resolveFiles and
        // appended, so one argument may add several files or none. If the total is empty the
        // process exits with status 1 before any analysis starts.
        LinkedList commands = super.parseArguments(args);
        for (Iterator it = commands.iterator(); it.hasNext();) {
            String command = (String) it.next();
            snapshotFiles.addAll(resolveFiles(command));
        }
        if (snapshotFiles.isEmpty()) {
            System.err
                    .println("Please specify a snapshot file.");
            System.exit(1);
        }

        return commands;
    }

    public static void main(String[] args) {
        // Parsing must come first because analyzeSnapshots reads the option values and the file
        // list that parseArguments fills. Any Throwable is printed and ends the process with
        // status -1.
        AnalyzeHeapDumpApplication exportApp = new AnalyzeHeapDumpApplication();
        try {
            exportApp.parseArguments(args);
            exportApp.analyzeSnapshots();
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

}
