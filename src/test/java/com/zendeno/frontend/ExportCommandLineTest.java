/*
 * Checks how the export application turns its arguments into export targets, without running an
 * export. Options before the first view name are global. Each view name starts a target that takes
 * the options that follow it and then its output file. The format comes from an option or from the
 * file extension, and options are checked against a list of definitions. Application init runs
 * once for the class.
 */
package com.zendeno.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendeno.frontend.export.ExportOption;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * How jpexport reads its command line: the snapshot, global options and the views to export with
 * their options and output files.
 */
public class ExportCommandLineTest {

    @BeforeClass
    public static void startBehindLicenseCheck() {
        FrontendApplication.initForTesting();
    }

    @Test
    public void targetsFollowTheSnapshotAndGlobalOptions() throws Exception {
        FrontendExportApplication application = new FrontendExportApplication();
        // The first argument is the snapshot and -ignoreerrors is global. Biggest takes -format
        // and -width up to biggest.txt, and Classes takes only classes.html.
        application.parseArguments(new String[] {"dump.hprof", "-ignoreerrors=true",
                "Biggest", "-format=csv", "-width=1024", "biggest.txt", "Classes", "classes.html"});

        assertTrue(application.isIgnoreErrors());
        List targets = application.getExportTargets();
        assertEquals(2, targets.size());
        ExportTarget biggest = (ExportTarget) targets.get(0);
        assertEquals("Biggest", biggest.getName());
        assertEquals("1024", biggest.getOptions().getProperty("width"));
        // A relative output name is resolved against the working directory.
        assertEquals(new File("biggest.txt").getAbsoluteFile(), biggest.getOutputFile());
        assertEquals(ExportFormat.CSV, biggest.getExportResult().getFormat());
        ExportTarget classes = (ExportTarget) targets.get(1);
        // No -format is given for Classes, so the .html extension decides.
        assertEquals(ExportFormat.HTML, classes.getExportResult().getFormat());
    }

    @Test
    public void formatComesFromOptionOrExtensionAndIsNullOtherwise() {
        Properties none = new Properties();
        Properties xml = new Properties();
        xml.setProperty("format", "XML");
        Properties unknown = new Properties();
        unknown.setProperty("format", "pdf");

        // An explicit format option wins over the extension. Both the option value (XML) and the
        // extension (.CSV) match regardless of case.
        assertEquals(ExportFormat.XML, new ExportTarget("v", xml, new File("out.csv")).getExportResult().getFormat());
        assertEquals(ExportFormat.CSV, new ExportTarget("v", none, new File("out.CSV")).getExportResult().getFormat());
        // With no extension and no option there is no export result at all. The same holds for an
        // unknown option value, even with a known extension.
        assertNull(new ExportTarget("v", none, new File("out")).getExportResult());
        assertNull(new ExportTarget("v", unknown, new File("out.html")).getExportResult());
    }

    @Test
    public void onlyDefinedOptionsAreAccepted() {
        FrontendExportApplication application = new FrontendExportApplication();
        List definitions = Arrays.asList(new ExportOption("format", "html|csv|xml", "The format."));
        Properties values = new Properties();
        values.setProperty("format", "csv");

        assertTrue(application.applyOptions(definitions, values));
        values.setProperty("colour", "red");
        // One key without a definition makes the whole set of values rejected.
        assertFalse(application.applyOptions(definitions, values));
    }
}
