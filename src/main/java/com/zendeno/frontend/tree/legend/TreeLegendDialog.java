/*
 * Non-modal window listing a tree legend as a property table with a description pane. setLegend
 * rebuilds the table model only when a different legend object arrives, sorting each section's
 * rows by entry order, then fixes the icon column to its widest cell; for the same legend it only
 * swaps the highlight set and refreshes. The constructor must create the table before the dialog
 * content is built.
 */
package com.zendeno.frontend.tree.legend;

import com.welneria.framework.gui.DialogPlacement;
import com.welneria.framework.gui.properties.StatefulPropertyTable;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.Property;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.AbstractDialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog for displaying the tree legend in a non-modal window.
 */
public class TreeLegendDialog extends AbstractDialog {

    private static final int WIDTH = 400;
    private static final int HEIGHT = 600;

    private StatefulPropertyTable table;
    private LegendDescriptionPane descriptionPane;

    private TreeLegend legend;

    public TreeLegendDialog(FrontendContext context) {
        super(context);
        // initTable comes first because createContent adds descriptionPane, which initTable
        // creates.
        initTable();
        buildDialog();
        configureDialog();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("insets 0, wrap", "[grow]", "[grow][]"));

        panel.add(descriptionPane, "grow");

        JLabel label = new JLabel("This dialog is non-modal");
        label.setEnabled(false);
        panel.add(label);

        return panel;
    }

    @Override
    protected String getHelpText() {
        return null;
    }

    @Override
    protected String getDialogTitle() {
        return "Tree Legend";
    }

    @Override
    protected int getDefaultWidth() {
        return WIDTH;
    }

    @Override
    protected int getDefaultHeight() {
        return HEIGHT;
    }

    @Override
    protected String getDialogId() {
        return "TreeLegendDialog";
    }

    @Override
    protected DialogPlacement getPlacement() {
        return DialogPlacement.OFFSET;
    }

    private void initTable() {
        // Registers the label renderer for String cells under the context returned by
        // LegendProperty.getEditorContext, so it applies to legend rows.
        CellRendererManager.registerRenderer(String.class, new LegendLabelRenderer(this),
                LegendProperty.EDITOR_CONTEXT);
        table = new StatefulPropertyTable(false);
        descriptionPane = new LegendDescriptionPane(table);
    }

    private void configureDialog() {
        setModalMode(false);
        getCancelButton().setText("Close");
        getOkButton().setVisible(false);

        getCancelButton().setVisible(false);
    }

    public void setLegend(TreeLegend legend, Set highlightValues) {
        // Identity, not equals, decides here; a null legend replacing a non-null one builds an
        // empty model.
        boolean recreate = this.legend != legend;
        if (recreate) {
            List properties = new ArrayList();
            if (legend != null) {
                for (LegendSection section : (List<LegendSection>) legend.getSections()) {
                    List sectionProperties = new ArrayList();
                    for (LegendEntry entry : (List<LegendEntry>) section.getEntries()) {
                        sectionProperties.add(new LegendProperty(entry, section));
                    }
                    // Sorting uses LegendProperty.compareTo, so rows follow entry order within
                    // their own section while sections keep the order they were added in.
                    Collections.sort(sectionProperties);
                    properties.addAll(sectionProperties);
                }
            }
            LegendTableModel model = new LegendTableModel(properties);
            table.setModel(model);
            // fitColumnWidth runs after setModel because it measures the new model's rows and sets
            // the renderer on the current first column.
            table.expandAll();

            fitColumnWidth();

            this.legend = legend;
        }

        if (legend != null) {
            LegendTableModel model = (LegendTableModel) table.getModel();
            model.setHighlightedValues(highlightValues);
            // A fresh model was just given to the table, so only a reused model needs a change
            // event to repaint with the new highlights.
            if (!recreate) {
                model.fireTableDataChanged();
            }
        }
    }

    private void fitColumnWidth() {
        TableColumn column = table.getColumnModel().getColumn(0);
        column.setCellRenderer(new LegendCellRenderer());

        int rowCount = table.getModel().getRowCount();
        int maxWidth = 0;
        for (int i = 0; i < rowCount; i++) {
            TableCellRenderer renderer = table.getCellRenderer(i, 0);
            Property property = (Property) table.getRowAt(i);
            // Category rows return their name for column 0 and are skipped so text headings do not
            // widen the icon column.
            if (property.isCategoryRow()) continue;
            Component component = renderer.getTableCellRendererComponent(table, property.getValueAt(0),
                    false, false, i, 0);
            int width = component.getPreferredSize().width;
            maxWidth = Math.max(width, maxWidth);
        }
        // 8 pixels of padding, then a 70 pixel floor: a widest cell of 40 gives 70, one of 90
        // gives 98.
        maxWidth += 8;
        maxWidth = Math.max(maxWidth, 70);

        // Equal minimum and maximum pin the column at this width.
        column.setPreferredWidth(maxWidth);
        column.setWidth(maxWidth);
        column.setMinWidth(maxWidth);
        column.setMaxWidth(maxWidth);
    }

}
