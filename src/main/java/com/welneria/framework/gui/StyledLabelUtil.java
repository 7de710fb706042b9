package com.welneria.framework.gui;

import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;
import com.welneria.framework.gui.hyperlink.HyperlinkAction;

import java.util.List;

/**
 * Helpers for styled label markup such as "{bold text:b}".
 */
public class StyledLabelUtil {
    /**
     * Backslash, braces, colon and comma. The backslash is included so that an existing backslash
     * is escaped too.
     */
    private static final String SPECIAL = "\\{}:,";

    private StyledLabelUtil() {
    }

    /**
     * Escapes the characters that have a meaning in the markup, so the text shows as it is.
     */
    public static String escape(String text) {
        // Eight extra characters for escapes; the builder grows if more are needed.
        StringBuilder buf = new StringBuilder(text.length() + 8);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (SPECIAL.indexOf(c) >= 0) {
                buf.append('\\');
            }
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Sets the markup text on the label; the node is the object the text belongs to.
     */
    public static void applyStyledText(StyledLabel label, String markup, Object node) {
        StyledLabelBuilder.setStyledText(label, markup);
    }

    /**
     * Sets the markup text of a tree node, which may contain links, on the label.
     */
    public static void applyNodeText(StyledLabel label, String markup, Object node) {
        applyStyledText(label, markup, node);
    }

    /**
     * Appends the action's text as an underlined blue link and adds the action to the children.
     * An action with the same text from the old children is reused, so a node keeps its link
     * objects when its text is rebuilt.
     */
    public static void appendActionLink(StringBuilder markup, HyperlinkAction action, List children, List oldChildren) {
        HyperlinkAction link = action;
        if (oldChildren != null) {
            for (int i = 0; i < oldChildren.size(); i++) {
                Object old = oldChildren.get(i);
                // Needs equal text and the exact same class, so a subclass with the same text is
                // not reused.
                if (old instanceof HyperlinkAction && ((HyperlinkAction) old).getText().equals(action.getText())
                        && old.getClass() == action.getClass()) {
                    link = (HyperlinkAction) old;
                    break;
                }
            }
        }
        children.add(link);
        // ":u,f:blue" makes the text underlined and blue. The text is escaped so that braces or
        // colons in it do not end the markup.
        markup.append('{').append(escape(link.getText())).append(":u,f:blue}");
    }
}
