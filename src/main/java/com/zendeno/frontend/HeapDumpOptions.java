/*
 * Options dialog for heap dump analysis with two check boxes, both selected at start. The
 * retained-size box is enabled only while the removal box is selected: setupComponents sets this
 * once, and HeapDumpOptionsListener repeats it on each click of the removal box. getOptions
 * enforces the same dependency, so a checked but disabled retained-size box is ignored.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DescriptionText;
import com.welneria.framework.gui.GroupPanel;
import com.welneria.framework.gui.SwingHelper;
import com.zendeno.core.options.AnalysisOptions;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class HeapDumpOptions extends ButtonDialog {
    public static final String SAVING_KEY = "zendeno.sessions.saving";

    private static final int DIALOG_WIDTH = 430;

    private JCheckBox removeUnreferencedCheckBox;
    private JCheckBox calculateRetainedSizesCheckBox;

    public HeapDumpOptions(SessionFrame sessionFrame) {
        super(sessionFrame.getParentWindow());
        initDialog();
    }

    /**
     * Returns null when the dialog was canceled. Otherwise it returns the current state of both
     * check boxes, requesting retained sizes only while removal is selected.
     */
    public AnalysisOptions getOptions() {
        if (isCanceled()) {
            return null;
        } else {
            boolean removeUnreferenced = removeUnreferencedCheckBox.isSelected();
            // Example: with removal cleared and the retained-size box still checked, this yields
            // AnalysisOptions(false, false).
            boolean calculateRetainedSizes = removeUnreferenced && calculateRetainedSizesCheckBox.isSelected();

            return new AnalysisOptions(removeUnreferenced, calculateRetainedSizes);
        }
    }

    @Override
    protected String getDialogTitle() {
        return "Heap Dump Analysis Options";
    }

    @Override
    protected String getHelpId() {
        return SAVING_KEY;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        removeUnreferencedCheckBox = new JCheckBox("Remove unreferenced and weakly referenced objects", true);
        calculateRetainedSizesCheckBox = new JCheckBox("Calculate retained sizes", true);
        // Called after both boxes exist, since it reads one and enables the other.
        updateRetainedSizeEnabled();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        // Only the removal box needs a listener; toggling the retained-size box changes nothing
        // else in the dialog.
        removeUnreferencedCheckBox.addActionListener(new HeapDumpOptionsListener(this));
    }

    final void updateRetainedSizeEnabled() {
        calculateRetainedSizesCheckBox.setEnabled(removeUnreferencedCheckBox.isSelected());
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(createOverheadPanel());
        return panel;
    }

    private JPanel createOverheadPanel() {
        // Four rows hold the two check boxes and their descriptions, with 6 pixel gaps inside each
        // pair and 8 between the pairs.
        JPanel panel = new GroupPanel(new MigLayout("insets 0, wrap", "[grow]", "[]6[]8[]6[]"));
        panel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Overhead Options"),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));


        panel.add(removeUnreferencedCheckBox);
        panel.add(new DescriptionText("All objects that are only referenced " +
            "through soft, weak or phantom references as well as objects that are queued for finalization " +
            "will be removed from the heap snapshot. This is required for the retained size calculation.").createComponent(),
            "growx, gapleft " + INDENT);

        panel.add(calculateRetainedSizesCheckBox);
        // The second description is bound to the retained-size box's enabled state, so it follows
        // the box when removal is cleared.
        panel.add(SwingHelper.bindEnabled(new DescriptionText("You can choose not to calculate retained sizes in order " +
                "to save memory and speed up the heap dump calculation. " +
                "The \"Biggest objects\" view will not be available in that case.").createComponent(),
            calculateRetainedSizesCheckBox), "growx, gapleft " + INDENT);

        return panel;
    };

    @Override
    protected int getInitialWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getInitialHeight() {
        return -1;
    }
}
