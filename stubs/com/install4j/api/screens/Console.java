// Stand-in for the installer runtime's console interface used by the wizard pages' console mode.
package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

public interface Console {
    void println();

    void println(String text);

    /**
     * Asks for a line of text; an empty answer gives the default value.
     */
    String askString(String question, String defaultValue) throws UserCanceledException;
}
