/*
 * Shows what percentage of the summary model's total size the selected dominator node retains, and
 * adds that same line to the HTML export. For the root node, which has no object, the panel sums
 * the retained sizes of its direct DominatorTreeNode children instead.
 */
package com.zendeno.frontend.dominator;

import com.welneria.framework.gui.treetable.AbstractDetailPanel;
import com.welneria.framework.gui.treetable.panel.PanelContext;
import com.zendeno.core.heap.HeapObject;

import java.awt.Font;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.TreeNode;

public class HeapPercentagePanel extends AbstractDetailPanel
{
    private JLabel percentLabel;

    private static final String HEADER_TEXT = "The total displayed percentage of the heap is";

    public HeapPercentagePanel (PanelContext context)
    {
        super (context, "levels");
    }

    @Override
    protected String getLayoutConstraints()
    {
        return "push[][][]";
    }

    @Override
    protected void initComponents() 
    {
        add (new JLabel (HEADER_TEXT));
        // Shows "0" until the first stateChanged call replaces it.
        percentLabel = new JLabel ("0");
        percentLabel.setFont(percentLabel.getFont().deriveFont(Font.BOLD));
        add(percentLabel);
        add(new JLabel("%"));
    }

    @Override
    public void stateChanged (ChangeEvent ev)
    {
        super.stateChanged (ev);

        DominatorTreeNode selectedNode =
                (DominatorTreeNode) getContext().getTree().getSelectedNode();
        // Clamping the total to at least 1 avoids dividing by zero when the total size is 0.
        long totalSize =
                Math.max(1, selectedNode.getSummaryRoot().getTotalSize());
        long size = 0;
        HeapObject item = selectedNode.getItem();
        // The root node has a null item. For example, children of 300 and 200 against a total of
        // 2000 show 25.0.
        if (item == null) {
            int childCount = selectedNode.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TreeNode child = selectedNode.getChildAt(i);
                if (child instanceof DominatorTreeNode)
                    size += ((DominatorTreeNode) child).getItem().getRetainedSize();
            }
        } else
            size = item.getRetainedSize();
        percentLabel.setText(DominatorOutgoingView.percentFormat.format ((100.0 * size) / totalSize));
    }

    @Override
    public void exportHtml (PrintWriter writer, File exportDir) {
        // Exports the label's current text, that is, the value from the most recent stateChanged
        // call.
        super.exportHtml(writer, exportDir);
        writer.println("<p>");
        writer.print(HEADER_TEXT);
        writer.print(' ');
        writer.print(percentLabel.getText());
        writer.print('%');
        writer.println("</p>");
    }
}
