package com.zendeno.frontend.heapwalker;

/**
 * One step in the object set history of the heap walker: how an object set was selected, e.g.
 * "Class" with the description "java.lang.String".
 */
public class ObjectSelection {
    private final String title;
    private final String description;

    public ObjectSelection(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String toString() {
        // An empty description leaves just the title, with no dangling colon; a null description
        // throws here, so it must not be null.
        return description.length() > 0 ? title + ": " + description : title;
    }
}
