/*
 * Property table that remembers which category and ExpandableProperty rows were expanded or
 * collapsed and reapplies that state when asked. ExpansionStateListener feeds each change into
 * recordExpansion, which stores it under a key from stateKey. restoreExpansion or expandAll then
 * walks the rows: categories are expanded in a second pass, and nested rows are set directly
 * through applyExpansion. Rows registered in getChildrenByName get their state applied even when
 * they are not current children.
 */
package com.welneria.framework.gui.properties;

import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.tree.RowPath;
import com.jidesoft.grid.ExpandableRow;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.PropertyTable;
import com.jidesoft.grid.Row;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

public class StatefulPropertyTable extends PropertyTable
{
    private boolean themed;

    /**
     * Keyed by category name, or by the slash-joined path for ExpandableProperty rows; TRUE means
     * expanded.
     */
    private Map<String, Boolean> expansionStates = new HashMap<String, Boolean>();

    // this maps parent node names to a list of possible children
    private Map<String, List<Property>> childrenByName = new HashMap<String, List<Property>>();

    public StatefulPropertyTable(boolean themed)
    {
        this.themed = themed;

        SwingHelper.makeTableWhite(this);
        if (SwingHelper.isXpThemeActive())
        {
            if (themed)
            {
                // Under an XP theme, a themed table takes the light tab color for its margin
                // unless that color comes back black.
                Color lightTabColor = SwingHelper.getLightTabColor();
                if (!lightTabColor.equals(Color.BLACK))
                    setMarginBackground(lightTabColor);
            }
        }

        if (PlatformUtil.needsLargerRows() || SwingHelper.isGtkLookAndFeel())
            setRowHeight(getRowHeight() + 5);

        addTreeExpansionListener(new ExpansionStateListener(this));
    }

    public boolean isThemed()
    {
        return themed;
    }

    protected TableCellRenderer createPropertyCellRenderer()
    {
        return new CategoryCellRenderer();
    }

    public void expandAll()
    {
        // Passing null expands every category without a recorded state, while categories recorded
        // as collapsed stay collapsed.
        restoreExpansion(null);
    }

    public void restoreExpansion(String[] expandByDefault)
    {
        // Categories are only collected in this loop and expanded after it, because expanding
        // inserts rows and would shift the indices being walked; getRowIndex looks each one up
        // again.
        int rowCount = getRowCount();
        List<Property> rowsToExpand = new ArrayList<Property>();
        for (int i = 0; i < rowCount; i++)
        {
            Property currentRow = (Property) getRowAt(i);
            if (currentRow.isCategoryRow())
            {
                String currentName = currentRow.getName();
                Boolean stored = expansionStates.get(currentName);
                if (stored != null)
                {
                    if (stored.booleanValue())
                        rowsToExpand.add(currentRow);
                }
                else
                {
                    // not recorded
                    if (expandByDefault == null || !containsName(expandByDefault, currentName))
                        rowsToExpand.add(currentRow);
                }
                applyChildExpansion(currentRow);
            }
            else
                applyExpansion(currentRow);
        }
        for (Row row : rowsToExpand)
            expandRow(getRowIndex(row), true);

        // no sense in leaving selection information
        clearSelection();
    }

    private void applyChildExpansion(Property row)
    {
        if (row.hasChildren())
        {
            for (Object next : row.getChildren())
            {
                Property child = (Property) next;
                applyExpansion(child);
            }
        }

        // Also covers properties registered under this parent's name that are not among its
        // current children, so they get their state set too.
        List<Property> possibleList = childrenByName.get(row.getName());
        if (possibleList != null)
        {
            for (Property next : possibleList)
                applyExpansion(next);
        }
    }

    private void applyExpansion(Property row)
    {
        if (row instanceof ExpandableProperty)
        {
            Boolean stored = expansionStates.get(stateKey(row));
            if (stored != null)
                row.setExpanded(stored.booleanValue());
            else
                row.setExpanded(true);   // we default to expanded by default
        }
        else
            row.setExpanded(true);
        // Recursing through applyChildExpansion reaches every descendant and every registered
        // possible child.
        applyChildExpansion(row);
    }

    private boolean containsName(String[] names, String query)
    {
        for (String s : names)
        {
            if (query.equals(s))
                return true;
        }
        return false;
    }

    void recordExpansion(TreeExpansionEvent e, Boolean state)
    {
        TreePath path = e.getPath();
        int rowIndex = getRowIndex((Row) path.getLastPathComponent());
        Property row = (Property) getRowAt(rowIndex);
        if (row.isCategoryRow()  || row instanceof ExpandableProperty)
        {
            String key = stateKey(row);
            // An empty key, as for a row with an empty name, is not stored.
            if (key.length() > 0)
            {
                expansionStates.put(key, state);
            }
        }
    }

    private String stateKey(Property row)
    {
        if (row instanceof ExpandableProperty)
        {
            // key built from the names of all property rows on the path to this row
            StringBuilder buf = new StringBuilder();
            // Example: Property rows named Network and Proxy give the key "Network/Proxy/", which
            // is distinct from the category key "Network".
            for (ExpandableRow next : RowPath.of(row).getRows())
            {
                if (next instanceof Property)
                {
                    buf.append(((Property) next).getName());
                    buf.append('/');
                }
            }
            return buf.toString();
        }
        else
            return row.getName();
    }

    public Map<String, List<Property>> getChildrenByName()
    {
        // Returns the live map, so callers fill it directly before calling restoreExpansion.
        return childrenByName;
    }
}
