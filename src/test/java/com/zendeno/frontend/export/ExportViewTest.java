/*
 * Exercises an ExportView through a small TableView subclass: direct calls to writeExport write
 * CSV, HTML and XML files, as the command line export does, and one test drives the export button,
 * the export dialog and the file chooser on a real display. TableView feeds the view's writer
 * through its hooks: the header cells, the data rows one index at a time, extra HTML header rows,
 * the HTML body and raw XML. CSV separators and the last chosen format come from the AppSettings
 * singleton, which the tests read rather than set.
 */
package com.zendeno.frontend.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welneria.framework.gui.ApplicationFrame;
import com.zendeno.config.AppSettings;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.tree.RecordingContext;
import com.zendeno.settings.export.ExportFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML, CSV and XML files a view writes, without the dialog (as the command line export does)
 * and through its export dialog.
 */
public class ExportViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvQuotesTextAndWritesNumbersWithoutGroupSeparators() throws IOException {
        // The rows cover a grouped number, an empty row and text with a line break; the expected
        // output has no line for the empty row.
        String[][] rows = {
            {"java.lang.String", "1" + FrontendApplication.GROUP_SEPARATOR + "234"},
            {},
            {"line\nbreak", "-0.5"},
        };
        File file = folder.newFile("view.csv");

        // writeExport returns the written file on success.
        assertEquals(file, new TableView(rows, false).writeExport(new ExportResult(file, ExportFormat.CSV)));

        String separator = AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator();
        // Text cells are quoted and numbers are not: "1", a group separator and "234" come out as
        // 1234, and the embedded newline becomes a space.
        assertEquals("\"Name\"" + separator + "\"Size\"\n"
                + "\"java.lang.String\"" + separator + "1234\n"
                + "\"line break\"" + separator + "-0.5\n", read(file));
    }

    @Test
    public void htmlHasTheViewNameWindowAndViewRowsAndTheBody() throws IOException {
        File file = folder.newFile("view.html");
        // No rows are needed here; only the header, the header table and the body are checked.
        TableView view = new TableView(new String[0][], false);
        view.setTitle("Biggest Objects");

        assertEquals(file, view.writeExport(new ExportResult(file, ExportFormat.HTML)));

        String html = read(file);
        assertTrue(html.startsWith("<html>\n<head>\n<title>Biggest Objects</title>\n"));
        // The session row expects the name test from the context, followed by a spacer row and
        // then the Threads row that TableView adds.
        assertTrue(html.contains("<h2>Biggest Objects</h2>\n<table border=\"0\">\n"
                + "<tr><td><b>Session:</b></td> <td>test</td></tr>\n"
                + "<tr><td>&nbsp;</td><td>&nbsp;</td></tr>\n"
                + "<td><b>Threads:&nbsp;</b></td> <td>All threads</td></tr>\n</table>\n"));
        assertTrue(html.endsWith("<hr size=\"1\"/><br />\n<p>body</p>\n</body>\n</html>\n"));
        // When writeBody returns false, writeExport reports the export as not done by returning
        // null.
        view.declineBody = true;
        assertNull(view.writeExport(new ExportResult(file, ExportFormat.HTML)));
    }

    @Test
    public void xmlIsWrittenByTheView() throws IOException {
        File xml = folder.newFile("view.xml");
        // Passing true makes the view offer XML instead of CSV, so writeXml produces the whole
        // file.
        TableView view = new TableView(new String[0][], true);

        assertEquals(xml, view.writeExport(new ExportResult(xml, ExportFormat.XML)));
        assertEquals("<tree></tree>\n", read(xml));
        // A direct call has finished by the time it returns, so the view no longer reports an
        // export in progress.
        assertFalse(view.isExporting());
    }

    /**
     * The export button of a shown view: CSV is chosen in the dialog and the file in the chooser.
     * Needs a display (Xvfb).
     */
    @Test
    public void dialogWritesTheChosenFormatToTheChosenFile() throws Exception {
        // Skips the test rather than failing it when no display is present.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final TableView view = new TableView(new String[][] {{"int[ ]", "42"}}, false);
        view.setTitle("Class Sizes");
        final ApplicationFrame frame = new ApplicationFrame();
        // The frame is built and shown on the event thread, and the test waits until that is done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                frame.getContentPane().add(view);
                frame.pack();
                frame.setVisible(true);
            }
        });
        final File file = new File(folder.getRoot(), "sizes.csv");
        try {
            // Queued with invokeLater instead of invokeAndWait, so the test thread goes on to poll
            // for the dialog that the click opens instead of waiting for the action to return.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    view.getExportButton().actionPerformed(null);
                }
            });
            final ExportDialog dialog = (ExportDialog) waitFor(ExportDialog.class);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // XML is missing because this view was built for CSV.
                    assertNull(find(dialog, JRadioButton.class, "XML"));
                    ((JRadioButton) find(dialog, JRadioButton.class, "CSV")).doClick();
                    ((JCheckBox) find(dialog, JCheckBox.class, "Open exported file")).setSelected(false);
                    dialog.getOkButton().doClick();
                }
            });
            // The chooser sits inside its own dialog; waitFor skips the export dialog when asked
            // for a JDialog, so it finds this one.
            final JFileChooser chooser = (JFileChooser) find(waitFor(JDialog.class), JFileChooser.class, null);
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    // The suggested name is the view title with its space replaced by an
                    // underscore, plus the format's extension.
                    assertEquals("Class_Sizes.csv", chooser.getSelectedFile().getName());
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            });
            // The export finishes in the background, so this polls every 100 ms for up to 10
            // seconds until the view is idle and the file has content; the assertion fails the
            // test when time runs out.
            long end = System.currentTimeMillis() + 10000;
            while (view.isExporting() || !file.exists() || file.length() == 0) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
            String separator = AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator();
            assertEquals("\"Name\"" + separator + "\"Size\"\n\"int[ ]\"" + separator + "42\n", read(file));
            // Choosing CSV in the dialog is stored as the format in the shared export settings.
            assertEquals(ExportFormat.CSV, AppSettings.getInstance().getSessionConfig().getExportSettings().getFormat());
        } finally {
            // Disposed even when an assertion fails, so no frame is left open for other tests.
            frame.dispose();
        }
    }

    /**
     * Polls all windows every 100 ms for up to 10 seconds and returns the first showing one of the
     * type. An ExportDialog is excluded when a plain JDialog is asked for, so the file chooser's
     * dialog is not confused with a still-open export dialog.
     */
    private static Window waitFor(Class type) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                if (type.isInstance(window) && window.isShowing() && !(window instanceof ExportDialog && type == JDialog.class)) {
                    return window;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + type.getName());
    }

    /**
     * Depth-first search in component order; a null text matches any component of the type. A text
     * can only be given for button types, because the component is cast to AbstractButton to read
     * it.
     */
    private static Component find(Container container, Class type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Read as UTF-8 so that the expected strings compare character by character.
     */
    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * A view that exports a table, as CSV with a header row, or as XML when asked.
     */
    private static class TableView extends ExportView {
        /**
         * One array of cell texts per row; an empty array makes a row with no cells.
         */
        private final String[][] rows;
        private final boolean xml;

        /**
         * Set by a test to make writeBody report failure.
         */
        boolean declineBody;

        TableView(String[][] rows, boolean xml) {
            super(new TestViewContext());
            this.rows = rows;
            this.xml = xml;
        }

        @Override
        protected boolean isFormatSupported(ExportFormat format) {
            // HTML is always supported; the xml flag then chooses between XML and CSV, never both.
            return format == ExportFormat.HTML || (xml ? format == ExportFormat.XML : format == ExportFormat.CSV);
        }

        @Override
        protected void addOptions(List row) {
            // The column headers, which the CSV tests expect as the quoted first line.
            row.addAll(Arrays.asList("Name", "Size"));
        }

        @Override
        protected boolean hasMoreRows(int row, List list) {
            // Ends the table once the index reaches the row count; with three rows, index 3
            // returns false.
            if (row >= rows.length) {
                return false;
            }
            list.addAll(Arrays.asList(rows[row]));
            return true;
        }

        @Override
        protected void writeXml(PrintWriter writer) {
            writer.print("<tree></tree>\n");
        }

        @Override
        protected void addTableRows(List rows) {
            // Added after the session rows in the HTML header table.
            rows.add(new ExportHeaderEntry("Threads", "All threads"));
        }

        @Override
        protected boolean writeBody(PrintWriter writer, File dir) {
            writer.print("<p>body</p>\n");
            return !declineBody;
        }
    }

    private static class TestViewContext implements ViewContext {
        /**
         * A RecordingContext serves as the frame for every view built with this context.
         */
        private final FrontendContext frame = new RecordingContext();

        public FrontendContext getFrame() {
            return frame;
        }
    }
}
