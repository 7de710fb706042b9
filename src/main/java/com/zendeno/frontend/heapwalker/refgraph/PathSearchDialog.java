package com.zendeno.frontend.heapwalker.refgraph;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.frontend.SessionFrame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Asks how a path between two objects of the graph is searched on the heap: in the direction of
 * the references, in both directions or ignoring the directions, and which references are used.
 */
public class PathSearchDialog extends ButtonDialog {
    private final JRadioButton forwardButton = new JRadioButton("From the first to the second object", true);
    private final JRadioButton bothButton = new JRadioButton("In both directions");
    private final JRadioButton undirectedButton = new JRadioButton("Ignoring the direction of references");
    private final JCheckBox weakCheckBox = new JCheckBox("Include weak references", false);
    private final JCheckBox concreteCheckBox = new JCheckBox("Pass classes only through their static fields", true);

    public PathSearchDialog(SessionFrame frame) {
        // initDialog runs only after super returns, because the buttons in the field initializers
        // are still null while the superclass constructor runs.
        super(frame.getFrame());
        initDialog();
    }

    protected String getDialogTitle() {
        return "Find Path Between Two Objects";
    }

    protected JComponent createContentPane() {
        // Grouping makes the three direction buttons exclusive, so exactly one is selected at a
        // time. Forward starts selected.
        ButtonGroup group = new ButtonGroup();
        group.add(forwardButton);
        group.add(bothButton);
        group.add(undirectedButton);
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]"));
        panel.add(forwardButton);
        panel.add(bothButton);
        panel.add(undirectedButton);
        // "gaptop para" sets the check boxes apart from the direction buttons.
        panel.add(weakCheckBox, "gaptop para");
        panel.add(concreteCheckBox);
        return panel;
    }

    /**
     * Shows the dialog modally, or hides it.
     */
    public void display(boolean visible) {
        setVisible(visible);
    }

    /**
     * Whether paths in the direction of the references are searched; always.
     */
    public boolean getSearchMode() {
        return true;
    }

    /**
     * Whether paths from the second to the first object are searched as well.
     */
    public boolean getPathCount() {
        // With the buttons grouped, this is true for both the two-way and the undirected choice.
        return !forwardButton.isSelected();
    }

    /**
     * Whether paths may use references against their direction.
     */
    public boolean getReferenceTypes() {
        // When this is true, getPathCount is true as well, since the undirected button excludes
        // the forward button.
        return undirectedButton.isSelected();
    }

    /**
     * Whether weak references are used.
     */
    public boolean getRootFilter() {
        return weakCheckBox.isSelected();
    }

    /**
     * Whether classes are passed only through their static fields.
     */
    public boolean getDepthLimit() {
        return concreteCheckBox.isSelected();
    }
}
