/*
 * Renders dominator-tree nodes in a four-column reference tree and fills the legend help for that
 * view. For each node, updateNode writes the retained-size text and loads the shared
 * DominatorBarModel with that node's object and total size, then calls the superclass. addTags
 * later reads the same bar-model state to decide which size icons appear. Because the bar model
 * holds only the most recently updated node, the text and tags are only consistent with that node.
 */
package com.zendeno.frontend.dominator;

import com.zendeno.settings.display.SizeBarSettings;
import com.zendeno.settings.display.SizeUnitHolder;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.export.SizeRenderer;
import com.zendeno.frontend.ui.tree.unit.SizeUnitKind;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.outgoing.tree.AbstractReferenceRenderer;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferenceNode;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;
import com.zendeno.frontend.heapwalker.outgoing.tree.ReferenceNode;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.ReferenceHelp;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;

import java.text.DecimalFormat;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

public class DominatorOutgoingView extends AbstractReferenceRenderer {
    /**
     * Shared with HeapPercentagePanel; the pattern gives at least one integer digit and one
     * decimal, so 40 becomes "40.0".
     */
    public static final DecimalFormat percentFormat = new DecimalFormat("#0.0");

    /**
     * Tag added by addTags for transitive references and used as the legend key in
     * addTransitiveHelp.
     */
    private static final String TRANSITIVE_KEY = "transitive";
    private static final int COLUMN_COUNT = 4;

    /**
     * The size text is stored at index 0, while the text, icon and detail bars are placed at the
     * other three indices.
     */
    private static final int TEXT_COLUMN = 0;
    private static final int DIRECT_SIZE_COLUMN = 1;
    private static final int RETAINED_SIZE_COLUMN = 2;
    private static final int DOMINATED_COLUMN = 3;

    /**
     * A single instance serves all nodes; updateLabelText overwrites its object and total before
     * each node is rendered.
     */
    private DominatorBarModel barModel = new DominatorBarModel();

    /**
     * The same bar model is registered as the detail, text and icon bar, so all three read one
     * shared state.
     */
    public DominatorOutgoingView(HeapWalkerView heapWalker, OutgoingTreeModel model) {
        super(heapWalker, model, COLUMN_COUNT);
        addDetailBar(barModel);
        addTextBar(barModel);
        addIconBar(barModel);
    }

    @Override
    protected int getTextIndex() {
        return DIRECT_SIZE_COLUMN;
    }

    @Override
    protected int getIconIndex() {
        return RETAINED_SIZE_COLUMN;
    }

    @Override
    protected int getDetailIndex() {
        return DOMINATED_COLUMN;
    }
    
    /**
     * The label text and bar-model state are set before the superclass update runs, so the
     * superclass sees this node's values.
     */
    @Override
    protected void updateNode(ReferenceNode node) {
        updateLabelText(node);
        super.updateNode(node);
    }

    /**
     * Builds the size text, such as "1.2 MB (40.0%) ", and loads the bar model, but only when size
     * bars are enabled and the node is flagged.
     */
    private void updateLabelText(ReferenceNode node) {
        HeapObject odp = node.getObject();

        SizeBarSettings sbs = getSizeBarSettings();
        if (sbs.isEnabled() && node.isFlagged()) {
            long totalSize;
            // In top-level mode, percentages are relative to the retained size of the object-set
            // entry this node hangs under; otherwise they are relative to the whole heap total.
            if (sbs.getMode() == SizeUnitHolder.BarMode.TOP_LEVEL_OBJECT)
                totalSize = getTopLevelObject(node).getRetainedSize();
            else
                totalSize = getHeapWalker().getTotalSize();
            barModel.setCurrentObject(odp);
            barModel.setTotalSize(totalSize);

            StringBuilder sb = new StringBuilder();
            long p = odp.getRetainedSize();
            SizeRenderer.appendSize(sb, p, SizeUnitKind.SIZE, sbs.getUnit());
            // A zero total leaves out the percentage and avoids dividing by zero.
            if (totalSize > 0) {
                sb.append(" (");
                sb.append(percentFormat.format((100.0 * p) / totalSize));
                sb.append("%)");
            }
            // The trailing space separates the size text from whatever follows it in the label.
            sb.append(' ');
            getTexts()[TEXT_COLUMN] = sb.toString();
        } else {
            // A null object makes getPercentBar and getBarWidth return 0, so addTags adds no size
            // icons for this node.
            barModel.setCurrentObject(null);
            getTexts()[TEXT_COLUMN] = "";
        }
    }

    /**
     * Index 0 of the path is the invisible root and index 1 is the top-level entry. The path must
     * have at least two elements, and element 1 must be a DominatorTreeNode.
     */
    private HeapObject getTopLevelObject(ReferenceNode node) {
        return ((DominatorTreeNode) node.getPath()[1]).getItem();
    }

    /**
     * The cast assumes the heap walker's session frame is a SessionFrame.
     */
    private SizeBarSettings getSizeBarSettings() {
        return ((SessionFrame) getHeapWalker().getSessionFrame()).getSession().getSizeBarSettings();
    }

    @Override
    protected boolean usesLongNames () {
        return true;        
    }

    /**
     * Places the intro and the dominant-outgoing-reference entry ahead of the entries the
     * superclass adds.
     */
    @Override
    public void addOutgoingHelp (LegendSection section) {
        ReferenceHelp.addIntro (section, "When you expand the node, you can follow " +
                "<b>outgoing reference chains in the dominator tree</b> to " +
                "retained objects originating from this object.");
        section.addEntry(LegendEntry.ofIcon(
                dominantOutgoingIcon, "Dominant outgoing reference",
                "The parent node holds a reference to the object after the " +
                "icon by way of the reference mechanism described before " +
                "the icon."));
        super.addOutgoingHelp (section);
    }

    /**
     * Describes the two icons that addTags can attach: direct size and retained size.
     */
    @Override
    public void addSizeHelp (LegendSection section) {
        section.addEntry(LegendEntry.ofIcon(
                CallTreeIconBase.DIRECT_SIZE_ICON, "Directly retained size",
                "The memory that is directly allocated be the current node." +
                "<p>Typically, this is only significant for arrays, since " +
                "regular objects usually do not retain a sizable amount of " +
                "memory. If your object set contains objects with very small " +
                "retained sizes, you can see this size bar type for " +
                "regular objects as well."));
        section.addEntry(LegendEntry.ofIcon(
                CallTreeIconBase.RETAINED_SIZE_ICON, "Retained size by dominated objects and arrays",
                "The memory that is retained by the current node. \"Retained " +
                "memory\" means the amount of memory that would be freed if the current " +
                "node were to be removed from the heap." +
                "<p>In the <b>dominator tree</b>, all objects in the tree only exist " +
                "on the heap because their parent node holds a reference to them. " +
                "If you remove the parent reference, the object becomes eligible " +
                "for garbage collection. If you remove any node in the dominator " +
                "tree, all its descendants are removed as well. That's why they are " +
                "said to be <b>dominated</b> by their ancestors."));
    }

    /**
     * withOrder puts the top-level entry before the nested entry in the legend.
     */
    @Override
    public void addTopLevelHelp (LegendSection section) {
        section.addEntry(LegendEntry.ofText("Top",
                "Element in the current object set",
                "The top-level entries represent the <b>objects " +
                "in the current object set</b>. " +
                "The table columns only apply to these entries." +
                "<p>When you expand a top-level object, you open a " +
                "<b>dominator tree</b> that is not part of the table structure.")
                .withOrder(1));
        section.addEntry(LegendEntry.ofText("Nested", "Dominated object",
                "Objects at the top level can be expanded to show a " +
                "dominator tree of <b>retained objects</b>." +
                "<p>The tree shows objects that would be removed from the " +
                "heap if the top-level object were removed." +
                "Together, these objects make up for the <b>retained size</b> of " +
                "the top-level object." +
                "<p>This property holds for any node in the tree, i.e. " +
                "removing any node will remove all of its descendants.")
                .withOrder(2));
    }

    /**
     * The size icons are tagged only when this renderer is the last component, using the bar state
     * left by the latest updateNode.
     */
    @Override
    public void addTags(DefaultMutableTreeNode value, Set tags) {
        super.addTags(value, tags);
        if (getLastComponent() == this) {
            int percentBar = barModel.getPercentBar();
            int barWidth = barModel.getBarWidth(percentBar);
            // The retained icon is shown only when the bar extends past its direct-size part. For
            // example, a percentBar of 20 with a width of 5 tags both icons, and a width of 20
            // tags only the direct icon.
            if (percentBar - barWidth > 0)
                tags.add(CallTreeIconBase.RETAINED_SIZE_ICON);
            if (barWidth > 0)
                tags.add(CallTreeIconBase.DIRECT_SIZE_ICON);
        }

        // This checks the text at getTextIndex(), which is index 1, not the size text at index 0.
        if (getTexts()[getTextIndex()].contains(OutgoingReferenceNode.TRANSITIVE_REFERENCE.getName()))
            tags.add(TRANSITIVE_KEY);
    }

    /**
     * Explains the TRANSITIVE_KEY tag that addTags sets.
     */
    @Override
    public void addTransitiveHelp (LegendSection section) {
        section.addEntry(LegendEntry.ofText(TRANSITIVE_KEY,
                "Intermediate nodes removed", "For a <b>transitive " +
                "reference</b>, the reference structure in the heap and in " +
                "the dominator tree are different. The target of the " +
                "reference has been moved up because it is <b>retained by " +
                "multiple reference chains</b> and the property of the " +
                "dominator tree requires that each object is retained by " +
                "its parent." +
                "<p>To see the <b>actual reference chain</b> for a " +
                "transitive reference, select the node as well as its parent " +
                "node and choose \"Show In Graph\" from the context " +
                "menu. Then, select both blue objects and click on " +
                "\"Find path between two selected nodes\"."));
    }
}
