/*
 * Serves as the tree cell renderer for outgoing reference trees and as a source of legend entries.
 * Each call to getTreeCellRendererComponent picks one component by node type: primitive data and
 * string rows go to dedicated renderers, rows holding an object go to nodeRenderer, and reference
 * rows and all other rows are drawn by this panel's own row of styled labels. Subclasses choose
 * which cell holds the text, icon and detail through the index methods, and fill further cells
 * through the shared texts array and the bar setters.
 */
package com.zendeno.frontend.heapwalker.outgoing.tree;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.welneria.framework.gui.StyledLabelUtil;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.calltree.icon.CallTreeIconBase;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ui.panels.references.base.ReferenceHelp;
import com.zendeno.frontend.memory.heapwalker.views.references.outgoing.OutgoingTreeModel;
import com.zendeno.frontend.objectset.tree.CutoffNodeRenderer;
import com.zendeno.frontend.tree.legend.LegendEntry;
import com.zendeno.frontend.tree.legend.LegendSection;
import com.zendeno.frontend.tree.legend.TreeLegendListener;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders the rows of outgoing reference trees in cells side by side: the reference and its
 * object in the text cell and, in subclasses, sizes and size bars in further cells. Object rows,
 * primitive fields and text rows are painted by their own renderers.
 */
public abstract class AbstractReferenceRenderer extends JPanel implements TreeCellRenderer, TreeLegendListener {
    protected static final Icon dominantOutgoingIcon = Dialogs.loadIcon("dominant_outgoing_16.png");

    /**
     * The renderer of object rows; it sits next to this panel in the component hierarchy.
     */
    Component nodeRenderer;
    private final HeapWalkerView heapWalker;
    private final OutgoingTreeModel model;
    private final StyledLabel[] cells;
    private final String[] texts;
    private final PrimitiveDataRenderer primitiveRenderer;
    private final CutoffNodeRenderer stringRenderer = new CutoffNodeRenderer();
    private Component lastComponent;

    /**
     * columnCount fixes the number of cells; the left-aligned FlowLayout with zero gaps places
     * them side by side in index order.
     */
    protected AbstractReferenceRenderer(HeapWalkerView heapWalker, OutgoingTreeModel model, int columnCount) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.heapWalker = heapWalker;
        this.model = model;
        // The panel paints no background of its own behind its labels.
        setOpaque(false);
        cells = new StyledLabel[columnCount];
        texts = new String[columnCount];
        for (int i = 0; i < columnCount; i++) {
            cells[i] = new StyledLabel();
            // Texts start empty, so a cell that no subclass fills renders blank.
            texts[i] = "";
            add(cells[i]);
        }
        nodeRenderer = new ObjectTreeCellRenderer(heapWalker, model);
        primitiveRenderer = new PrimitiveDataRenderer(heapWalker);
        addHierarchyListener(new HierarchyAddListener(this));
    }

    public HeapWalkerView getHeapWalker() {
        return heapWalker;
    }

    /**
     * The cell that shows the reference.
     */
    protected int getTextIndex() {
        return 0;
    }

    protected int getIconIndex() {
        // A value of -1 means there is no such cell; addIconBar and addDetailBar use it as an
        // array index, so subclasses must override these methods before calling the setters.
        return -1;
    }

    protected int getDetailIndex() {
        return -1;
    }

    protected void addDetailBar(CallTreeIconBase bar) {
        cells[getDetailIndex()].setIcon(bar);
    }

    protected void addTextBar(CallTreeIconBase bar) {
        cells[getTextIndex()].setIcon(bar);
    }

    protected void addIconBar(CallTreeIconBase bar) {
        cells[getIconIndex()].setIcon(bar);
    }

    /**
     * The styled texts of the cells for the row being painted.
     */
    protected String[] getTexts() {
        return texts;
    }

    /**
     * Whether objects are shown with their fully qualified class names.
     */
    protected boolean usesLongNames() {
        return false;
    }

    /**
     * The component that painted the last row: this panel or the renderer of another row kind.
     */
    protected Component getLastComponent() {
        return lastComponent;
    }

    /**
     * Fills the texts for a reference row: the reference and the class of its object.
     */
    protected void updateNode(ReferenceNode node) {
        // Starts from the reference's styled text and, when the reference points to an object,
        // appends the class name, the object id and, optionally, the size.
        StringBuilder text = new StringBuilder(node.getDescription().getStyledText());
        HeapObject object = node.getObject();
        if (object != null) {
            String name = heapWalker.getClassName(object);
            // Short names drop the package: "java.util.HashMap" becomes "HashMap". A name without
            // a dot, or one containing '(', stays whole.
            if (!usesLongNames() && name.lastIndexOf('.') >= 0 && name.indexOf('(') < 0) {
                name = name.substring(name.lastIndexOf('.') + 1);
            }
            // Only the class name is escaped, because it is plain text placed inside styled
            // markup. The id is shown in gray through the {text:f:(128,128,128)} foreground
            // markup.
            text.append(" ").append(StyledLabelUtil.escape(name)).append(" {").append(heapWalker.getObjectId(object, false)).append(":f:(128,128,128)}");
            if (model.showsDetails()) {
                text.append(" {").append(heapWalker.getSizeText(object)).append(":f:(128,128,128)}");
            }
        }
        // Only the text cell is written here; the other cells keep the empty texts set by the
        // caller unless a subclass fills them.
        texts[getTextIndex()] = text.toString();
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The first matching branch wins, so primitive and string rows reach their own renderers
        // before the reference test runs.
        if (value instanceof PrimitiveDataNode) {
            lastComponent = primitiveRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        } else if (value instanceof StringNode) {
            lastComponent = stringRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        } else if (value instanceof ReferenceNode || !(value instanceof HeapObjectNode) || ((HeapObjectNode)value).getObject() == null) {
            // One texts array serves all rows, so it is cleared here to keep the previous row's
            // text out of this one.
            for (int i = 0; i < texts.length; i++) {
                texts[i] = "";
            }
            if (value instanceof ReferenceNode) {
                updateNode((ReferenceNode)value);
            }
            for (int i = 0; i < cells.length; i++) {
                // The labels are also reused for every row, so each cell's style ranges and
                // foreground are reset for the same reason.
                cells[i].clearStyleRanges();
                StyledLabelBuilder.setStyledText(cells[i], texts[i]);
                cells[i].setForeground(tree.getForeground());
            }
            lastComponent = this;
        } else {
            // Rows holding an object are delegated, and the returned component is remembered for
            // getLastComponent.
            lastComponent = ((TreeCellRenderer)nodeRenderer).getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }
        return lastComponent;
    }

    ////////////////////////////////////////////////////////////////////////
    // legend

    public void onSectionAdded(LegendSection section) {
        // Legend help is added in this order. In this class only the outgoing-references part adds
        // content; the other three are empty hooks.
        addTopLevelHelp(section);
        addOutgoingHelp(section);
        addSizeHelp(section);
        addTransitiveHelp(section);
    }

    public void onSectionRemoved(LegendSection section) {
    }

    public void onSectionChanged(LegendSection section) {
    }

    public void onSectionSelected(LegendSection section) {
    }

    public void highlight(DefaultMutableTreeNode node, Set entries) {
        // Highlighting adds the same entries that addTags adds for the given node.
        addTags(node, entries);
    }

    public void addOutgoingHelp(LegendSection section) {
        ReferenceHelp.addIntro(section, "When you expand the node, you can follow <b>outgoing references</b> to the objects that it refers to.");
        section.addEntry(LegendEntry.ofIcon(CutoffNodeRenderer.CUTOFF_ICON, "Cutoff node",
                "Only a part of the references is shown. The hyperlink in the node adds more references."));
    }

    public void addSizeHelp(LegendSection section) {
    }

    public void addTopLevelHelp(LegendSection section) {
    }

    public void addTransitiveHelp(LegendSection section) {
    }

    /**
     * Adds the legend entries that apply to the last painted row.
     */
    public void addTags(DefaultMutableTreeNode value, Set tags) {
        if (value instanceof StringNode) {
            // In this class, only string rows add a legend entry, and that entry is the cutoff
            // icon.
            tags.add(CutoffNodeRenderer.CUTOFF_ICON);
        }
    }
}
