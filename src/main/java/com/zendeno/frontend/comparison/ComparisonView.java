/*
 * Shows a Comparison table model as an export view: a plain JTable over the comparison forms the
 * content. The overridden hooks supply the HTML header rows and table, the CSV column names and
 * row values, and the XML document. All three follow one column layout: name, one count per
 * snapshot, then instance and size difference. The command line export calls configure and then
 * export, which pass on to checkOptions and writeExport of the base class.
 */
package com.zendeno.frontend.comparison;

import com.welneria.framework.util.TextUtil;
import com.zendeno.frontend.comparison.model.Comparison;
import com.zendeno.frontend.export.ExportHeaderEntry;
import com.zendeno.frontend.export.ExportResult;
import com.zendeno.frontend.export.ExportView;
import com.zendeno.settings.export.ExportFormat;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows a comparison as a table and exports it as HTML, CSV or XML. The command line export
 * configures it and then exports it to a file.
 */
public class ComparisonView extends ExportView {

    private JTable table;

    public ComparisonView(Comparison comparison) {
        super(comparison);
        setTitle(comparison.getName());
    }

    /**
     * Takes the options of a command line target for the given format.
     */
    public boolean configure(Properties options, ExportFormat format) {
        return checkOptions(options, format);
    }

    /**
     * Writes the file without asking. Returns null when nothing was written.
     */
    public File export(ExportResult result) {
        return writeExport(result);
    }

    private Comparison getComparison() {
        // The constructor hands the comparison to the base class, and this cast assumes
        // getViewContext returns that object.
        return (Comparison) getViewContext();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        // The comparison is the table model itself, so the table shows the same columns and rows
        // the exports write.
        table = new JTable(getComparison());
    }

    @Override
    protected void layoutView() {
        super.layoutView();
        getContentPanel().setLayout(new BorderLayout());
        getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
    }

    @Override
    protected boolean isFormatSupported(ExportFormat format) {
        // Every format is accepted, matching the html|csv|xml choices the definition offers.
        return true;
    }

    @Override
    protected void addTableRows(List rows) {
        // Example: two files give the rows "Snapshot 1" and "Snapshot 2" with their escaped paths,
        // in the order the definition chose them.
        List files = getComparison().getSnapshotFiles();
        for (int i = 0; i < files.size(); i++) {
            rows.add(new ExportHeaderEntry("Snapshot " + (i + 1), TextUtil.escapeHtml(((File) files.get(i)).getPath())));
        }
    }

    @Override
    protected boolean writeBody(PrintWriter writer, File dir) {
        Comparison comparison = getComparison();
        writer.print("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n<tr>");
        for (int column = 0; column < comparison.getColumnCount(); column++) {
            writer.print("<th>" + TextUtil.escapeHtml(comparison.getColumnName(column)) + "</th>");
        }
        writer.print("</tr>\n");
        for (int row = 0; row < comparison.getRowCount(); row++) {
            // Column 0 holds the class name as a String and is escaped. The other cells are Long
            // counts and differences, printed as they are and right aligned.
            writer.print("<tr><td>" + TextUtil.escapeHtml((String) comparison.getValueAt(row, 0)) + "</td>");
            for (int column = 1; column < comparison.getColumnCount(); column++) {
                writer.print("<td align=\"right\">" + comparison.getValueAt(row, column) + "</td>");
            }
            writer.print("</tr>\n");
        }
        writer.print("</table>\n");
        return true;
    }

    /**
     * The header line of the CSV export.
     */
    @Override
    protected void addOptions(List row) {
        Comparison comparison = getComparison();
        // Example: two snapshots give Class, two "Instances in" names, then Instance difference
        // and Size difference.
        for (int column = 0; column < comparison.getColumnCount(); column++) {
            row.add(comparison.getColumnName(column));
        }
    }

    @Override
    protected boolean hasMoreRows(int row, List list) {
        Comparison comparison = getComparison();
        // Each call adds the cells of one row as strings. Reaching getRowCount ends the CSV body,
        // so an empty comparison writes only the header line.
        if (row >= comparison.getRowCount()) {
            return false;
        }
        for (int column = 0; column < comparison.getColumnCount(); column++) {
            list.add(String.valueOf(comparison.getValueAt(row, column)));
        }
        return true;
    }

    @Override
    protected void writeXml(PrintWriter writer) {
        Comparison comparison = getComparison();
        List files = comparison.getSnapshotFiles();
        // With n snapshots, column 0 is the name, columns 1..n hold the counts, n+1 the instance
        // difference and n+2 the size difference. For example, with 3 snapshots the differences
        // are in columns 4 and 5.
        int snapshots = files.size();
        writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        writer.print("<comparison name=\"" + TextUtil.escapeHtml(comparison.getName()) + "\">\n");
        for (int i = 0; i < snapshots; i++) {
            writer.print("  <snapshot index=\"" + (i + 1) + "\" file=\"" + TextUtil.escapeHtml(((File) files.get(i)).getPath()) + "\"/>\n");
        }
        for (int row = 0; row < comparison.getRowCount(); row++) {
            writer.print("  <class name=\"" + TextUtil.escapeHtml((String) comparison.getValueAt(row, 0))
                    + "\" instanceDifference=\"" + comparison.getValueAt(row, snapshots + 1)
                    + "\" sizeDifference=\"" + comparison.getValueAt(row, snapshots + 2) + "\">\n");
            // Snapshot numbers start at 1, matching the index attribute of the snapshot elements
            // and the count columns 1..n.
            for (int i = 1; i <= snapshots; i++) {
                writer.print("    <instances snapshot=\"" + i + "\" count=\"" + comparison.getValueAt(row, i) + "\"/>\n");
            }
            writer.print("  </class>\n");
        }
        writer.print("</comparison>\n");
    }
}
