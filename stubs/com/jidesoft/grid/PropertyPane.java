// Stand-in for the commercial grid library's property pane: the property table above a
// description area, in a split pane. Selecting a row shows its name and description.
package com.jidesoft.grid;

import com.jidesoft.swing.JideSplitPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class PropertyPane extends JPanel {
    private final PropertyTable propertyTable;
    protected JComponent _descriptionPanel;
    private JComponent descriptionArea;
    private JLabel descriptionTitle;

    /**
     * The buttons argument is ignored in this stub, so no toolbar is shown. The library's pane
     * shows the chosen category, sort, expand and collapse buttons above the table.
     */
    public PropertyPane(PropertyTable propertyTable, int buttons) {
        super(new BorderLayout());
        this.propertyTable = propertyTable;

        descriptionArea = createDescriptionArea();
        descriptionTitle = new JLabel();
        descriptionTitle.setFont(descriptionTitle.getFont().deriveFont(Font.BOLD));
        descriptionTitle.setVisible(false);
        _descriptionPanel = new JPanel(new BorderLayout());
        _descriptionPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        _descriptionPanel.add(descriptionTitle, BorderLayout.NORTH);
        _descriptionPanel.add(new JScrollPane(descriptionArea), BorderLayout.CENTER);

        JideSplitPane splitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        splitPane.add(createPropertyTablePanel(propertyTable), "vary");
        splitPane.add(_descriptionPanel, "flexible");
        add(splitPane, BorderLayout.CENTER);

        propertyTable.getSelectionModel().addListSelectionListener(new SelectionHandler());
        resetDescription();
    }

    public PropertyTable getPropertyTable() {
        return propertyTable;
    }

    protected Component createPropertyTablePanel(PropertyTable table) {
        return new JScrollPane(table);
    }

    protected JComponent createDescriptionArea() {
        JTextArea area = new JTextArea(3, 20);
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        return area;
    }

    /**
     * Shows a row's name and description; subclasses may format the text.
     */
    protected void updateDescription(String displayName, String description) {
        descriptionTitle.setText(displayName);
        descriptionTitle.setVisible(displayName != null && displayName.length() > 0);
        if (descriptionArea instanceof JTextComponent) {
            ((JTextComponent) descriptionArea).setText(description);
        }
    }

    /**
     * Shows the description for no selection.
     */
    protected void resetDescription() {
        updateDescription("", "");
    }

    class SelectionHandler implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if (e.getValueIsAdjusting()) {
                return;
            }
            Row row = propertyTable.getRowAt(propertyTable.getSelectedRow());
            if (row instanceof Property && !((Property) row).isCategoryRow()) {
                Property property = (Property) row;
                String description = property.getDescription();
                updateDescription(property.getDisplayName(), description != null ? description : "");
            } else {
                resetDescription();
            }
        }
    }
}
