/*
 * Property pane that pairs a StatefulPropertyTable with an HTML description area below it. The
 * area opens activated links through HyperlinkOpener and, once placed in a viewport, is made
 * transparent by ViewportHierarchyListener. The table's scroll pane is made transparent as well.
 * Descriptions are forced into HTML before the base pane shows them, and stopEditing lets callers
 * commit a pending cell edit.
 */
package com.welneria.framework.gui.properties;

import com.welneria.framework.gui.HtmlPane;
import com.welneria.framework.gui.SwingHelper;
import com.jidesoft.grid.PropertyPane;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class DescriptionPropertyPane extends PropertyPane
{
    /**
     * Package-private so ViewportHierarchyListener can recognise the viewport whose view is this
     * area.
     */
    HtmlPane descriptionArea;

    public DescriptionPropertyPane(StatefulPropertyTable propertyTable)
    {
        super(propertyTable, 0);

        // Disable divider dragging and revert the cursor to the default arrow
        if (usesSplitPane())
        {
            JideSplitPane splitPane = (JideSplitPane) _descriptionPanel.getParent();
            splitPane.setDragResizable(false);
            splitPane.getDividerAt(0).setCursor(Cursor.getDefaultCursor());
        }
    }

    protected boolean usesSplitPane()
    {
        return false;
    }

    public boolean stopEditing()
    {
        // Returns true when no cell is being edited, otherwise whatever the editor's
        // stopCellEditing reports, which is false when the editor refuses to stop.
        CellEditor editor = getPropertyTable().getCellEditor();
        if (editor != null)
            return editor.stopCellEditing();
        else
            return true;
    }

    protected Component createPropertyTablePanel(PropertyTable propertyTable)
    {
        JScrollPane scrollPane = (JScrollPane) super.createPropertyTablePanel(propertyTable);
        SwingHelper.makeScrollPaneTransparent(scrollPane);
        return scrollPane;
    }

    protected JComponent createDescriptionArea()
    {
        descriptionArea = new HtmlPane();
        descriptionArea.addHyperlinkListener(new HyperlinkOpener(this));
        descriptionArea.setVisibleRows(3);

        // the enclosing viewport is only reachable once the area has been added to it
        descriptionArea.addHierarchyListener(new ViewportHierarchyListener(this));

        return descriptionArea;
    }

    protected void updateDescription(String displayName, String description)
    {
        // The description must not be null. A plain text such as "Port <b>80</b>" becomes
        // "<html>Port <b>80</b>" so the pane renders its markup.
        if (!description.startsWith("<html>"))
            description = "<html>" + description;
        super.updateDescription(displayName, description);
    }
}
