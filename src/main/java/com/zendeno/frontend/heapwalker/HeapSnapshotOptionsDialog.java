/*
 * Collects heap snapshot options in a dialog with two tabs: heap dump choices (selecting recorded
 * objects) and overhead choices (removing weakly referenced objects, retained sizes, primitive
 * data). buildComponents creates every widget, createContent places them in the tabs and
 * addListeners wires the remove-weak checkbox, so the widgets must exist before those two run.
 * Callers read the choices through the is...Selected getters and can preset the recorded-objects
 * choice with setAllocationsAvailable and setSelectRecorded. The retained sizes checkbox is
 * enabled only while remove-weak is selected, and it is kept in step both on each toggle and each
 * time the dialog is shown.
 */
package com.zendeno.frontend.heapwalker;

import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.WrappingLabel;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.views.common.dialogs.BaseOptionsDialog;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

public class HeapSnapshotOptionsDialog extends BaseOptionsDialog {
    private static final String RETAINED_SIZE_SUFFIX = " This is required for the retained size calculation.";
    public static final String REMOVE_UNREFERENCED_TEXT = "All objects that are completely unreferenced, objects that are only referenced through soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot. This is required for the retained size calculation.";

    public static final String REMOVE_WEAK_TEXT = "All objects that are only referenced through soft, weak or phantom references as well as objects that are queued for finalization will be removed from the heap snapshot. This is required for the retained size calculation.";

    public static final String RETAINED_SIZE_DISABLED_TEXT = "You can choose not to calculate retained sizes in order to save memory and speed up the heap dump calculation. The \"Biggest objects\" view will not be available in that case.";
    private static final String INITIAL_SHOW_TEXT = "Initially, the heap walker will show only those objects that have been recorded in the dynamic memory view section.";
    /**
     * Appended to INITIAL_SHOW_TEXT by updateTexts when the session category is not LAUNCH.
     */
    private static final String ATTACH_MODE_NOTE = " Note that array allocations have not been recorded, because you are profiling in attach mode.";

    private static final String SETTINGS_KEY = "zendeno.views.heapwalker.options";
    private static final int UNSET_HEIGHT = -1;
    private static final int DEFAULT_WIDTH = 460;

    private JTabbedPane tabs;
    private JCheckBox selectRecordedCheckBox;
    private WrappingLabel recordedNote;
    private JCheckBox removeWeakCheckBox;
    private WrappingLabel unreferencedNote;
    private JCheckBox recordPrimitiveCheckBox;
    private JCheckBox retainedSizesCheckBox;
    private JLabel attachWarningLabel;
    private WrappingLabel unreferencedInfo;

    public HeapSnapshotOptionsDialog(SessionFrame frame) {
        super(frame, "Heap Snapshot Options");
    }

    /**
     * With no recorded allocations the checkbox is disabled and also deselected, so
     * isSelectRecordedSelected reports false even if it was checked before. The tooltip explains
     * the disabled state and is removed again when allocations become available.
     */
    public void setAllocationsAvailable(boolean alloc) {
        selectRecordedCheckBox.setEnabled(alloc);
        if (!alloc) {
            selectRecordedCheckBox.setSelected(false);
            selectRecordedCheckBox.setToolTipText("No allocations have been recorded in the dynamic memory views");
        }
        else {
            selectRecordedCheckBox.setToolTipText(null);
        }
    }

    public boolean isRemoveWeakSelected() {
        return removeWeakCheckBox.isSelected();
    }

    public boolean isSelectRecordedSelected() {
        return selectRecordedCheckBox.isSelected();
    }

    public boolean isRecordPrimitiveSelected() {
        return recordPrimitiveCheckBox.isSelected();
    }

    public void setSelectRecorded(boolean selectRecorded) {
        selectRecordedCheckBox.setSelected(selectRecorded);
    }

    public boolean isRetainedSizesSelected() {
        return retainedSizesCheckBox.isSelected();
    }

    @Override
    protected int getDefaultHeight() {
        return -1;
    }

    /**
     * True when the session manager reports the JVMTI11 profiling interface. onVisibilityChanged
     * uses it to show the primitive data checkbox only for that interface.
     */
    private boolean isJvmti11() {
        return getSessionFrame().getSessionManager().getState() == com.zendeno.core.session.ProfilingInterface.JVMTI11;
    }

    @Override
    protected int getDefaultWidth() {
        return 460;
    }

    @Override
    protected boolean isResizable() {
        return false;
    }

    @Override
    protected void buildComponents() {
        // createContent, addListeners and every getter dereference the fields assigned below, so
        // they rely on this method having run first.
        super.buildComponents();
        tabs = new JTabbedPane();
        selectRecordedCheckBox = new JCheckBox("Select recorded objects", false);
        selectRecordedCheckBox.setName("selectRecorded");
        recordedNote = new WrappingLabel();
        recordedNote.applyHintStyle();
        // Starts with empty text; updateTexts sets the label at the end of this method.
        removeWeakCheckBox = new JCheckBox("", true);
        // This initial text is replaced by REMOVE_WEAK_TEXT when updateTexts runs at the end of
        // this method.
        unreferencedNote = new WrappingLabel(REMOVE_UNREFERENCED_TEXT);
        unreferencedNote.applyHintStyle();
        recordPrimitiveCheckBox = new JCheckBox("Record primitive data", true);
        retainedSizesCheckBox = new JCheckBox("Calculate retained sizes", true);
        attachWarningLabel = new JLabel(Dialogs.HINT_ICON);
        unreferencedInfo = new WrappingLabel();
        unreferencedInfo.setText("Unreferenced objects are not shown by the heap walker. The dynamic memory views can therefore show higher instance counts.");
        updateTexts();
    }

    /**
     * Runs from buildComponents and again on every show, so the recorded-objects note follows the
     * current session. For example, a session whose category is not LAUNCH shows INITIAL_SHOW_TEXT
     * followed by ATTACH_MODE_NOTE, while a LAUNCH session shows INITIAL_SHOW_TEXT alone.
     */
    private void updateTexts() {
        removeWeakCheckBox.setText("Remove weakly referenced objects");
        unreferencedNote.setText(REMOVE_WEAK_TEXT);
        if (getSessionFrame().getSession().getSessionType().getCategory() != com.zendeno.config.session.SessionCategory.LAUNCH) {
            recordedNote.setText(INITIAL_SHOW_TEXT + ATTACH_MODE_NOTE);
        }
        else {
            recordedNote.setText(INITIAL_SHOW_TEXT);
        }
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // Each toggle of remove-weak re-evaluates whether retained sizes can be chosen.
        removeWeakCheckBox.addActionListener(new RetainedSizeToggleListener(this));
    }

    /**
     * Package-private so RetainedSizeToggleListener can call it. Deselecting remove-weak only
     * disables the retained sizes checkbox and leaves its selection as it was.
     */
    final void updateRetainedSizesEnabled() {
        retainedSizesCheckBox.setEnabled(removeWeakCheckBox.isSelected());
    }

    @Override
    protected JComponent createContent() {
        tabs.addTab("Heap Dump Options", createHeapDumpPanel());
        tabs.addTab("Overhead Options", createOverheadPanel());
        return tabs;
    }

    private JPanel createHeapDumpPanel() {
        // A single growing column; wrap gives every added component its own row.
        JPanel p = new JPanel(new MigLayout("insets 15, wrap", "[grow]", "[][]"));
        p.add(selectRecordedCheckBox);
        // The note is indented by the checkbox width so it lines up under the checkbox text, and
        // the push gap after this row sends the following rows toward the bottom.
        p.add(SwingHelper.bindEnabled(recordedNote, selectRecordedCheckBox), "growx, wrap push, gapleft " + SwingHelper.checkBoxWidth);
        // split keeps the icon and the info text in one cell; hidemode 2 collapses either one,
        // together with its gaps, when it is hidden.
        p.add(attachWarningLabel, "aligny top, hidemode 2, split");
        p.add(unreferencedInfo, "gapleft 5, growx, hidemode 2");
        SwingHelper.makeTransparentIfNeeded(p);
        return p;
    }

    private JPanel createOverheadPanel() {
        // The unrel row gap separates the remove-weak pair from the retained sizes pair.
        JPanel p = new JPanel(new MigLayout("insets 15, wrap", "[grow]", "[][]unrel[][]"));
        p.add(removeWeakCheckBox);
        p.add(unreferencedNote, "growx, gapleft " + SwingHelper.checkBoxWidth);
        p.add(retainedSizesCheckBox);
        p.add(SwingHelper.bindEnabled(new WrappingLabel(RETAINED_SIZE_DISABLED_TEXT).applyHintStyle(), retainedSizesCheckBox), "growx, gapleft " + SwingHelper.checkBoxWidth);
        // Visibility is decided on every show in onVisibilityChanged, and hidemode 2 collapses the
        // row when the checkbox is hidden.
        p.add(recordPrimitiveCheckBox, "hidemode 2");
        SwingHelper.makeTransparentIfNeeded(p);
        return p;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Each show resets to the first tab and refreshes visibility, enabled state and texts from
        // the current session before sizing and placing the dialog, because the session state can
        // differ between shows.
        if (visible) {
            tabs.setSelectedIndex(0);
            boolean jvmti11 = isJvmti11();
            recordPrimitiveCheckBox.setVisible(jvmti11);
            attachWarningLabel.setVisible(true);
            unreferencedInfo.setVisible(true);
            updateRetainedSizesEnabled();
            updateTexts();
            updateSize();
            updateLocation();
        }
        // Base handling runs after the refresh, both when showing and when hiding.
        super.onVisibilityChanged(visible);
    }

    @Override
    protected String getHelpTopic() {
        return null;
    }

    @Override
    protected String getSettingsKey() {
        return SETTINGS_KEY;
    }
}
