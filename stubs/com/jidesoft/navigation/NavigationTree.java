// Stand-in for the commercial navigation tree: a JTree whose rows are highlighted on rollover and
// selection by a NavigationComponentHelper (from the open-source library), painted below the rows.
package com.jidesoft.navigation;

import com.jidesoft.swing.NavigationComponent;
import com.jidesoft.swing.NavigationComponentHelper;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class NavigationTree extends JTree implements NavigationComponent {
    private NavigationComponentHelper navigationHelper;

    public NavigationTree(TreeModel model) {
        super(model);
        navigationHelper = createNavigationHelper();
        navigationHelper.setup(this);
    }

    protected NavigationComponentHelper createNavigationHelper() {
        return new NavigationTreeHelper(this);
    }

    public void setNavigationRolloverRow(int row) {
        navigationHelper.setRolloverRow(row);
        repaint();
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

    /**
     * Rows span the whole width of the tree.
     */
    public static class NavigationTreeHelper extends NavigationComponentHelper {
        private final JTree tree;

        public NavigationTreeHelper(JTree tree) {
            this.tree = tree;
        }

        protected Rectangle getRowBounds(int row) {
            Rectangle bounds = tree.getRowBounds(row);
            if (bounds != null) {
                bounds.x = 0;
                bounds.width = tree.getWidth();
            }
            return bounds;
        }

        protected int rowAtPoint(Point point) {
            int row = tree.getClosestRowForLocation(point.x, point.y);
            Rectangle bounds = getRowBounds(row);
            return bounds != null && bounds.contains(point) ? row : -1;
        }

        protected int[] getSelectedRows() {
            return tree.getSelectionRows();
        }
    }
}
