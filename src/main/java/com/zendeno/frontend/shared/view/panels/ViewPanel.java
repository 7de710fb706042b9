package com.zendeno.frontend.shared.view.panels;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * A panel shown in the heap walker in place of its screens, with buttons for actions of the view.
 */
public abstract class ViewPanel extends JPanel {
    private final HeapWalkerView view;

    protected ViewPanel(HeapWalkerView view) {
        this.view = view;
    }

    /**
     * Subclasses enable or disable all their action buttons together.
     */
    public abstract void setButtonsEnabled(boolean enabled);

    protected JButton createButton(BaseAction action, boolean showText) {
        return action.createButton(showText);
    }
}
