package com.zendeno.frontend.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zendeno.config.AppSettings;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.tree.RecordingContext;
import com.zendeno.settings.export.ExportFormat;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The HTML, CSV and XML files a view writes, without the dialog (as the command line export does).
 */
public class ExportViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void csvQuotesTextAndWritesNumbersWithoutGroupSeparators() throws IOException {
        String[][] rows = {
            {"java.lang.String", "1" + FrontendApplication.GROUP_SEPARATOR + "234"},
            {},
            {"line\nbreak", "-0.5"},
        };
        File file = folder.newFile("view.csv");

        assertEquals(file, new TableView(rows, false).writeExport(new ExportResult(file, ExportFormat.CSV)));

        String separator = AppSettings.getInstance().getSessionConfig().getExportSettings().getCsvSeparator();
        assertEquals("\"Name\"" + separator + "\"Size\"\n"
                + "\"java.lang.String\"" + separator + "1234\n"
                + "\"line break\"" + separator + "-0.5\n", read(file));
    }

    @Test
    public void htmlHasTheViewNameWindowAndViewRowsAndTheBody() throws IOException {
        File file = folder.newFile("view.html");
        TableView view = new TableView(new String[0][], false);
        view.setTitle("Biggest Objects");

        assertEquals(file, view.writeExport(new ExportResult(file, ExportFormat.HTML)));

        String html = read(file);
        assertTrue(html.startsWith("<html>\n<head>\n<title>Biggest Objects</title>\n"));
        assertTrue(html.contains("<h2>Biggest Objects</h2>\n<table border=\"0\">\n"
                + "<tr><td><b>Session:</b></td> <td>test</td></tr>\n"
                + "<tr><td>&nbsp;</td><td>&nbsp;</td></tr>\n"
                + "<td><b>Threads:&nbsp;</b></td> <td>All threads</td></tr>\n</table>\n"));
        assertTrue(html.endsWith("<hr size=\"1\"/><br />\n<p>body</p>\n</body>\n</html>\n"));
        view.declineBody = true;
        assertNull(view.writeExport(new ExportResult(file, ExportFormat.HTML)));
    }

    @Test
    public void xmlIsWrittenByTheView() throws IOException {
        File xml = folder.newFile("view.xml");
        TableView view = new TableView(new String[0][], true);

        assertEquals(xml, view.writeExport(new ExportResult(xml, ExportFormat.XML)));
        assertEquals("<tree></tree>\n", read(xml));
        assertFalse(view.isExporting());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    /**
     * A view that exports a table, as CSV with a header row, or as XML when asked.
     */
    private static class TableView extends ExportView {
        private final String[][] rows;
        private final boolean xml;

        boolean declineBody;

        TableView(String[][] rows, boolean xml) {
            super(new TestViewContext());
            this.rows = rows;
            this.xml = xml;
        }

        @Override
        protected boolean isFormatSupported(ExportFormat format) {
            return format == ExportFormat.HTML || (xml ? format == ExportFormat.XML : format == ExportFormat.CSV);
        }

        @Override
        protected void addOptions(List row) {
            row.addAll(Arrays.asList("Name", "Size"));
        }

        @Override
        protected boolean hasMoreRows(int row, List list) {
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
            rows.add(new ExportHeaderEntry("Threads", "All threads"));
        }

        @Override
        protected boolean writeBody(PrintWriter writer, File dir) {
            writer.print("<p>body</p>\n");
            return !declineBody;
        }
    }

    private static class TestViewContext implements ViewContext {
        private final FrontendContext frame = new RecordingContext();

        public FrontendContext getFrame() {
            return frame;
        }
    }
}
