/*
 * Defines the controller's console menu entries with the labels shown for them. getOptions and
 * fromIndex both follow the declaration order of values(), so the position of a chosen label maps
 * back to its constant.
 */
package com.zendeno.frontend.attach;

/**
 * The entries of the controller's console menu, in menu order.
 */
public enum MenuOperation {
    START_RECORDING("Start recording"),
    STOP_RECORDING("Stop recording"),
    ENABLE_TRIGGERS("Enable triggers"),
    DISABLE_TRIGGERS("Disable triggers"),
    HEAP_DUMP("Trigger heap dump"),
    THREAD_DUMP("Trigger thread dump"),
    BOOKMARK("Add bookmark"),
    SAVE_SNAPSHOT("Save snapshot"),
    QUIT("Quit");

    private String label;

    MenuOperation(String label) {
        this.label = label;
    }

    public static String[] getOptions() {
        return Options.of(values());
    }

    /**
     * Any index outside 0 to 8 throws ArrayIndexOutOfBoundsException, and reordering the constants
     * changes which operation each index selects.
     */
    public static MenuOperation fromIndex(int index) {
        return values()[index];
    }

    public String toString() {
        return label;
    }

    /**
     * The labels of enum constants, for the console prompts.
     */
    static class Options {
        static String[] of(Enum[] values) {
            String[] result = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = values[i].toString();
            }
            return result;
        }
    }
}
