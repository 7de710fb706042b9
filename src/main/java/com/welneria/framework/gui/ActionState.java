package com.welneria.framework.gui;

/**
 * State of an action that either starts something or changes what is running.
 */
public enum ActionState {
    /**
     * Declaration order sets ordinal() and the order of values().
     */
    START, CHANGE
}
