package com.welneria.framework.gui.toolbar;

/**
 * Title of a group of buttons on the main tool bar, with a description shown as tool tip.
 */
public class ToolbarHeader {
    private final String title;
    /**
     * May stay null; the header label then has no tool tip.
     */
    private String description;

    public ToolbarHeader(String title) {
        this.title = title;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ToolbarHeader setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
