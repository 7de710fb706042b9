package com.zendeno.frontend.export;

import com.welneria.framework.util.TextUtil;
import com.zendeno.settings.export.ExportFormat;

import java.awt.BorderLayout;
import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Shows a table inside a view that does not export itself, e.g. a screen of the heap walker, and
 * writes the rows in their shown order as HTML, CSV or XML. The owner hands the export to it as an
 * ExportViewHolder.
 */
public class TableExportView extends ExportView {
   private final JTable table;

   /**
    * The title is the owner's title followed by the name of the table, e.g. "Heap Walker - Classes".
    */
   public TableExportView(BaseView owner, String name, JTable table) {
      super(owner.getViewContext());
      this.table = table;
      // For example, owner "Heap Walker" and name "Classes" give "Heap Walker - Classes".
      setTitle(owner.getTitle() + " - " + name);
      getContentPanel().setLayout(new BorderLayout());
      getContentPanel().add(new JScrollPane(table), BorderLayout.CENTER);
   }

   private String getCell(int row, int column) {
      // JTable indices are view indices, so sorting and column moves show up in the export. A null
      // cell is written as "null".
      return String.valueOf(table.getValueAt(row, column));
   }

   @Override
   protected boolean isFormatSupported(ExportFormat format) {
      // Every format is supported, because the rows are written for HTML, CSV and XML alike.
      return true;
   }

   @Override
   protected boolean writeBody(PrintWriter writer, File dir) {
      writer.print("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n<tr>");
      for(int column = 0; column < table.getColumnCount(); column++) {
         writer.print("<th>" + TextUtil.escapeHtml(table.getColumnName(column)) + "</th>");
      }
      writer.print("</tr>\n");
      for(int row = 0; row < table.getRowCount(); row++) {
         writer.print("<tr>");
         for(int column = 0; column < table.getColumnCount(); column++) {
            // Alignment depends on the raw value, so only Number cells are right-aligned.
            writer.print((table.getValueAt(row, column) instanceof Number ? "<td align=\"right\">" : "<td>") + TextUtil.escapeHtml(getCell(row, column)) + "</td>");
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
      for(int column = 0; column < table.getColumnCount(); column++) {
         row.add(table.getColumnName(column));
      }
   }

   @Override
   protected boolean hasMoreRows(int row, List list) {
      // A row index past the last row ends the export. Each row is added to the list as strings.
      if(row >= table.getRowCount()) {
         return false;
      }
      for(int column = 0; column < table.getColumnCount(); column++) {
         list.add(getCell(row, column));
      }
      return true;
   }

   /**
    * One row element a row, with an attribute a column named after the column without blanks,
    * e.g. instanceCount for "Instance Count".
    */
   @Override
   protected void writeXml(PrintWriter writer) {
      writer.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<table title=\"" + TextUtil.escapeHtml(getTitle()) + "\">\n");
      for(int row = 0; row < table.getRowCount(); row++) {
         writer.print("  <row");
         for(int column = 0; column < table.getColumnCount(); column++) {
            // Whitespace is stripped and the first letter lowered: "Retained Size" becomes
            // retainedSize.
            String name = table.getColumnName(column).replaceAll("\\s", "");
            // escapeHtml also covers the quotes of the attribute values.
            writer.print(" " + Character.toLowerCase(name.charAt(0)) + name.substring(1) + "=\"" + TextUtil.escapeHtml(getCell(row, column)) + "\"");
         }
         writer.print("/>\n");
      }
      writer.print("</table>\n");
   }
}
