/*
 * Drives the comparison export step by step in this JVM. Heap dumps of the running test are taken
 * before and after adding marker objects, loaded into a comparison window and exported as CSV, XML
 * and HTML. startComparison and createComparison follow the order the export application uses: the
 * first definition, then its wizard, activation and snapshot files, then an export built from a
 * target and a configured exporter. The static held list keeps the markers reachable so that the
 * dumps contain them. Class setup and teardown reuse those of the start test.
 */
package com.zendeno.frontend;

import com.sun.management.HotSpotDiagnosticMXBean;
import com.zendeno.frontend.comparison.ComparisonFrame;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.comparison.setup.ComparisonDefinition;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.tools.TextFileUtil;
import com.zendeno.settings.export.ExportFormat;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The comparison export of jpcompare behind the licence check: the steps of exportComparisons on
 * heap dumps of this JVM. Needs a display (Xvfb), since the comparison window is not headless here.
 */
public class ComparisonExportApplicationTest {

    private static final String MARKER = Marker.class.getName();

    /**
     * Static and never cleared, so the markers stay reachable and appear in every later dump;
     * without it they could be collected before a dump.
     */
    static List held = new ArrayList();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Settings and bin directories as for the start; the window needs a display.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        // On a headless JVM the whole class is skipped instead of failing.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Shares the start test's home folder and bin folders; its teardown removes the dist
        // folder only if its setup made it.
        FrontendStartTest.setUp();
        FrontendApplication.initForTesting();
    }

    @AfterClass
    public static void tearDown() {
        FrontendStartTest.tearDown();
    }

    /**
     * The second dump holds 2000 more markers. The files are given newest first; sorted by time,
     * the growth shows as a positive difference, in all three formats.
     */
    @Test
    public void comparesClassHistogramsOfTwoDumps() throws Exception {
        addMarkers(100);
        File first = dumpHeap("first.hprof");
        // The first dump holds 100 markers, the second 100 + 2000 = 2100.
        addMarkers(2000);
        File second = dumpHeap("second.hprof");
        // Timestamps one minute apart fix the order by time, whatever order the files were written
        // in.
        first.setLastModified(1500000000000L);
        second.setLastModified(1500000060000L);

        ComparisonFrame frame = new ComparisonFrame();
        // Added newest first, so only the time sort puts first.hprof before second.hprof in the
        // exported columns.
        frame.addSnapshotFile(second);
        frame.addSnapshotFile(first);
        frame.getSnapshotPanel().getTable().sortByTime();
        ComparisonDefinition definition = startComparison(frame, Arrays.asList(new File[] {second, first}));

        File csv = new File(folder.getRoot(), "classes.csv");
        Comparison comparison = createComparison(definition, new Properties(), csv);
        assertTrue(frame.getComparisons().contains(comparison));
        assertEquals(csv, comparison.getExporter().export(new ExportResult(csv, ExportFormat.CSV)));
        List lines = TextFileUtil.readLines(csv, "UTF-8");
        // The header names first.hprof before second.hprof, which shows that the time sort took
        // effect.
        assertEquals("\"Class\",\"Instances in first.hprof\",\"Instances in second.hprof\",\"Instance difference\",\"Size difference\"", lines.get(0));
        String[] cells = ((String) lines.get(1)).split(",");
        assertEquals("\"" + MARKER + "\"", cells[0]);
        // Cells 1 to 3 hold 100 instances, 2100 instances and the difference 2100 - 100 = 2000.
        assertEquals(Arrays.asList(new String[] {"100", "2100", "2000"}), Arrays.asList(cells).subList(1, 4));
        // The size check assumes only at least 8 bytes per added marker, which gives 2000 * 8 =
        // 16000.
        assertTrue(Long.parseLong(cells[4]) >= 2000 * 8);

        File xml = new File(folder.getRoot(), "classes.xml");
        comparison.getExporter().export(new ExportResult(xml, ExportFormat.XML));
        String text = TextFileUtil.readLines(xml, "UTF-8").toString();
        assertTrue(text, text.contains("<class name=\"" + MARKER + "\" instanceDifference=\"2000\""));
        // Snapshot 2 is the later dump, the one with 2100 instances.
        assertTrue(text, text.contains("<instances snapshot=\"2\" count=\"2100\"/>"));

        File html = new File(folder.getRoot(), "classes.html");
        comparison.getExporter().export(new ExportResult(html, ExportFormat.HTML));
        text = TextFileUtil.readLines(html, "UTF-8").toString();
        assertTrue(text, text.contains("<tr><td>" + MARKER + "</td><td align=\"right\">100</td><td align=\"right\">2100</td><td align=\"right\">2000</td>"));
    }

    /**
     * One snapshot, options the comparison does not know, a wizard without snapshots and files
     * that are no snapshots give no comparison.
     */
    @Test
    public void refusesIncompleteOrUnreadableInput() throws Exception {
        // The files are empty and therefore not readable snapshots.
        File first = folder.newFile("first.hprof");
        File second = folder.newFile("second.hprof");
        ComparisonFrame frame = new ComparisonFrame();
        frame.addSnapshotFile(first);
        File output = new File(folder.getRoot(), "out.csv");

        ComparisonDefinition definition = startComparison(frame, Arrays.asList(new File[] {first, second}));
        // Only the first file is in the frame, so setting two files leaves the definition without
        // any.
        assertNull(definition.getSnapshotFiles());
        assertNull(createComparison(definition, new Properties(), output));

        frame.addSnapshotFile(second);
        // With both files in the frame, setting them succeeds.
        assertTrue(definition.setSnapshotFiles(Arrays.asList(new File[] {first, second})));
        Properties options = new Properties();
        options.setProperty("colour", "red");
        // An option that the comparison does not define gives no comparison.
        assertNull(createComparison(definition, options, output));
        // With valid options the empty files still give no comparison, and nothing is written or
        // added to the frame.
        assertNull(createComparison(definition, new Properties(), output));
        assertFalse(output.exists());
        assertTrue(frame.getComparisons().isEmpty());
    }

    /**
     * The steps of exportComparisons up to the snapshot files of the comparison.
     */
    private static ComparisonDefinition startComparison(ComparisonFrame frame, List files) {
        // The first definition must be the class comparison named Classes.
        ComparisonDefinition definition = (ComparisonDefinition) frame.getDefinitions().get(0);
        assertEquals("Classes", definition.getName());
        // The wizard is tied to the definition before activation, in the same order as the export
        // application.
        definition.getWizard().setComparison(definition);
        definition.activate();
        definition.setSnapshotFiles(files);
        return definition;
    }

    private static Comparison createComparison(ComparisonDefinition definition, Properties options, File output) {
        // With no format option, the target takes the format from the output file's extension,
        // such as CSV for classes.csv.
        ExportTarget target = new ExportTarget(definition.getName(), options, output);
        ExportResult result = target.getExportResult();
        // Returns null when the input is refused, which the second test relies on.
        Comparison comparison = new ComparisonExportApplication().createComparisonExport(definition, target, result);
        if (comparison != null) {
            // Configuring a returned comparison with the same options and format must succeed
            // before its exporter is used.
            assertTrue(comparison.getExporter().configure(target.getOptions(), result.getFormat()));
        }
        return comparison;
    }

    private static void addMarkers(int count) {
        for (int i = 0; i < count; i++) {
            held.add(new Marker());
        }
    }

    private File dumpHeap(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        ManagementFactory.getPlatformMXBean(HotSpotDiagnosticMXBean.class).dumpHeap(file.getPath(), true);
        return file;
    }

    /**
     * The class whose instances grow between the dumps.
     */
    static class Marker {
        int value;
    }
}
