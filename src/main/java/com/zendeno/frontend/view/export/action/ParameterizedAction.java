package com.zendeno.frontend.view.export.action;

import com.welneria.framework.gui.BaseAction;

/**
 * An action that carries a parameter for the command it performs.
 */
public abstract class ParameterizedAction extends BaseAction {
    private Object parameter;

    public ParameterizedAction(String name, Object parameter) {
        this.parameter = parameter;
        // NAME is the Swing action key whose value menus and buttons show as the label.
        putValue(NAME, name);
    }

    public Object getParameter() {
        return parameter;
    }
}
