package com.zendeno.frontend.ui.components.tree;

import com.zendeno.config.filters.ClassFilter;
import com.zendeno.config.filters.FilterType;

import javax.swing.JComboBox;

/**
 * Chooses the classes a tree is restricted to: all classes, or a package or class pattern such as
 * "com.acme.*" that the user types.
 */
public class ClassFilterComboBox extends JComboBox {

    /**
     * Key of the filter in the view settings and in the command line export options.
     */
    public static final String SETTINGS_KEY = "filteredclasses";

    private static final String ALL_CLASSES = "All classes";

    public ClassFilterComboBox() {
        // The list holds only the "All classes" entry; any other choice is typed, since the box is
        // editable.
        super(new Object[] {ALL_CLASSES});
        setEditable(true);
    }

    /**
     * Selects a pattern; null leaves the selection as it is. A pattern that is not a class or
     * package name, for example "com acme", is refused.
     */
    public boolean selectFilter(String pattern) {
        if (pattern == null) {
            return true;
        }
        // Accepts "com.acme", "com.acme.*" and "Outer$Inner". Refuses "com acme", a lone "*" and
        // "com..acme". \w also allows digits and underscores.
        if (!pattern.matches("[\\w$]+(\\.[\\w$]+)*(\\.\\*)?")) {
            return false;
        }
        setSelectedItem(pattern);
        return true;
    }

    /**
     * The filter of the selected pattern, or null for all classes.
     */
    public ClassFilter getClassFilter() {
        Object selected = getSelectedItem();
        // A blank typed pattern means all classes, the same as the first entry.
        if (selected == null || ALL_CLASSES.equals(selected) || selected.toString().trim().length() == 0) {
            return null;
        }
        ClassFilter filter = new ClassFilter();
        filter.setType(FilterType.INCLUSIVE);
        // Trimmed, so spaces around a typed pattern do not reach the filter.
        filter.setPattern(selected.toString().trim());
        return filter;
    }
}
