package com.zendeno.frontend.heapwalker.references;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.frontend.SessionFrame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

/**
 * Asks how paths to GC roots are searched: one path or several, whether a path ends at a class
 * (with its static fields) and whether weak references are followed.
 */
public class PathFinder extends ButtonDialog {
    private final JRadioButton singlePathButton = new JRadioButton("Single root", true);
    private final JRadioButton multiplePathsButton = new JRadioButton("Up to");
    /**
     * Starts at 2, since one path is the single-root choice; default 5, at most 1000, step 1.
     */
    private final JSpinner pathCountSpinner = new JSpinner(new SpinnerNumberModel(5, 2, 1000, 1));
    private final JCheckBox stopAtClassesCheckBox = new JCheckBox("Stop at classes (static fields)", true);
    private final JCheckBox weakCheckBox = new JCheckBox("Include weak references", false);

    public PathFinder(SessionFrame frame) {
        super(frame.getFrame());
        initDialog();
    }

    protected String getDialogTitle() {
        return "Show Path To GC Root";
    }

    protected JComponent createContentPane() {
        // The group makes the two radio buttons exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(singlePathButton);
        group.add(multiplePathsButton);
        // One column with wrap puts each component on its own row unless a split joins them.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[]"));
        panel.add(singlePathButton);
        // split 3 keeps the radio button, the spinner and the "roots" label on one row.
        panel.add(multiplePathsButton, "split 3");
        panel.add(pathCountSpinner);
        panel.add(new javax.swing.JLabel("roots"));
        // A paragraph gap sets the checkboxes apart from the path count.
        panel.add(stopAtClassesCheckBox, "gaptop para");
        panel.add(weakCheckBox);
        return panel;
    }

    /**
     * Shows the dialog modally, or hides it.
     */
    public void setShowing(boolean showing) {
        setVisible(showing);
    }

    /**
     * The number of paths to find.
     */
    public int getSearchMode() {
        // 1 for a single root, else the spinner value from 2 to 1000; this model holds Integer
        // values.
        return singlePathButton.isSelected() ? 1 : ((Integer)pathCountSpinner.getValue()).intValue();
    }

    /**
     * Whether a path ends at the first class it reaches.
     */
    public boolean getMaxPaths() {
        // Always the same value as stopsAtStaticFields.
        return stopsAtStaticFields();
    }

    /**
     * Whether weak references are followed.
     */
    public boolean getReferenceOptions() {
        return weakCheckBox.isSelected();
    }

    public boolean stopsAtStaticFields() {
        return stopAtClassesCheckBox.isSelected();
    }
}
