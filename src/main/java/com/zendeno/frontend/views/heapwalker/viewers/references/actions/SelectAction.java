package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

/**
 * Switches the details of the rows of a reference view, such as sizes and object ids, on or off.
 */
public class SelectAction extends BaseAction {
    private final AbstractReferenceView view;
    private final ButtonModel toggleModel = new JToggleButton.ToggleButtonModel();

    public SelectAction(AbstractReferenceView view) {
        this.view = view;
        putValue(NAME, "Show Details");
        putValue(SHORT_DESCRIPTION, "Show the sizes and ids of the objects");
    }

    public ButtonModel getToggleModel() {
        return toggleModel;
    }

    public void actionPerformed(ActionEvent e) {
        view.setActive(toggleModel.isSelected());
        view.updateSelection();
    }
}
