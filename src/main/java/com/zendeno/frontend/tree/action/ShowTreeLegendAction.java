/*
 * Shows the view's tree legend in the parent frame. With exactly one node selected the view's
 * current highlight values go along, so matching entries are marked; with several nodes, none, or
 * no tree set, the legend is shown with null highlights.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.calltree.icon.TreeView;

import javax.swing.Icon;
import javax.swing.tree.TreePath;

public class ShowTreeLegendAction extends TreeNodeAction {

    private static final Icon LEGEND_ICON = Dialogs.loadIcon("legend_16.png");
    private static final Icon LEGEND_LARGE_ICON = Dialogs.loadIcon("legend_24.png");

    private TreeView view;

    public ShowTreeLegendAction(TreeView cmp) {
        this.view = cmp;
        putValue(NAME, "Show Tree Legend");
        // toolbarText and largeIcon are extra action keys holding a two-line toolbar caption and a
        // bigger icon.
        putValue("toolbarText", new String[]{"Show", "Legend"});
        putValue(SMALL_ICON, LEGEND_ICON);
        putValue("largeIcon", LEGEND_LARGE_ICON);
        putValue(SHORT_DESCRIPTION, "Show tree legend in a separate window");
    }

    @Override
    public void applyToPath(TreePath path) {
        // The path itself is not read; the highlight values come from the view.
        view.getParentFrame().showTreeLegend(view.getTreeLegend(), view.getLegendHighlightValues());
    }

    @Override
    protected void applyToPaths(TreePath[] paths) {
        if (paths.length == 1) {
            applyToPath(paths[0]);
        } else {
            onNoSelection();
        }
    }

    @Override
    protected void onNoSelection() {
        view.getParentFrame().showTreeLegend(view.getTreeLegend(), null);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }
}
