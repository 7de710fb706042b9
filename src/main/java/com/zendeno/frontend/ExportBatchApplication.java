package com.zendeno.frontend;

import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ExportOption;
import com.zendeno.frontend.export.ExportView;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * Base for the command line modes that export views or comparisons. After the input and the
 * global options, the command line holds a list of targets, each a name, its options and an output
 * file.
 */
public abstract class ExportBatchApplication extends BatchApplication {

    /**
     * The "ignoreerrors" option
     */
    private static final String ignoreErrorsOption = "ignoreerrors";

    /**
     * Filled by parseArguments in the order the targets appear on the command line.
     */
    private List exportTargets = new ArrayList();

    private boolean ignoreErrors;

    public ExportBatchApplication() {
        // getModeName is called from this constructor, so it runs before a subclass's own fields
        // are initialized.
        getOptionDefinitions().add(new ExportOption(ignoreErrorsOption, "false|true",
                "Ignore errors that occur during the export and continue with the next " + getModeName() + ". The default value is false."));
    }

    /**
     * Prints the first line of the usage, naming the program and its input.
     */
    protected abstract void printUsageLine();

    /**
     * What a target names, "view" or "comparison".
     */
    protected abstract String getModeName();

    /**
     * Creates the window that knows the available targets for the usage.
     */
    protected abstract FrontendContext createOptionHandler();

    /**
     * Prints the available targets and their options.
     */
    protected abstract void printAvailable(FrontendContext optionHandler);

    /**
     * Whether the run may go on without any target.
     */
    protected boolean allowsEmptyInput() {
        return true;
    }

    /**
     * Without arguments the usage is printed.
     */
    @Override
    protected boolean requiresArguments() {
        return false;
    }

    /**
     * After the input and the global options, the rest is read as targets: a name, options in the
     * format -option=value, and the output file. A name without an output file ends the process
     * with 1.
     */
    @Override
    protected LinkedList parseArguments(String[] args) throws IOException {
        // The usage builds a window, so the headless application must exist first.
        FrontendApplication.initForHeadless();
        LinkedList commands = super.parseArguments(args);

        // Global options may also follow the input.
        getOptionValues().putAll(parseProperties(commands));
        // All unknown global options are printed before the process ends with 1.
        if (!applyOptions(getOptionDefinitions(), getOptionValues()))
            System.exit(1);
        // A missing "ignoreerrors" option counts as false.
        ignoreErrors = ExportView.readBoolean(getOptionValues(), ignoreErrorsOption, false);

        // Each pass consumes a name, its -option=value entries and one output file. For example,
        // "a -format=csv x.csv b y.html" gives two targets.
        while (commands.size() > 0) {
            String name = (String) commands.removeFirst();
            Properties options = parseProperties(commands);
            // Options ran to the end of the arguments, so this name has no output file.
            if (commands.isEmpty()) {
                System.err.println("No output file has been specified for the " + getModeName() + " \"" + name + "\".");
                System.exit(1);
            }
            exportTargets.add(new ExportTarget(name, options, toFile((String) commands.removeFirst())));
        }

        // An empty target list is an error only when the subclass disallows it.
        if (exportTargets.isEmpty() && !allowsEmptyInput()) {
            System.err.println("No " + getModeName() + " has been specified.");
            System.exit(1);
        }

        // The loop above consumed every entry, so this list is always empty.
        return commands;
    }

    /**
     * Checks that every given option is one of the definitions. Unknown options are printed, and
     * the result is then false.
     */
    protected boolean applyOptions(List optionDefinitions, Properties optionValues) {
        boolean valid = true;
        // Names are matched ignoring case. Every unknown name is reported, not just the first.
        for (Iterator it = optionValues.keySet().iterator(); it.hasNext();) {
            String name = (String) it.next();
            if (!isDefined(optionDefinitions, name)) {
                System.err.println("The option \"-" + name + "\" is not known.");
                valid = false;
            }
        }
        return valid;
    }

    private static boolean isDefined(List optionDefinitions, String name) {
        for (Iterator it = optionDefinitions.iterator(); it.hasNext();) {
            if (((ExportOption) it.next()).getName().equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    @Override
    protected void printUsage() {
        printUsageLine();
        String mode = getModeName();
        System.out.println("       \"" + mode + " name\" [options] \"output file\" ...");
        System.out.println();
        printCommonUsage();
        System.out.println("      [global options] is a list of options in the format -option=value");
        System.out.println("      \"" + mode + " name\" is one of the names listed below");
        System.out.println("      [options] is a list of options in the format -option=value");
        System.out.println("      \"output file\" is the file to which the " + mode + " is exported");
        System.out.println();
        System.out.println("Global options:");
        printOptions(getOptionDefinitions());
        System.out.println();
        System.out.println("Available " + mode + " names:");
        System.out.println();
        printAvailable(createOptionHandler());
        // Printing the usage always ends the process with 0.
        System.exit(0);
    }

    public List getExportTargets() {
        return exportTargets;
    }

    public boolean isIgnoreErrors() {
        return ignoreErrors;
    }

    /**
     * Returns when the event queue holds no more events and the session has answered all
     * requests, so the work that the last steps started, on the event thread or in the session,
     * is done.
     */
    protected void waitForIdle() {
        EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        SessionFrame frame = FrontendApplication.getInstance().getSessionFrame();
        SessionManager session = frame == null ? null : frame.getAnalysisController();
        // Runs at least once. The session is synced so its pending requests are answered.
        // invokeAndWait then returns only after the events queued before it have run. The loop
        // repeats because either step may start new work.
        do {
            if (session != null && session.coreSession != null) {
                session.coreSession.sync();
            }
            try {
                // invokeAndWait throws an Error when called on the event thread, so this method
                // must be called from another thread.
                SwingUtilities.invokeAndWait(new EmptyTask());
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        } while (queue.peekEvent() != null || session != null && !session.isIdle());
    }

    /**
     * Ends the run.
     */
    protected void finish() {
        // Exiting before idle could end the process while the last export is still being written.
        waitForIdle();
        FrontendApplication.getInstance().exit(0);
    }

    /**
     * Does nothing; running it on the event thread shows that the events before it are done.
     */
    private static class EmptyTask implements Runnable {
        public void run() {
        }
    }
}
