package com.zendeno.frontend.attach;

/**
 * Whether the controller switches all triggers or the triggers of some groups.
 */
public enum TriggerType {
    ALL("All triggers", "enableTriggers"),
    GROUPS("Trigger groups", "enableTriggerGroup");

    private String label;
    private String operation;

    TriggerType(String label, String operation) {
        this.label = label;
        this.operation = operation;
    }

    public static String[] getOptions() {
        return MenuOperation.Options.of(values());
    }

    /**
     * @return null for an index outside the options, as for an empty answer
     */
    public static TriggerType fromIndex(int index) {
        return index >= 0 && index < values().length ? values()[index] : null;
    }

    /**
     * The enable flag; for groups the group ID is appended per call.
     */
    public MBeanParams getParams(boolean enable) {
        // A new instance per call, so appending a group ID with withParam leaves other calls
        // untouched. Enabling and disabling use the same operation; only the flag differs.
        return MBeanParams.ofBoolean(enable);
    }

    public String getOperation() {
        return operation;
    }

    public String toString() {
        return label;
    }
}
