/*
 * Two trigger group actions whose toString returns a readable label.
 */
package com.zendeno.frontend;

enum TriggerGroupAction {
    ENABLE("Enable trigger groups"),
    DISABLE("Disable trigger groups");

    private String label;

    TriggerGroupAction(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
