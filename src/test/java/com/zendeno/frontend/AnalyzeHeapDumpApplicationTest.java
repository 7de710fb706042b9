/*
 * Starts the heap-dump analysis main class in a child JVM and checks its combined output, its exit
 * code and the files it leaves beside each snapshot. Setup creates the native-library folder that
 * a class-folder start expects, and teardown removes it only when this run created it. run()
 * builds the command line, drains the child's output into the output field and then waits for the
 * exit. Each assertion therefore reads the output of the latest run call.
 */
package com.zendeno.frontend;

import com.sun.management.HotSpotDiagnosticMXBean;

import com.welneria.framework.platform.PlatformUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Runs jpanalyze as the README says, in a JVM of its own.
 */
public class AnalyzeHeapDumpApplicationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String output;
    private File binDir;

    /**
     * Run from the class folder, the start looks for the native-library folder of an
     * installation two levels above it, as dist/bin/<platform>.
     */
    @Before
    public void makeBinDir() throws Exception {
        // The folder of the compiled classes; the installation root is reached from here two
        // levels up.
        File classes = new File(FrontendApplication.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        binDir = new File(classes, "../../dist/bin/" + PlatformUtil.getBinDirName(false)).getCanonicalFile();
        // mkdirs returns false when the folder already exists, so binDir stays null and teardown
        // leaves alone a folder this run did not make.
        if (!binDir.mkdirs()) {
            binDir = null;
        }
    }

    @After
    public void removeBinDir() {
        if (binDir != null) {
            // Deleted from the inside out. Each delete succeeds only on an empty folder, so
            // parents that hold other content stay.
            binDir.delete();
            binDir.getParentFile().delete();
            binDir.getParentFile().getParentFile().delete();
        }
    }

    @Test
    public void analysesEachFileAndGoesOnAfterAMissingOne() throws Exception {
        File dump = new File(folder.getRoot(), "app.hprof");
        // Dumps this test JVM itself with live objects only, giving a real snapshot to analyse.
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(dump.getPath(), true);
        File missing = new File(folder.getRoot(), "missing.hprof");

        // The missing file comes first, so a zero exit code and the later Analyzing line for the
        // dump show that the run goes on past the failure.
        int exitCode = run("-retained=false", missing.getPath(), dump.getPath());
        assertEquals(output, 0, exitCode);
        assertTrue(output, output.contains("Analyzing " + missing.getPath()));
        assertTrue(output, output.contains("is corrupted"));
        assertTrue(output, output.contains("Analyzing " + dump.getPath()));
        assertTrue(output, output.contains("**************************************************"));
        assertTrue(output, output.trim().endsWith("Done."));
        File analysis = new File(dump.getPath() + ".analysis");
        assertTrue(new File(analysis, "check.dat").isFile());
        // With -retained=false no retained-size file is written. The second run, without the
        // option, adds it to the same analysis folder.
        assertFalse(new File(analysis, "retained.dat").exists());

        assertEquals(0, run(dump.getPath()));
        assertTrue(new File(analysis, "retained.dat").isFile());
    }

    @Test
    public void needsAFile() throws Exception {
        assertEquals(1, run());
        assertTrue(output, output.contains("Please specify a snapshot file."));
    }

    private int run(String... args) throws Exception {
        List command = new ArrayList();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        // The child gets access to sun.nio.ch, a home folder inside the temp folder and this JVM's
        // class path.
        command.addAll(Arrays.asList(new String[] {"--add-exports", "java.base/sun.nio.ch=ALL-UNNAMED", "--add-opens", "java.base/sun.nio.ch=ALL-UNNAMED",
            "-Duser.home=" + folder.getRoot(), "-cp", System.getProperty("java.class.path"), AnalyzeHeapDumpApplication.class.getName()}));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = process.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The output is read to its end before waitFor, so a child that fills the pipe cannot
        // stall. read returns -1 at end of stream, which ends the loop.
        for (int count = in.read(buffer); count > 0; count = in.read(buffer)) {
            bytes.write(buffer, 0, count);
        }
        output = bytes.toString();
        // The child's exit code: 0 after the analysis runs, 1 when no file is given, as the tests
        // assert.
        return process.waitFor();
    }
}
