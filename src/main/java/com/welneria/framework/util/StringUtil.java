package com.welneria.framework.util;

import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers.
 */
public class StringUtil {

    private StringUtil() {
    }

    /**
     * The text with its first character in upper case.
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    /**
     * The word with "a" or "an" in front, e.g. "an object".
     */
    public static String withArticle(String word) {
        // Only the first letter decides, and an empty word gets "a ". A null word throws.
        boolean vowel = word.length() > 0 && "aeiouAEIOU".indexOf(word.charAt(0)) >= 0;
        return (vowel ? "an " : "a ") + word;
    }

    /**
     * Adds the trimmed, non-empty parts of the text between the delimiter characters to the list.
     */
    public static void split(List parts, String text, String delimiters) {
        // Runs of delimiters give no empty tokens, and blank tokens are dropped after trimming:
        // "a, ,b" split on "," gives [a, b].
        for (StringTokenizer tokenizer = new StringTokenizer(text, delimiters); tokenizer.hasMoreTokens();) {
            String part = tokenizer.nextToken().trim();
            if (part.length() > 0) {
                parts.add(part);
            }
        }
    }

    /**
     * Adds the arguments of a command line to the list. Arguments are separated by white space;
     * double quotes group an argument with spaces and are removed.
     */
    public static void splitArguments(List arguments, String commandLine) {
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        boolean inArgument = false;
        for (int i = 0; i < commandLine.length(); i++) {
            char c = commandLine.charAt(i);
            // A quote toggles quoting and starts an argument, so "" gives one empty argument and
            // a"b c"d gives the single argument ab cd.
            if (c == '"') {
                quoted = !quoted;
                inArgument = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        // Adds the last argument; after an unclosed quote, the rest of the line stays in that
        // argument.
        if (inArgument) {
            arguments.add(current.toString());
        }
    }

    /**
     * The text cut to at most the length, ending in "..." when cut.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // A maxLength below 3 leaves only "...": "abcdef" with 5 gives "ab...", and with 2 gives
        // "...".
        return text.substring(0, Math.max(0, maxLength - 3)) + "...";
    }

    public static String repeat(String text, int count) {
        // A negative count gives "", and max keeps the initial capacity from going negative.
        StringBuilder buf = new StringBuilder(text.length() * Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            buf.append(text);
        }
        return buf.toString();
    }

    /**
     * Replaces every occurrence of the search text.
     */
    public static String replace(String text, String search, String replacement) {
        // The search text is literal, not a regular expression, so "." replaces only dots.
        return text.replace(search, replacement);
    }
}
