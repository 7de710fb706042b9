/*
 * Runs the view export from the command line in two phases. main parses the arguments, takes the
 * first positional argument as the snapshot file, looks up the optional alternate session and
 * opens the snapshot. The export itself starts later, when exportViewsCommand is called on the
 * static instance; applySession also reads that instance. For each export target the view is
 * selected, its options applied, its data prepared and then exported. Each of those steps runs on
 * the Swing event thread through runCallable, and the view selection is refreshed between steps.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.SwingHelper;
import com.zendeno.config.AppSettings;
import com.zendeno.config.ProbeType;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.ExportOption;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.export.ViewContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the export command line mode.
 */
public class FrontendExportApplication extends ExportBatchApplication {

    /**
     * Name of executable 
     */
    public static final String programName = "jpexport";
    
    /**
     * Name of option for listing probes.
     */
    public static final String listProbesOption = "--listProbes";
    
    /**
     * The "session" option
     */
    private static final String sessionOption = "session";
    
    /**
     * Set by main; applySession and exportViewsCommand read it, so they may only run after main
     * has set it.
     */
    private static FrontendExportApplication instance;
    
    public static void main(String[] args) {
        instance = new FrontendExportApplication();
        try {
            instance.parseArguments(args);
            instance.loadSnapshot();
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }
    
    /**
     * Applies the alternate session given on the command line, if any, to the given session.
     */
    public static void applySession(SessionConfig session) {
        // Nothing changes when no session option was given, since session then stays null.
        if (instance.session != null)
            instance.session.applyTo(session);
    }

    /**
     * Exports the views that were specified on the command line.
     */
    public static void exportViewsCommand() {
        // Any Throwable during export is printed and ends the process with status -1.
        try {
            instance.exportViews();
        } catch (Throwable e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * The alternate session given by its session id.
     */
    private SessionConfig session;

    /**
     * The snapshot file to export from.
     */
    private File snapshotFile;

    /**
     * Constructs a FrontendExportApplication.
     */
    public FrontendExportApplication() {
        getOptionDefinitions().add(new ExportOption(sessionOption, "[session id]",
        "An alternate session from which the view settings should be taken. "
      + "The session id can be found in the application settings next to the "
      + "session name. By default, the view settings are taken from the "
      + "session that is embedded inside the snapshot file."));
    }
    
    /**
     * Prints the IDs of the built-in probes and exits if the first argument asks for them.
     */
    @Override
    protected LinkedList parseArguments(String[] args) throws IOException {
        // The probe list is checked only as the very first argument, and that path exits before
        // the base parser sees the arguments.
        if (args.length > 0 && args[0].equals(listProbesOption))
            printProbeIds();
            
        return super.parseArguments(args);
    }

    /**
     * Prints out a list of IDs for the built-in probes.
     */
    private void printProbeIds() {
        System.out.println("The IDs of the available built-in probes are:");
        System.out.println();
        
        for (ProbeType type : ProbeType.values()) {
            String description = type.getClassName();
            // Keeps the text after the last dot, so com.x.Name gives Name. A name without a dot is
            // kept whole because lastIndexOf returns -1 and the substring starts at 0.
            String shortenedName = description.substring(description.lastIndexOf(".") + 1);
            System.out.println("  * " + type.toString() + ": \"" + shortenedName + "\"");
        }
        
        System.out.println();
        
        System.out.println("For custom probes, the probe ID is the one-based numeric index of the");
        System.out.println("desired custom probe in the list of configured custom probes.");
        System.out.println("For example, the ID for the first configured custom probe is \"1\".");
        System.out.println();

        // Exits with status 0, so no export runs after the list.
        System.exit(0);
    }

    /**
     * Sets the snapshot file to the first specified command.    
     */
    @Override
    protected void processCommands(LinkedList commands) {
        // Only the first positional argument is taken as the snapshot path, and it is removed from
        // the list.
        snapshotFile = toFile((String) commands.removeFirst());
    }
    
    /**
     * Loads the snapshot file.
     */
    private void loadSnapshot() {
        // A given session id that matches no configured session ends the process with status 1
        // before the snapshot is opened.
        String sessionId = getOptionValues().getProperty(sessionOption, null);
        if (sessionId != null) {
            session = AppSettings.getInstance().findSession(sessionId);
            if (session == null) {
                System.err.println("The session with session id " + sessionId + " could not be found.");
                System.exit(1);
            }
        }
        
        System.out.println("Loading " + snapshotFile);
        // Only the opening happens here; views are exported once exportViewsCommand is called.
        FrontendApplication.getInstance().openSnapshot(snapshotFile, getLoadOptions(), getLoadSettings());
    }

    /**
     * Exports the views that were specified on the command line.
     */
    private void exportViews() {
        // The helpers return false only in ignore-errors mode, where the target is then skipped;
        // with ignore-errors off they exit the process themselves, so each continue below is
        // reached only in ignore-errors mode.
        boolean isolate = isIgnoreErrors();
        
        for (Iterator it = getExportTargets().iterator(); it.hasNext();) {
            ExportTarget target = (ExportTarget) it.next();
            
            String name = target.getName();
            System.out.println("Exporting view " + name + " to " + target.getOutputFile());
                
            ExportResult options = target.getExportResult();
            if (options == null) {
                if (!isolate)
                    System.exit(-1);
                else
                    continue;
            }
                
            if (!selectView(target))
                continue;
            
            // The selection is refreshed, followed by waitForIdle, after the view is selected and
            // again after its data is prepared, before each next step.
            resetViewState();

            if (!applyViewOptions(target))
                continue;
            
            if (!prepareViewExport(target, options))
                continue;
            
            resetViewState();

            exportView(target, options);
        }
        
        System.out.println();
        System.out.println("Export completed successfully.");
        finish();
    }
    
    private void resetViewState() {
        getViewManager().getViewSelector().refreshSelection();
        waitForIdle();
    }
    
    /**
     * Runs an ExportViewCall for the target on the event thread; a true result means the step
     * succeeded.
     */
    private boolean selectView(ExportTarget target) {
        Callable call = new ExportViewCall(this, target);
        return runCallable(call);
    }
    
    private boolean prepareViewExport(ExportTarget target, ExportResult options) {
        Callable task = new ExportViewWithDataCall(this, target, options);
        return (runCallable(task));
    }
    
    /**
     * Collects the view's own options plus its chart options, when the chart has any, and applies
     * the target's values to them. On failure it returns false in ignore-errors mode and otherwise
     * exits with status -1.
     */
    private boolean applyViewOptions(ExportTarget target) {
        ExportView view = getViewManager().getView(target, false);
        List allOptions = new ArrayList();
        allOptions.addAll(view.getOptionList());
        List plotOptions = view.getChart().getChartOptions();
        if (plotOptions != null)
            allOptions.addAll(plotOptions);
        if (!applyOptions(allOptions, target.getOptions())) {
            if (isIgnoreErrors())
                return false;
            
            System.exit(-1);
        }
        
        return true;
    }
    
    /**
     * Runs the ExportViewDataCall for the target through runCallable; exportViews ignores the
     * returned value.
     */
    private boolean exportView(ExportTarget target, ExportResult options) {
        return runCallable(new ExportViewDataCall(this, target, options));
    }
        
    private SessionMainPanel getViewManager() {
        return getViewController().getMainPanel();
    }
    
    private SessionFrame getViewController() {
        return FrontendApplication.getInstance().getSessionFrame();
    }
    
    /**
     * Exits with status -1 when the target has no view definition, so callers never receive null.
     */
    private ViewContext findViewDefinition(ExportTarget target) {
        ViewContext vd = getViewManager().getViewDefinition(target);
        
        if (vd == null) {
            System.err.println("The view name \"" + target.getName() 
            + "\" is not available.");
            System.exit(-1);
        }
        
        return vd;
    }
    
    /**
     * Applies the same null rule as findViewDefinition to the view returned for the target and the
     * selectView flag.
     */
    private ExportView findView(ExportTarget target, boolean selectView) {
        ExportView view = getViewManager().getView(target, selectView);
        if (view == null) {
            System.err.println("The view name \"" + target.getName() 
            + "\" is not available.");
            System.exit(-1);
        }
        
        return view;
    }
    
    /**
     * Runs the callable on the Swing event thread and reads its result as a Boolean; an exception
     * there is printed and counts as false. waitForIdle runs in every case. On false the method
     * returns false in ignore-errors mode and otherwise exits with status -1, so without
     * ignore-errors it only ever returns true.
     */
    private boolean runCallable(Callable task) {
        boolean returnValue = false;
        try {
            returnValue = ((Boolean) SwingHelper.callOnEventThread(task)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        waitForIdle();
        if (!returnValue) {
            if (isIgnoreErrors())
                return false;
            
            System.exit(-1);
        }
        
        return true;
    }

    @Override
    protected void printUsageLine() {
        System.out.println("Usage: jpexport \"snapshot file\" [global options]");
    }
    
    @Override
    protected String getModeName() {
        return "view";
    }

    @Override
    protected FrontendContext createOptionHandler() {
        // printAvailable casts its handler back to SessionFrame, so the two methods must stay in
        // step.
        return new SessionFrame(true);
    }
    
    @Override
    protected void printAvailable(FrontendContext optionHandler) {
        SessionFrame sessionFrame = (SessionFrame) optionHandler;
        sessionFrame.printViews();
    }

    /**
     * Static entry through which other classes of this package reach the private
     * findViewDefinition.
     */
    static ViewContext access$400(FrontendExportApplication application, ExportTarget target) {
        return application.findViewDefinition(target);
    }

    /**
     * Static entry through which other classes of this package reach the private findView.
     */
    static ExportView access$500(FrontendExportApplication application, ExportTarget target, boolean selectView) {
        return application.findView(target, selectView);
    }

}
