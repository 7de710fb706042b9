/*
 * The "Open Snapshots" tab. It offers two radio buttons in one group: open a single snapshot,
 * which is selected by default, or compare several. Each button has a description indented under
 * it. getSelectedType turns the choice into a ResultType. In snapshot mode a deferred
 * SnapshotOpener confirms the single-snapshot choice at once.
 */
package com.zendeno.frontend.startcenter;

import com.jidesoft.swing.MultilineLabel;
import com.welneria.framework.gui.SwingHelper;

import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SnapshotPanel extends JvmPanelBase {
    JRadioButton singleButton;

    private JRadioButton compareButton;

    private ButtonGroup buttonGroup;

    private MultilineLabel singleDescription;

    private MultilineLabel compareDescription;

    public SnapshotPanel(com.zendeno.frontend.context.FrontendContext context, ActionListener listener) {
        super(context, listener);
        createComponents();
        layoutComponents();
    }

    public ResultType getSelectedType() {
        // Compare maps to TYPE_COMPARE_SNAPSHOTS. Any other state, including the default, maps to
        // TYPE_SNAPSHOT.
        return compareButton.isSelected() ? ResultType.TYPE_COMPARE_SNAPSHOTS : ResultType.TYPE_SNAPSHOT;
    }

    @Override
    protected boolean hasSelection() {
        // One option is always chosen, so this tab can always be confirmed.
        return true;
    }

    @Override
    public void onModeChanged(StartMode mode) {
        super.onModeChanged(mode);
        // Deferred so the tab switch made by openMode finishes before the dialog is confirmed.
        if (mode == StartMode.SNAPSHOT)
            SwingUtilities.invokeLater(new SnapshotOpener(this));
    }

    private void createComponents() {
        singleButton = new JRadioButton("Open a single saved snapshot", true);
        singleButton.setName("single");
        compareButton = new JRadioButton("Compare multiple snapshots");
        compareButton.setName("compare");
        buttonGroup = new ButtonGroup();
        buttonGroup.add(singleButton);
        buttonGroup.add(compareButton);
        singleDescription = new MultilineLabel();
        singleDescription.setText("Use this option to analyze a snapshot in detail. All views are available just like " +
                "for a live profiling session.");
        compareDescription = new MultilineLabel();
        compareDescription.setText("Use this option to compare certain aspects of different snapshots. " +
                "ZendeNo will switch to the snapshot comparison window.");
    }

    private void layoutComponents() {
        // Four rows, button then description, with a larger unrelated gap between the two option
        // pairs.
        setLayout(new MigLayout("wrap", "[grow]", "[][]unrel[][]"));
        addOption(singleButton, singleDescription);
        addOption(compareButton, compareDescription);
    }

    private void addOption(JRadioButton button, MultilineLabel description) {
        add(button);
        // The indent equals the radio button width, so each description lines up with its button's
        // text.
        add(description, "growx, gapleft " + SwingHelper.radioButtonWidth);
    }
}
