/*
 * Writes heap dumps of the running JVM through HotSpotDiagnosticMXBean and opens them with
 * SnapshotSession.openWithOptions. The tests check the analysis files kept in a directory named
 * after the dump plus .analysis, the progress steps reported to Steps, and instance counts from
 * the HEAP_DUMP_DATA_CLASSES request. A second open of the same dump is expected to reuse the
 * stored analysis instead of scanning again, which is why the flags test deletes that directory
 * between opens.
 */
package com.zendeno.core.snapshot;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.ClassesRequest;
import com.zendeno.core.comm.progress.ProgressPhase;
import com.zendeno.core.comm.response.ClassesResponse;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.protocol.events.ProgressEvent;
import com.zendeno.core.protocol.events.ProgressListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Opens heap dumps that this JVM writes, the way jpanalyze opens them.
 */
public class SnapshotSessionTest {
    /**
     * The flags of jpanalyze without options: unreferenced objects removed, retained sizes.
     */
    private static final int ANALYZE_FLAGS = 4 | 0x20 | 0x40;

    /**
     * Each test gets its own folder, so dumps and analysis directories of different tests never
     * meet.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Static, so while the garbage arrays are built they are referenced only from here.
     */
    static List garbage;

    @Test
    public void analysesDumpAndReusesTheStoredAnalysis() throws Exception {
        File dump = dumpHeap("first.hprof");
        Steps steps = new Steps();
        // The first open scans the dump and stores its analysis; closing it at once leaves only
        // the stored files.
        SnapshotSession.openWithOptions(dump, ANALYZE_FLAGS, true, EngineType.NONE, null, null, steps).close();
        File analysis = new File(dump.getPath() + ".analysis");
        assertTrue(new File(analysis, "check.dat").isFile());
        assertTrue(new File(analysis, "retained.dat").isFile());
        assertTrue(steps.phases.contains(ProgressPhase.SCANNING_HEAP_DUMP));

        Steps again = new Steps();
        // Uses the same flags as before, so the analysis from the first open is found and the
        // scanning step is not reported.
        SnapshotSession session = SnapshotSession.openWithOptions(dump, ANALYZE_FLAGS, true, EngineType.NONE, null, null, again);
        try {
            assertFalse(again.phases.toString(), again.phases.contains(ProgressPhase.SCANNING_HEAP_DUMP));
            assertTrue(countInstances(session, "java.lang.String") > 100);
        } finally {
            session.close();
        }
    }

    @Test
    public void opensGzippedDump() throws Exception {
        File dump = dumpHeap("plain.hprof");
        File compressed = new File(folder.getRoot(), "dump.hprof.gz");
        InputStream in = new FileInputStream(dump);
        OutputStream out = new GZIPOutputStream(new FileOutputStream(compressed));
        byte[] buffer = new byte[65536];
        // read returns -1 at the end of the file, which ends the copy.
        for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
            out.write(buffer, 0, count);
        }
        in.close();
        out.close();

        // A null progress listener is accepted.
        SnapshotSession session = SnapshotSession.openWithOptions(compressed, ANALYZE_FLAGS, true, EngineType.NONE, null, null, null);
        try {
            assertTrue(countInstances(session, "java.lang.String") > 100);
            // The uncompressed copy of the dump is kept in the analysis directory.
            assertTrue(new File(compressed.getPath() + ".analysis", "uncompressed.dat").isFile());
        } finally {
            session.close();
        }
    }

    /**
     * Without 0x20 nothing is removed and no dominator tree is built; 0x40 alone adds nothing.
     */
    @Test
    public void flagsSelectRemovalAndRetainedSizes() throws Exception {
        File dump = dumpHeap("flags.hprof");
        File analysis = new File(dump.getPath() + ".analysis");

        // Without 0x20 the count includes the 1000 unreferenced arrays, and no dominator.dat is
        // written.
        SnapshotSession session = SnapshotSession.openWithOptions(dump, 4 | 0x180, true, EngineType.NONE, null, null, null);
        long all = countInstances(session, "java.lang.Object[ ]");
        session.close();
        assertFalse(new File(analysis, "dominator.dat").exists());

        // Removes the stored analysis; otherwise the next open would reuse it instead of analysing
        // with the new flags.
        deleteAnalysis(analysis);
        session = SnapshotSession.openWithOptions(dump, 4 | 0x20 | 0x180, true, EngineType.NONE, null, null, null);
        long reachable = countInstances(session, "java.lang.Object[ ]");
        session.close();
        assertFalse(new File(analysis, "retained.dat").exists());
        // The removal drops the unreferenced arrays, so fewer Object[] instances remain; the
        // message shows both counts.
        assertTrue(reachable + " of " + all, reachable < all);
    }

    @Test
    public void rejectsMissingAndForeignFiles() throws Exception {
        try {
            // A missing file is reported as corrupted, not as missing.
            SnapshotSession.openWithOptions(new File(folder.getRoot(), "missing.hprof"), ANALYZE_FLAGS, true, EngineType.NONE, null, null, null);
            fail();
        } catch (SnapshotException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("is corrupted."));
        }
        File text = folder.newFile("notes.hprof");
        OutputStream out = new FileOutputStream(text);
        // A file with an hprof name but other content fails the format check.
        out.write("no heap dump".getBytes());
        out.close();
        try {
            SnapshotSession.openWithOptions(text, ANALYZE_FLAGS, true, EngineType.NONE, null, null, null);
            fail();
        } catch (SnapshotException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("does not have a valid snapshot file format."));
        }
    }

    private File dumpHeap(String name) throws Exception {
        // arrays that nothing references any more, for the removal of unreferenced objects
        garbage = new ArrayList();
        for (int i = 0; i < 1000; i++) {
            // Each array references the list and the list references each array, so once the
            // static field is cleared the whole cycle is unreachable from any root.
            garbage.add(new Object[] {garbage});
        }
        garbage = null;
        File file = new File(folder.getRoot(), name);
        // false asks for all objects, not only live ones, so the unreferenced arrays are still in
        // the dump.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), false);
        return file;
    }

    /**
     * Expects the directory to exist and to hold only files. File.delete fails on a directory that
     * is not empty, so the files go first.
     */
    private static void deleteAnalysis(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
        folder.delete();
    }

    /**
     * Lists every class of the open snapshot and adds up the instance counts of all classes whose
     * name matches. Names are compared as getClassName gives them, e.g. java.lang.Object[ ] with a
     * space.
     */
    private static long countInstances(SnapshotSession session, String className) {
        ClassesResponse classes = (ClassesResponse) session.execute(RequestType.HEAP_DUMP_DATA_CLASSES, new ClassesRequest(0, false));
        long count = 0;
        for (Iterator i = classes.getClassStats().iterator(); i.hasNext();) {
            HeapClassStats stats = (HeapClassStats) i.next();
            CodeLocation cls = (CodeLocation) session.getHeapClasses().get(stats.getClassId());
            if (cls != null && className.equals(cls.getClassName())) {
                count += stats.getInstanceCount();
            }
        }
        return count;
    }

    /**
     * Records the steps that progress was reported for.
     */
    static class Steps implements ProgressListener {
        /**
         * A set, so each reported step is kept once however often progress changed.
         */
        final Set phases = new HashSet();

        public void progressChanged(ProgressEvent event) {
            phases.add(event.getStep());
        }
    }
}
