/*
 * Runs heap inspections on the current object set and turns their results into new object sets.
 * The user picks an inspection from a fixed list. runInspection sends a request whose answer
 * arrives through InspectionCallback, and showResult handles it. A single object set is used at
 * once, while groups fill a second list, from which useSelectedGroup takes one. Both paths go
 * through useObjectSet, which labels the new set with the inspection's name and opens the
 * references screen. objectSetChanged clears the previous result.
 */
package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.core.analysis.ObjectGroup;
import com.zendeno.core.analysis2.HeapHintType;
import com.zendeno.core.comm.response.HeapDumpResponse;
import com.zendeno.core.model.inspection.heap.type.InspectionDescriptor;
import com.zendeno.core.model.result.GroupedResult;
import com.zendeno.core.model.result.ObjectSetResult;
import com.zendeno.core.model.result.ResultGroup;
import com.zendeno.core.model.result.UnavailableResult;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Inspections of the current object set, such as objects retained by inner classes. An inspection
 * gives an object set or groups of objects, each of which can become the next object set.
 */
public class InspectionsScreen extends HeapWalkerScreen {
    /**
     * INSPECTIONS and NAMES are parallel arrays: list index i runs INSPECTIONS[i] and is labelled
     * NAMES[i], so they must keep the same length and order.
     */
    private static final HeapHintType[] INSPECTIONS = {HeapHintType.RETAINED_BY_INNER_CLASS, HeapHintType.MANY_INCOMING_REFERENCES,
            HeapHintType.SELF_REFERENCING_OBJECTS, HeapHintType.NULL_FIELDS, HeapHintType.WEAKLY_REFERENCED};
    private static final String[] NAMES = {"Objects retained by inner classes", "Objects with many incoming references",
            "Self-referencing objects", "Fields with null values", "Weakly referenced objects"};

    /**
     * The list is built from NAMES, so its selected index indexes both arrays.
     */
    private final JList inspectionList = new JList(NAMES);
    private final DefaultListModel groupModel = new DefaultListModel();
    private final JList groupList = new JList(groupModel);
    private final JLabel resultLabel = new JLabel(" ");
    private final InspectionAction runAction;
    private final InspectionAction useAction;
    /**
     * The index of the inspection last run, -1 before any run. useObjectSet reads it to build the
     * selection label.
     */
    private int runIndex = -1;

    public InspectionsScreen(HeapWalkerView heapWalker) {
        super(heapWalker, HeapWalkerView.SCREEN_INSPECTIONS, "Inspections");
        setLayout(new BorderLayout());
        inspectionList.setName("inspections");
        groupList.setName("inspectionGroups");
        runAction = new InspectionAction(this, true);
        useAction = new InspectionAction(this, false);
        inspectionList.addListSelectionListener(runAction);
        groupList.addListSelectionListener(useAction);

        JPanel left = new JPanel(new BorderLayout());
        left.add(new JScrollPane(inspectionList), BorderLayout.CENTER);
        left.add(new JButton(runAction), BorderLayout.SOUTH);
        JPanel right = new JPanel(new BorderLayout());
        right.add(resultLabel, BorderLayout.NORTH);
        right.add(new JScrollPane(groupList), BorderLayout.CENTER);
        right.add(new JButton(useAction), BorderLayout.SOUTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right), BorderLayout.CENTER);
    }

    public JList getInspectionList() {
        return inspectionList;
    }

    JList getGroupList() {
        return groupList;
    }

    public void objectSetChanged() {
        groupModel.clear();
        resultLabel.setText(" ");
    }

    public void screenShown() {
    }

    /**
     * Runs the selected inspection on the current object set.
     */
    void runInspection() {
        // Stored before the check, so the label of a later result follows the latest run.
        runIndex = inspectionList.getSelectedIndex();
        if (runIndex < 0) {
            return;
        }
        // Old groups are cleared before the request, so results of two runs do not mix in the
        // list.
        groupModel.clear();
        resultLabel.setText("Running the inspection ...");
        HeapWalkerView view = getHeapWalker();
        view.getSessionManager().requestDatasetCallback(new InspectionDescriptor(view.getObjectSet().getId(), INSPECTIONS[runIndex]),
                new InspectionCallback(this));
    }

    /**
     * Shows the result of the inspection: a single object set becomes the next object set, groups
     * are listed.
     */
    void showResult(Object result) {
        // A plain object set result skips the group list and becomes the next object set at once,
        // with an empty group label.
        if (result instanceof ObjectSetResult) {
            resultLabel.setText(" ");
            useObjectSet(((ObjectSetResult)result).getDataSet(), "");
        } else if (result instanceof GroupedResult) {
            GroupedResult grouped = (GroupedResult)result;
            // The result's own message wins; without one, three groups show "3 groups".
            resultLabel.setText(grouped.getMessage() != null ? grouped.getMessage() : grouped.getGroups().size() + " groups");
            for (Iterator i = grouped.getGroups().iterator(); i.hasNext(); ) {
                groupModel.addElement(new InspectionGroup((ResultGroup)i.next()));
            }
        } else if (result instanceof UnavailableResult) {
            resultLabel.setText(((UnavailableResult)result).getMessage());
        } else {
            // The fallback covers the error strings set by InspectionCallback and any other result
            // type.
            resultLabel.setText(String.valueOf(result));
        }
    }

    void useSelectedGroup() {
        // getSelectedValue returns null when nothing is selected, and then nothing happens.
        InspectionGroup group = (InspectionGroup)groupList.getSelectedValue();
        if (group != null) {
            useObjectSet(group.getGroup().getDataSet(), group.getGroup().getLabel());
        }
    }

    private void useObjectSet(ObjectGroup objects, String label) {
        // The label is the inspection name, plus ": " and the group label when there is one, as in
        // "Self-referencing objects: label". Without a group label, only the name is used.
        getHeapWalker().showObjectSet(new HeapDumpResponse(objects), new ObjectSelection("Inspection", NAMES[runIndex] + (label.length() > 0 ? ": " + label : "")),
                HeapWalkerView.SCREEN_REFERENCES);
    }
}
