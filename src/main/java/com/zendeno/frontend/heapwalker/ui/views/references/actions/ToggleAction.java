/*
 * Keeps the on/off state in its own toggle button model, not in the action's values. Buttons and
 * menu items that share this model switch together. actionPerformed only runs the callback, which
 * can read the new state through isSelected.
 */
package com.zendeno.frontend.heapwalker.ui.views.references.actions;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * An option that is switched on and off; menu items and buttons share its button model.
 */
public class ToggleAction extends BaseAction {
    /**
     * Created here and never replaced, so the model that getButtonModel hands out stays the same
     * for the whole life of the action.
     */
    private final ButtonModel buttonModel = new JToggleButton.ToggleButtonModel();
    private final Runnable onChange;

    public ToggleAction(String name, String description, Runnable onChange) {
        this.onChange = onChange;
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, description);
    }

    public ButtonModel getButtonModel() {
        return buttonModel;
    }

    public boolean isSelected() {
        return buttonModel.isSelected();
    }

    public void actionPerformed(ActionEvent e) {
        onChange.run();
    }
}
