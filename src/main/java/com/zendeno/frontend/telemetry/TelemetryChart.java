/*
 * Draws one telemetry series as a line chart, with a title at the top and a colored legend of each
 * line's latest value at the bottom. The owning view creates it with a title and a divisor, then
 * passes each new series to setSeries, which repaints; passing null clears the chart. Painting
 * calls getLegend, so the legend count also sets how many lines are drawn, and every line is
 * scaled against the largest raw value across all lines.
 */
package com.zendeno.frontend.telemetry;

import com.zendeno.core.session.response.telemetry.TelemetrySeries;

import java.awt.Color;
import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A line chart of one telemetry series over the samples of the session. The legend gives the
 * latest value of each line.
 */
public class TelemetryChart extends JComponent {
    private static final Color[] COLORS = {Color.BLUE, new Color(0, 150, 0), Color.RED, Color.MAGENTA, Color.ORANGE, Color.CYAN};

    private final String title;
    /**
     * Applied only to the legend numbers, not to the plot, which is scaled relative to its
     * maximum; 2048 with 1024 shows as 2.
     */
    private final long divisor;
    private TelemetrySeries series;

    TelemetryChart(String title, long divisor) {
        this.title = title;
        this.divisor = divisor;
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
    }

    void setSeries(TelemetrySeries series) {
        this.series = series;
        repaint();
    }

    /**
     * The legend lines, "name: latest value", or none before telemetry was received.
     */
    public String[] getLegend() {
        // A null series gives an empty legend, so paintComponent draws only the title and never
        // reads the series.
        int count = series == null ? 0 : series.getLineCount();
        String[] legend = new String[count];
        for (int line = 0; line < count; line++) {
            long[] values = series.getValues(line);
            legend[line] = series.getName(line) + ": " + (values.length == 0 ? "-" : NumberFormat.getInstance().format(values[values.length - 1] / divisor));
        }
        return legend;
    }

    protected void paintComponent(Graphics g) {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, getWidth(), getHeight());
        int lineHeight = g.getFontMetrics().getHeight();
        g.setColor(Color.BLACK);
        g.drawString(title, 5, lineHeight);
        String[] legend = getLegend();
        // Starting at 1 keeps the divisor in y nonzero when every value is 0 or there are no
        // values.
        long max = 1;
        for (int line = 0; line < legend.length; line++) {
            long[] values = series.getValues(line);
            for (int i = 0; i < values.length; i++) {
                max = Math.max(max, values[i]);
            }
        }
        int top = 2 * lineHeight;
        // One text row is reserved for each legend line plus one spare row, and the legend is
        // drawn below the plot.
        int bottom = getHeight() - (legend.length + 1) * lineHeight;
        for (int line = 0; line < legend.length; line++) {
            g.setColor(COLORS[line % COLORS.length]);
            g.drawString(legend[line], 5, bottom + (line + 1) * lineHeight);
            long[] values = series.getValues(line);
            // Starts at 1 because each segment joins a value to the one before it, so a line with
            // a single value draws nothing.
            for (int i = 1; i < values.length; i++) {
                g.drawLine(x(i - 1, values.length), y(values[i - 1], max, top, bottom), x(i, values.length), y(values[i], max, top, bottom));
            }
        }
    }

    private int x(int index, int count) {
        // With width 110 and 3 values the x positions are 5, 55 and 105; a single value gives
        // count - 1 = 0, which is raised to 1.
        return 5 + index * (getWidth() - 10) / Math.max(1, count - 1);
    }

    private static int y(long value, long max, int top, int bottom) {
        // With top 20, bottom 120 and max 200, the value 100 maps to 120 - 50 = 70.
        return bottom - (int)(value * (bottom - top) / max);
    }
}
