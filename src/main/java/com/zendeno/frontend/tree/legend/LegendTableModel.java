/*
 * Table model for the legend that also styles cells: rows whose entry value is in the highlight
 * set get a pale green background, bold in columns after the first. Category rows are built as
 * CategoryProperty and are never styled.
 */
package com.zendeno.frontend.tree.legend;

import com.welneria.framework.gui.properties.PropertyModel;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.Property;
import com.jidesoft.grid.StyleModel;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.Set;

/**
 * Table model for tree legend dialog
 */
public class LegendTableModel extends PropertyModel implements StyleModel {

    /**
     * Static styles, so every model instance shares them.
     */
    private static CellStyle headingStyle = new CellStyle();
    private static CellStyle highlightStyle = new CellStyle();

    private static final Color HIGHLIGHT_COLOR = new Color(220, 255, 220);

    private Set highlightedValues;

    static {
        headingStyle.setBackground(HIGHLIGHT_COLOR);
        headingStyle.setFontStyle(Font.BOLD);

        highlightStyle.setBackground(HIGHLIGHT_COLOR);
    }

    public LegendTableModel(List properties) {
        super(properties);
    }

    public void setHighlightedValues(Set highlightedValues) {
        this.highlightedValues = highlightedValues;
    }

    public CellStyle getCellStyleAt(int rowIndex, int columnIndex) {
        LegendProperty property = (LegendProperty) getPropertyAt(rowIndex);
        // Category rows are checked first because their entry is never set.
        if (property.isCategoryRow()) return null;
        Object value = property.getEntry().getValue();
        // A null set highlights nothing; matching uses the set's contains, so entry values need
        // equals and hashCode that fit it.
        if (highlightedValues != null && highlightedValues.contains(value)) {
            if (columnIndex == 0) {
                return highlightStyle;
            } else {
                return headingStyle;
            }
        }
        return null;
    }

    public boolean isCellStyleOn() {
        return true;
    }

    /**
     * Creates the property used for a category row
     */
    protected Property createCategory(String name) {
        return new CategoryProperty(this, name);
    }
}
