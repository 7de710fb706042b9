package com.welneria.framework.gui.commandlink;

/**
 * One choice of a command link dialog: a text, an optional description and the value returned
 * when it is chosen.
 */
public class CommandLink {
    private final String text;
    private String description;
    private Object value;
    private boolean isDefault;

    /**
     * A link whose value is its text.
     */
    public CommandLink(String text) {
        // The text doubles as the value returned when the link is chosen.
        this(text, text);
    }

    /**
     * A link showing the value's string form.
     */
    public CommandLink(Object value) {
        this(String.valueOf(value), value);
    }

    /**
     * The description stays null and isDefault stays false until they are set.
     */
    public CommandLink(String text, Object value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getDescription() {
        return description;
    }

    public CommandLink setDescription(String description) {
        this.description = description;
        return this;
    }

    public Object getValue() {
        return value;
    }

    public CommandLink setValue(Object value) {
        this.value = value;
        return this;
    }

    /**
     * Same as setValue; the setters return this so calls can be chained.
     */
    public CommandLink setResult(Object value) {
        return setValue(value);
    }

    public boolean isDefault() {
        return isDefault;
    }

    public CommandLink setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }
}
