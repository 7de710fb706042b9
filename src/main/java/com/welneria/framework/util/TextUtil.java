package com.welneria.framework.util;

/**
 * Text formatting helpers.
 */
public class TextUtil {

    private TextUtil() {
    }

    /**
     * Wraps the text at word boundaries into lines of at most the width (longer words stay whole);
     * each line starts with the indent.
     */
    public static String wrap(String text, int width, String indent) {
        StringBuilder result = new StringBuilder();
        StringBuilder line = new StringBuilder();
        // Trimming first keeps a leading space from making an empty first word; an empty text
        // still gives one empty word, so the result is just the indent.
        String[] words = text.trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            // Only a line that already has text is flushed, so an overlong word sits alone. The
            // indent is not counted: with width 10, "aaaa bbbb cc" gives "aaaa bbbb" (9) and then
            // "cc".
            if (line.length() > 0 && line.length() + 1 + words[i].length() > width) {
                result.append(indent).append(line).append('\n');
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(words[i]);
        }
        // The last line gets no trailing newline.
        result.append(indent).append(line);
        return result.toString();
    }

    /**
     * Escapes the characters with a meaning in HTML.
     */
    public static String escapeHtml(String text) {
        // Leaves 16 spare characters for the longer entities; the builder grows past that as
        // needed.
        StringBuilder buf = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '&': buf.append("&amp;"); break;
                case '"': buf.append("&quot;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
