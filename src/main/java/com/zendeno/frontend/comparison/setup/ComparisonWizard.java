package com.zendeno.frontend.comparison.setup;

import com.zendeno.config.AppSettings;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.snapshot.SnapshotException;
import com.zendeno.core.snapshot.SnapshotSession;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.model.Comparison;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Leads from the choice of a comparison to its result in named steps: "chooseComparison" (the
 * kind of comparison), "chooseSnapshots" (the snapshot files) and "dialogCompleted". A step is
 * passed when its choice has been made, so the command line export runs the wizard without user
 * input.
 */
public class ComparisonWizard {

    /**
     * The order of this list gives each step's index; runUntil moves only forward through it.
     */
    private static final List STEPS = Arrays.asList(new String[] {"chooseComparison", "chooseSnapshots", "dialogCompleted"});

    private ComparisonFrame frame;
    private ComparisonDefinition comparison;
    private int step;

    public ComparisonWizard(ComparisonFrame frame) {
        this.frame = frame;
    }

    /**
     * The kind of comparison the wizard works on.
     */
    public void setComparison(ComparisonDefinition comparison) {
        this.comparison = comparison;
    }

    /**
     * Goes back to the first step.
     */
    public void reset() {
        step = 0;
    }

    public void selectStep(String name) {
        // Throws IllegalArgumentException for a name not in STEPS.
        step = indexOf(name);
    }

    /**
     * Passes the steps from the current one up to the named step. Returns false at the first step
     * whose choice is missing, or when the named step lies behind the current one.
     */
    public boolean runUntil(String name) {
        int target = indexOf(name);
        // The step field keeps its value after a failed run, so the next call resumes where this
        // one stopped.
        for (; step < target; step++) {
            // Index 1 is "chooseSnapshots", which needs chosen files; every step needs a chosen
            // comparison.
            if (comparison == null || (step == 1 && comparison.getSnapshotFiles() == null)) {
                return false;
            }
        }
        // False when the named step lies behind the current step, since the loop does not run
        // then.
        return step == target;
    }

    /**
     * Compares the class histograms of the definition's snapshots and adds the comparison to the
     * window. A snapshot that cannot be opened ends with a SnapshotException.
     */
    public Comparison createComparison(ComparisonDefinition definition) throws SnapshotException {
        List histograms = new ArrayList();
        // One histogram per file, in file order, so count columns line up with the files.
        for (Iterator it = definition.getSnapshotFiles().iterator(); it.hasNext();) {
            // A failing snapshot throws before anything is added to the window.
            histograms.add(readClassHistogram((File) it.next()));
        }
        Comparison result = new Comparison(frame, definition.getName(), definition.getSnapshotFiles(), histograms);
        frame.getComparisons().add(result);
        return result;
    }

    /**
     * The class histogram of the whole heap: HeapClassStats by class name.
     */
    private static Map readClassHistogram(File file) throws SnapshotException {
        // Snapshots are opened one at a time; each session is closed before the next one opens.
        SnapshotSession session = SnapshotSession.open(file, AppSettings.getInstance().getSnapshotSettings().getHeapDumpOptions());
        try {
            ClassesResponse classes = (ClassesResponse) session.execute(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
            Map histogram = new HashMap();
            for (Iterator it = classes.getClassStats().iterator(); it.hasNext();) {
                HeapClassStats stats = (HeapClassStats) it.next();
                // If two classes resolve to the same name, the later one replaces the earlier.
                histogram.put(stats.resolveName(session.getHeapClasses()), stats);
            }
            return histogram;
        } finally {
            session.close();
        }
    }

    private static int indexOf(String name) {
        int index = STEPS.indexOf(name);
        if (index < 0) {
            throw new IllegalArgumentException("Unknown wizard step " + name);
        }
        return index;
    }
}
