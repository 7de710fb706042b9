/*
 * Table cell renderer that shows a single line per cell. Wrapping is switched off, and setText
 * cuts multi-line text down to its first non-blank line followed by a " [...]" marker. Under the
 * Alloy look and feel, it also copies the table's colors into new Color objects.
 */
package com.welneria.framework.gui.properties;

import com.welneria.framework.gui.SwingHelper;
import com.jidesoft.grid.MultilineTableCellRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

@SuppressWarnings("unchecked")
public class WrappingCellRenderer extends MultilineTableCellRenderer
{
    public WrappingCellRenderer()
    {
        super();
        setLineWrap(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (SwingHelper.isAlloyLookAndFeel())
        {
            // need to replace Alloy color objects
            if (isSelected)
            {
                // new Color(int) keeps only the RGB value, so the renderer gets plain opaque
                // colors rather than the table's own color objects.
                setForeground(new Color(table.getSelectionForeground().getRGB()));
                setBackground(new Color(table.getSelectionBackground().getRGB()));
            }
            else
            {
                setForeground(new Color(table.getForeground().getRGB()));
                setBackground(new Color(table.getBackground().getRGB()));
            }
        }
        return this;
    }

    public void setText(String text)
    {
        if (text != null)
            text = firstLine(text);
        super.setText(text);
    }

    private String firstLine(String text)
    {
        // split drops trailing empty strings, so "abc\n" gives one line and returns "abc", while
        // "\nfoo\nbar" returns "foo [...]". Text made only of blank lines returns an empty string.
        String[] lines = text.split("\n");
        if (lines.length == 1)
            return lines[0];
        else
        {
            // return first non-empty line followed by [...]
            for (int i = 0; i < lines.length; i++)
            {
                if (lines[i].trim().length() > 0)
                    return lines[i] + " [...]";
            }
            return "";
        }
    }
}
