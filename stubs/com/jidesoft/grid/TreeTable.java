// Stand-in for the commercial grid library's tree table base: a JTable.
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;
import javax.swing.UIManager;

public class TreeTable extends JTable {

    /** The colour of text in disabled cells and category rows. */
    public Color getDisabledForeground() {
        Color color = UIManager.getColor("Label.disabledForeground");
        return color != null ? color : Color.GRAY;
    }
}
