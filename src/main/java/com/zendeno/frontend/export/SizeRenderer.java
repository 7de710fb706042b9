package com.zendeno.frontend.export;

import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.views.common.cells.ObjectCellRenderer;
import com.zendeno.frontend.views.common.cells.ObjectCellValue;
import com.zendeno.settings.display.SizeUnitHolder;

import java.awt.Color;
import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renders sizes right-aligned in a table, optionally with their percentage of a total and a bar
 * that shows that percentage. Cells are Numbers or ObjectCellValues, which carry their total.
 */
public class SizeRenderer extends ObjectCellRenderer {
    /**
     * Shared by all instances with grouping separators. NumberFormat is not thread-safe, so
     * appendSize must not run on two threads at once.
     */
    private static final NumberFormat FORMAT = NumberFormat.getIntegerInstance();
    private static final Color BAR_COLOR = new Color(181, 213, 255);

    private final Number total;
    private final NumberFormat percentFormat = NumberFormat.getNumberInstance();
    private final SizeUnitKind unitKind;
    private boolean showPercentage = true;
    private boolean showBar = true;
    private int barPercent;

    /**
     * @param total      the size percentages are a share of, or null; ObjectCellValues bring
     *                   their own total
     * @param fractionDigits the fraction digits of the percentages
     */
    public SizeRenderer(Object total, int fractionDigits, SizeUnitKind unitKind) {
        // A total that is not a Number counts as no total.
        this.total = total instanceof Number ? (Number)total : null;
        this.unitKind = unitKind;
        percentFormat.setMaximumFractionDigits(fractionDigits);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public void setShowPercentage(boolean showPercentage) {
        this.showPercentage = showPercentage;
    }

    public void setShowBar(boolean showBar) {
        this.showBar = showBar;
    }

    /**
     * Appends a size in the unit of the unit holder, e.g. "1,024 bytes".
     */
    public static void appendSize(StringBuilder builder, long size, SizeUnitKind unitKind, SizeUnitHolder unit) {
        builder.append(FORMAT.format(size));
        // Only SIZE adds a unit: 1024 gives "1,024 bytes", while other kinds give the bare number.
        // Grouping follows the default locale.
        if (unitKind == SizeUnitKind.SIZE) {
            builder.append(" bytes");
        }
    }

    protected void customizeStyledLabel(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One renderer paints many cells, so the bar of the previous cell is reset here. A null
        // cell must not paint a stale bar.
        barPercent = 0;
        if (value == null) {
            setText("");
            return;
        }
        long size;
        long totalSize = total != null ? total.longValue() : 0;
        if (value instanceof ObjectCellValue) {
            size = ((ObjectCellValue)value).getValue();
            // An ObjectCellValue's own total replaces the total given to the constructor.
            totalSize = ((ObjectCellValue)value).getTotal();
        } else {
            size = ((Number)value).longValue();
        }
        StringBuilder text = new StringBuilder();
        appendSize(text, size, unitKind, null);
        // A total of zero or less gives no percentage and no bar, which also avoids dividing by
        // zero.
        if (totalSize > 0) {
            double percent = 100.0 * size / totalSize;
            // The percentage is truncated for the bar. For example, 512 of 2048 is 25.0 %, and
            // 99.9 % draws as 99.
            barPercent = (int)percent;
            if (showPercentage) {
                text.append(" (").append(percentFormat.format(percent)).append(" %)");
            }
        }
        setText(text.toString());
    }

    protected void paintComponent(Graphics g) {
        if (showBar && barPercent > 0) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(BAR_COLOR);
            // The bar is inset 1 px on the left and 2 px at the top and bottom. A cell 102 px wide
            // at 25 % gets a bar (102 - 2) * 25 / 100 = 25 px wide.
            g.fillRect(1, 2, (getWidth() - 2) * barPercent / 100, getHeight() - 4);
            // Made non-opaque so that super does not fill the background over the bar. It is
            // restored afterwards for the next cell.
            setOpaque(false);
            super.paintComponent(g);
            setOpaque(true);
        } else {
            super.paintComponent(g);
        }
    }
}
