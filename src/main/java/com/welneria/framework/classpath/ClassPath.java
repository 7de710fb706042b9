package com.welneria.framework.classpath;

import java.util.ArrayList;
import java.util.List;

/**
 * The directories and archives of a class path, in order.
 */
public class ClassPath {
    private final List entries = new ArrayList();

    public void addEntry(ClassPathEntry entry) {
        entries.add(entry);
    }

    /**
     * Returns the live list, so changes made by callers change this class path.
     */
    public List getEntries() {
        return entries;
    }
}
