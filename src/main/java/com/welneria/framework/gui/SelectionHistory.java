package com.welneria.framework.gui;

import java.util.HashMap;
import java.util.Map;

/**
 * The last choice made under a key, so that a new selector with the same key starts with it.
 * Histories with the same key are shared while the application runs.
 */
public class SelectionHistory {
    private static final Map histories = new HashMap();

    private Object selection;

    /**
     * Synchronized because the plain HashMap is shared by all callers; the same key always yields
     * the same instance, so a choice made under it is seen everywhere.
     */
    public static synchronized SelectionHistory forKey(String key) {
        SelectionHistory history = (SelectionHistory) histories.get(key);
        if (history == null) {
            history = new SelectionHistory();
            histories.put(key, history);
        }
        return history;
    }

    /**
     * The last choice, or null if none was made.
     */
    public Object getSelection() {
        return selection;
    }

    public void select(Object selection) {
        this.selection = selection;
    }
}
