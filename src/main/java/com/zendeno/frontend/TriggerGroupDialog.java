/*
 * List selection dialog for picking trigger group IDs, with a radio pair choosing whether the
 * selected groups are enabled or disabled. The list is unsorted, allows several selected intervals
 * and returns false from isEmptySelectionAllowed. isEnableSelected reports the radio choice.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.EnumRadioGroup;
import com.welneria.framework.gui.ListSelectionDialog;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class TriggerGroupDialog extends ListSelectionDialog {
    private static final String ENABLE_DISABLE_KEY = "zendeno.sessions.triggers.enableDisable";

    private static final int DIALOG_WIDTH = 350;
    private static final int DIALOG_HEIGHT = 350;

    private EnumRadioGroup groupSelector;

    public TriggerGroupDialog(SessionFrame sessionFrame) {
        super(sessionFrame.getParentWindow(), null, "Select Trigger Group IDs",
            "Available trigger group IDs:", DIALOG_WIDTH, DIALOG_HEIGHT);
    }

    /**
     * Needs setupComponents to have created groupSelector; true only when the ENABLE button is
     * selected.
     */
    public boolean isEnableSelected() {
        return groupSelector.getSelectedValue() == TriggerGroupAction.ENABLE;
    }

    @Override
    protected boolean isSortingEnabled() {
        return false;
    }

    @Override
    protected int getSelectionMode() {
        return ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;
    }

    @Override
    protected String getHelpId() {
        return ENABLE_DISABLE_KEY;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        groupSelector = new EnumRadioGroup(TriggerGroupAction.values());
    }

    @Override
    protected String getExtraRowConstraints() {
        // One extra row per radio button, with a zero gap between them so the pair sits together.
        return "[]0[]";
    }

    @Override
    protected void addExtraComponents(JPanel panel) {
        panel.add(groupSelector.getButton(TriggerGroupAction.ENABLE));
        panel.add(groupSelector.getButton(TriggerGroupAction.DISABLE));
    }

    @Override
    protected boolean isEmptySelectionAllowed() {
        return false;
    }
}
