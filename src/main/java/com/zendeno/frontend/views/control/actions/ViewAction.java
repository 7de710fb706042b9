package com.zendeno.frontend.views.control.actions;

import com.welneria.framework.gui.BaseAction;

import java.awt.event.ActionEvent;

/**
 * An action on the view of a controller. Subclasses bring their state up to date in refresh.
 */
public abstract class ViewAction extends BaseAction {
    private ViewController controller;

    public ViewAction(ViewController controller) {
        this.controller = controller;
    }

    public ViewController getController() {
        return controller;
    }

    public abstract void refresh();

    protected abstract void performAction();

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every action event runs performAction; refresh is not called here.
        performAction();
    }
}
