/*
 * Runs an interactive console menu against one MBean over an open JMX connection. Each chosen item
 * becomes one or more invoke calls with the operation name and parameters supplied by the menu's
 * helper enums. The last answers are kept in fields and offered as defaults next time: selections,
 * trigger groups, bookmark text and snapshot name. MBean and reflection errors are printed and the
 * loop continues. A missing MBean ends the menu with an IOException, and Quit or a console cancel
 * leaves it.
 */
package com.zendeno.frontend.attach;

import com.install4j.api.context.UserCanceledException;
import com.install4j.runtime.installer.helper.ConsoleImpl;
import com.zendeno.config.ProbeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectInstance;
import javax.management.ReflectionException;
import javax.management.RuntimeMBeanException;

public class JmxOperationMenu {

    public static void run(ObjectInstance mbean, MBeanServerConnection connection) throws UserCanceledException, IOException {
        new JmxOperationMenu(mbean, connection).showMenu();
    }

    private ObjectInstance mbean;
    private MBeanServerConnection connection;
    private ConsoleImpl console = ConsoleImpl.getInstance();
    /**
     * Last confirmed selections, offered as defaults; they start empty, so nothing is preselected
     * at first.
     */
    private int[] recordingSelection = new int[0];
    private int[] probeSelection = new int[0];
    private String triggerGroups = "";
    private String bookmarkDescription = "My bookmark";
    /**
     * Seed for the numbering in saveSnapshot; the first default offered is "snapshot_1.jps".
     */
    private String snapshotName = "snapshot_0.jps";

    private JmxOperationMenu(ObjectInstance mbean, MBeanServerConnection connection) {
        this.mbean = mbean;
        this.connection = connection;
    }

    private void showMenu() throws UserCanceledException, IOException {
        while (true) {
            MenuOperation menuOperation = MenuOperation.fromIndex(console.askOption("Please select an operation:\n", MenuOperation.getOptions(), null, -1, false, true));
            boolean quit;
            try {
                quit = handleOperation(menuOperation);
            } catch (InstanceNotFoundException e) {
                throw new IOException(e);
            } catch (ReflectionException e) {
                console.println("ERROR: The ZendeNo MBean has an incompatible interface");
                console.println("The error message is: " + e.getMessage());
                console.println("The operation could not be executed.\n");
                quit = false;
            } catch (MBeanException e) {
                printError(e);
                quit = false;
            } catch (RuntimeMBeanException e) {
                printError(e);
                quit = false;
            }
            if (quit) {
                break;
            }
        }
    }

    /**
     * Walks to the innermost cause. An MBeanException wrapping IllegalStateException("busy")
     * prints "ERROR: busy".
     */
    private void printError(Throwable e) {
        while (e.getCause() != null) {
            e = e.getCause();
        }
        console.println("ERROR: " + e.getMessage() + "\n");
    }

    private boolean handleOperation(MenuOperation menuOperation) throws UserCanceledException, InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        boolean quit = false;
        switch (menuOperation) {
            case START_RECORDING:
                toggleRecording(true);
                break;
            case STOP_RECORDING:
                toggleRecording(false);
                break;
            case ENABLE_TRIGGERS:
                toggleTriggers(true);
                break;
            case DISABLE_TRIGGERS:
                toggleTriggers(false);
                break;
            case HEAP_DUMP:
                heapDump();
                break;
            case THREAD_DUMP:
                threadDump();
                break;
            case BOOKMARK:
                addBookmark();
                break;
            case SAVE_SNAPSHOT:
                saveSnapshot();
                break;
            case QUIT:
                quit = true;
                break;
            default:
                throw new RuntimeException("Unhandled operation " + menuOperation);
        }
        return quit;
    }

    /**
     * The parameter values and type names travel as matching arrays; the operation's return value
     * is ignored.
     */
    private void invokeMBean(String operation, MBeanParams params) throws InstanceNotFoundException, MBeanException, ReflectionException, IOException {
        connection.invoke(mbean.getObjectName(), operation, params.getParams(), params.getSignature());
    }

    private void toggleRecording(boolean start) throws UserCanceledException, InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        int[] selection = console.askMultipleSelection((start ? "Start" : "Stop") + " recording of:\n", RecordingType.getOptions(), null, recordingSelection, true);
        // A null selection runs nothing and keeps the previous default.
        if (selection != null) {
            // Probes are chosen in a first pass, so all prompts finish before any MBean call is
            // made.
            List<String> probes = new ArrayList<>();
            for (int current : selection) {
                RecordingType recordingType = RecordingType.fromIndex(current);
                if (recordingType == RecordingType.PROBES) {
                    selectProbes(probes);
                }
            }
            for (int current : selection) {
                RecordingType recordingType = RecordingType.fromIndex(current);
                MBeanParams params = recordingType.getParams(start);
                if (recordingType == RecordingType.PROBES) {
                    for (String probe : probes) {
                        // The same parameter object is reused, with its first value overwritten
                        // for each probe. That gives one call per probe, and no call when no probe
                        // was chosen.
                        params.getParams()[0] = probe;
                        invokeMBean(recordingType.getOperation(start), params);
                    }
                } else {
                    invokeMBean(recordingType.getOperation(start), params);
                }
            }
            printSuccess();
            // Saved only when every call succeeded, since an exception skips this line.
            recordingSelection = selection;
        }
    }

    /**
     * Appends probe names to the caller's list. A null answer leaves the list and the previous
     * default unchanged.
     */
    private void selectProbes(List<String> probes) throws UserCanceledException {
        int[] probeSelected = console.askMultipleSelection("Select probes:\n", ProbeType.getOptions(), null, probeSelection, true);
        if (probeSelected != null) {
            for (int current : probeSelected) {
                probes.add(ProbeType.fromIndex(current).getName());
            }
            probeSelection = probeSelected;
        }
    }

    private void printSuccess() {
        console.println("Operation successful.\n");
    }

    private void toggleTriggers(boolean enable) throws UserCanceledException, InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        TriggerType triggerType = TriggerType.fromIndex(console.askOption((enable ? "Enable" : "Disable") + " the following triggers:\n", TriggerType.getOptions(), null, -1, true, true));
        // A null trigger type skips all calls and the success message.
        if (triggerType != null) {
            MBeanParams params = triggerType.getParams(enable);
            String operation = triggerType.getOperation();
            switch (triggerType) {
                case ALL:
                    invokeMBean(operation, params);
                    break;
                case GROUPS:
                    String group = console.askString("Please enter the trigger group ID, separated by commas:", triggerGroups);
                    String[] groupArray = group.split(",");
                    if (groupArray.length > 0) {
                        for (String current : groupArray) {
                            // One call per comma-separated group, with spaces trimmed: "a, b"
                            // gives calls for "a" and "b".
                            invokeMBean(operation, params.withParam(current.trim(), String.class.getName()));
                        }
                        triggerGroups = group;
                    }
                    break;
            }
            printSuccess();
        }
    }

    private void heapDump() throws InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        invokeMBean("triggerHeapDump", MBeanParams.EMPTY);
        printSuccess();
    }

    private void threadDump() throws InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        invokeMBean("triggerThreadDump", MBeanParams.EMPTY);
        printSuccess();
    }

    private void addBookmark() throws UserCanceledException, InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        bookmarkDescription = console.askString("Please enter the description for the bookmark:", bookmarkDescription);
        invokeMBean("addBookmark", new MBeanParams(bookmarkDescription));
        printSuccess();
    }

    private void saveSnapshot() throws UserCanceledException, InstanceNotFoundException, IOException, ReflectionException, MBeanException {
        String defaultSnapshotName;
        // The first "_digits" is incremented for the next default: "snapshot_0.jps" becomes
        // "snapshot_1.jps", and "run_9_x.jps" becomes "run_10_x.jps". A name without this part is
        // offered again unchanged.
        Matcher matcher = Pattern.compile("_(\\d+)").matcher(snapshotName);
        if (matcher.find()) {
            int num = Integer.parseInt(matcher.group(1));
            defaultSnapshotName = matcher.replaceFirst("_"+(num + 1));
        } else {
            defaultSnapshotName = snapshotName;
        }
        String name = console.askString("Please enter the file name for the snapshot:", defaultSnapshotName);
        // The extension check ignores case: "dump" becomes "dump.jps", while "A.JPS" is left as
        // is.
        if (!name.toLowerCase().endsWith(".jps")) {
            name += ".jps";
        }
        invokeMBean("saveSnapshot", new MBeanParams(name));
        // Stored only after the save call succeeded, so the next default counts on from the last
        // saved name.
        snapshotName = name;
        printSuccess();
    }
}
