package com.welneria.framework.gui.list.action;

import com.welneria.framework.gui.BaseAction;

/**
 * An action on the elements of a list panel.
 */
public abstract class ListAction extends BaseAction {
}
