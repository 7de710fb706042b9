package com.zendeno.frontend.calltree.icon;

/**
 * Receives the commands of parameterized tree actions, with the parameter of the action.
 */
public interface TreeCommandTarget {

    /**
     * What the parameter holds depends on the action that sends it.
     */
    void execute(Object parameter);
}
