// Stand-in for the commercial grid library's quick filter field for tables: as the user types,
// the table shows only the rows where one of the given columns contains the text (ignoring case).
// The display model is the table model itself; filtering is done by the table's row sorter.
package com.jidesoft.grid;

import com.jidesoft.swing.LabeledTextField;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class QuickTableFilterField extends LabeledTextField {
    private final TableModel tableModel;
    private final int[] columns;
    private JTable table;

    public QuickTableFilterField(TableModel tableModel, int[] columns) {
        this.tableModel = tableModel;
        this.columns = columns;
        getTextField().getDocument().addDocumentListener(new FilterUpdater());
    }

    /**
     * The table model as given, unlike the library, which returns a filtered wrapper model.
     */
    public TableModel getDisplayTableModel() {
        return tableModel;
    }

    public void setTable(JTable table) {
        this.table = table;
        applyFilter();
    }

    private void applyFilter() {
        if (table == null) {
            return;
        }
        if (!(table.getRowSorter() instanceof TableRowSorter)) {
            table.setRowSorter(new TableRowSorter(table.getModel()));
        }
        String text = getText() != null ? getText().trim().toLowerCase() : "";
        ((TableRowSorter) table.getRowSorter()).setRowFilter(text.length() == 0 ? null : new TextFilter(text));
    }

    class TextFilter extends RowFilter {
        private final String text;

        TextFilter(String text) {
            this.text = text;
        }

        public boolean include(Entry entry) {
            for (int i = 0; i < columns.length; i++) {
                if (entry.getStringValue(columns[i]).toLowerCase().indexOf(text) >= 0) {
                    return true;
                }
            }
            return false;
        }
    }

    class FilterUpdater implements DocumentListener {
        public void insertUpdate(DocumentEvent e) {
            applyFilter();
        }

        public void removeUpdate(DocumentEvent e) {
            applyFilter();
        }

        public void changedUpdate(DocumentEvent e) {
            applyFilter();
        }
    }
}
