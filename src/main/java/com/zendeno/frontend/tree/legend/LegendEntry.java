package com.zendeno.frontend.tree.legend;

import javax.swing.Icon;

/**
 * Single entry in the legend
 */
public class LegendEntry {

    private String label;
    private Icon icon;
    private Object value;
    private String description;
    private String helpText;

    /**
     * The icon is used both as the lookup value and as the displayed icon.
     */
    public static LegendEntry ofIcon(Icon icon, String description, String helpText) {
        return new LegendEntry(icon, description, helpText).withIcon(icon);
    }

    /**
     * The text is used both as the lookup value and as the displayed label.
     */
    public static LegendEntry ofText(String text, String description, String helpText) {
        return new LegendEntry(text, description, helpText).withLabel(text);
    }

    private LegendEntry(Object value, String description, String helpText) {
        // A LegendValueSource is replaced by its key, so the entry matches the same values as the
        // tree nodes.
        if (value instanceof LegendValueSource) {
            this.value = ((LegendValueSource) value).getValue();
        } else {
            this.value = value;
        }
        this.description = description;
        this.helpText = helpText;
    }

    /**
     * Defaults to 0; entries with equal order are sorted by the property comparison.
     */
    private int order;

    /**
     * Value used to identify the legend entry. Matches the value returned by {@link LegendValueSource#getValue()}.
     *
     * @return Key of the legend entry
     */
    public Object getValue() {
        return value;
    }

    /**
     * Overrides the lookup key; it must match values placed in highlight sets by equals and
     * hashCode.
     */
    public LegendEntry withValue(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Description of the legend entry. Will be displayed next to the entry label in the legend.
     *
     * @return Description of the legend entry
     */
    public String getDescription() {
        return description;
    }

    public String getHelpText() {
        return helpText;
    }

    public LegendEntry withLabel(String label) {
        this.label = label;
        return this;
    }

    /**
     * Label to display for the legend entry. Can be null.
     *
     * @return Label or null
     */
    public String getLabel() {
        return label;
    }

    /**
     * Icon to display for the legend entry. Can be null.
     *
     * @return Icon or null
     */
    public Icon getIcon() {
        return icon;
    }

    public LegendEntry withIcon(Icon icon) {
        this.icon = icon;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public LegendEntry withOrder(int entryOrder) {
        this.order = entryOrder;
        return this;
    }
}
