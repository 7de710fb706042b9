package com.zendeno.core.model.view;

/**
 * Which objects an allocation view shows: live objects, garbage collected objects or both.
 */
public enum ViewMode implements NamedOption {
    /**
     * Each option name is the lower-case constant name: LIVE is "live".
     */
    LIVE("live"),
    GC("gc"),
    ALL("all");

    private final String optionName;

    ViewMode(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }
}
