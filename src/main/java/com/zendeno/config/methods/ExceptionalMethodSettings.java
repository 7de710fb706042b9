package com.zendeno.config.methods;

import java.util.ArrayList;
import java.util.List;

/**
 * The exceptional methods of a session: methods whose calls are shown separately.
 */
public class ExceptionalMethodSettings {

    /**
     * setMethods keeps the given list itself, so later changes by the caller show here.
     */
    private List methods = new ArrayList();

    /**
     * @return the {@link ExceptionalMethod}s
     */
    public List getMethods() {
        return methods;
    }

    public void setMethods(List methods) {
        this.methods = methods;
    }
}
