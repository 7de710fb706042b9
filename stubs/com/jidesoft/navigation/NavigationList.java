// Stand-in for the commercial navigation list: a JList whose cells are highlighted on rollover and
// selection by a NavigationComponentHelper (from the open-source library), painted below the cells.
package com.jidesoft.navigation;

import com.jidesoft.swing.NavigationComponent;
import com.jidesoft.swing.NavigationComponentHelper;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.ListModel;

public class NavigationList extends JList implements NavigationComponent {
    private NavigationComponentHelper navigationHelper;
    private boolean expandedTip = true;

    public NavigationList(ListModel model) {
        super(model);
        navigationHelper = createNavigationHelper();
        navigationHelper.setup(this);
    }

    protected NavigationComponentHelper createNavigationHelper() {
        return new NavigationListHelper(this);
    }

    /** Whether a cut-off cell shows its full text as a tool tip. */
    public void setExpandedTip(boolean expandedTip) {
        this.expandedTip = expandedTip;
    }

    protected void paintComponent(Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        navigationHelper.paint(g, this);
        if (ui != null) {
            Graphics scratch = g.create();
            try {
                ui.paint(scratch, this);
            } finally {
                scratch.dispose();
            }
        }
    }

    public static class NavigationListHelper extends NavigationComponentHelper {
        private final NavigationList list;

        public NavigationListHelper(NavigationList list) {
            this.list = list;
        }

        protected Rectangle getRowBounds(int row) {
            return list.getCellBounds(row, row);
        }

        protected int rowAtPoint(Point point) {
            int row = list.locationToIndex(point);
            Rectangle bounds = row >= 0 ? getRowBounds(row) : null;
            return bounds != null && bounds.contains(point) ? row : -1;
        }

        protected int[] getSelectedRows() {
            return list.getSelectedIndices();
        }
    }
}
