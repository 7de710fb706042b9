package com.zendeno.agent.util;

import com.zendeno.core.protocol.query.QueryMode;

import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The comparisons of heap queries. The mode is the code of a compare mode of QueryMode: equals,
 * contains, starts with, ends with, or (strings only) matches a regular expression.
 */
public class Evaluation {

    /**
     * A null value never matches. An invalid regular expression matches nothing.
     */
    public static boolean compareString(String value, String pattern, int mode, boolean ignoreCase) {
        if (value == null || pattern == null) {
            return false;
        }
        if (mode == QueryMode.MATCHES_REGEX.getCode()) {
            try {
                // UNICODE_CASE extends case folding beyond ASCII; matches() needs the whole value
                // to match, not just a part of it.
                return Pattern.compile(pattern, ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0).matcher(value).matches();
            } catch (PatternSyntaxException e) {
                return false;
            }
        }
        // Lower-casing is for the other modes only; the regex branch has already returned and uses
        // its own flag.
        if (ignoreCase) {
            value = value.toLowerCase();
            pattern = pattern.toLowerCase();
        }
        if (mode == QueryMode.EQUALS.getCode()) {
            return value.equals(pattern);
        } else if (mode == QueryMode.CONTAINS.getCode()) {
            return value.contains(pattern);
        } else if (mode == QueryMode.STARTS_WITH.getCode()) {
            return value.startsWith(pattern);
        } else if (mode == QueryMode.ENDS_WITH.getCode()) {
            return value.endsWith(pattern);
        }
        // An unknown mode code matches nothing.
        return false;
    }

    /**
     * Compares the elements of a primitive array with the pattern elements; numbers are compared
     * by value, so an Integer pattern element matches a Byte element of the same value.
     */
    public static boolean comparePrimitiveArray(List values, Object[] pattern, int mode) {
        if (values == null || pattern == null) {
            return false;
        }
        int length = values.size();
        if (mode == QueryMode.EQUALS.getCode()) {
            // An empty pattern matches an empty list here; in the other three modes it matches
            // every list.
            return length == pattern.length && matchesAt(values, pattern, 0);
        } else if (mode == QueryMode.STARTS_WITH.getCode()) {
            return length >= pattern.length && matchesAt(values, pattern, 0);
        } else if (mode == QueryMode.ENDS_WITH.getCode()) {
            // Compares the last pattern.length elements, e.g. 5 values and a pattern of 2 start at
            // index 3.
            return length >= pattern.length && matchesAt(values, pattern, length - pattern.length);
        } else if (mode == QueryMode.CONTAINS.getCode()) {
            // The last start is length minus pattern.length, so a pattern longer than the list
            // never matches.
            for (int start = 0; start + pattern.length <= length; start++) {
                if (matchesAt(values, pattern, start)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean matchesAt(List values, Object[] pattern, int start) {
        for (int i = 0; i < pattern.length; i++) {
            if (!sameValue(values.get(start + i), pattern[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean sameValue(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Compared by double value, so Byte 3 equals Integer 3. NaN matches nothing, not even
            // NaN.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        // Character and Boolean are not Numbers and use equals, so 'a' does not match 97.
        return a == null ? b == null : a.equals(b);
    }
}
