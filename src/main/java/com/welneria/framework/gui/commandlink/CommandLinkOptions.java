/*
 * Holds the settings of a command link dialog: the list of links plus an optional title, question
 * and message. The setters return this, so a caller can chain them after the constructor.
 */
package com.welneria.framework.gui.commandlink;

import java.util.List;

/**
 * The command links of a dialog with its title, question and message.
 */
public class CommandLinkOptions {
    private final List links;
    private String title;
    private String question;
    private String message;

    /**
     * The list is stored as given, so later changes to it by the caller show up through getLinks.
     */
    public CommandLinkOptions(List links) {
        this.links = links;
    }

    public List getLinks() {
        return links;
    }

    public String getTitle() {
        return title;
    }

    public CommandLinkOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getQuestion() {
        return question;
    }

    public CommandLinkOptions setQuestion(String question) {
        this.question = question;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public CommandLinkOptions setMessage(String message) {
        this.message = message;
        return this;
    }
}
