package com.welneria.framework.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;

/**
 * Recently entered values under a key, most recent first, for editable combo boxes. Lists with
 * the same key are shared while the application runs.
 */
public class HistoryList {
    private static final int MAX_ENTRIES = 10;
    /**
     * Lists are never removed, so a key keeps its history for the whole run.
     */
    private static final Map lists = new HashMap();

    private final List entries = new ArrayList();

    public static synchronized HistoryList forKey(String key) {
        HistoryList list = (HistoryList) lists.get(key);
        if (list == null) {
            list = new HistoryList();
            lists.put(key, list);
        }
        return list;
    }

    /**
     * An editable combo box offering the entries, showing the most recent one.
     */
    public JComboBox createComboBox() {
        // Built from a copy of the entries; values added later do not appear in combo boxes
        // already created.
        JComboBox comboBox = new JComboBox(entries.toArray());
        comboBox.setEditable(true);
        return comboBox;
    }

    /**
     * Moves the value to the top; the oldest entries drop out beyond ten.
     */
    public void addEntry(String value) {
        // Removing first keeps each value once: adding "b" to [a, b, c] gives [b, a, c].
        entries.remove(value);
        entries.add(0, value);
        while (entries.size() > MAX_ENTRIES) {
            entries.remove(entries.size() - 1);
        }
    }
}
