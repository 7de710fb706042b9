package com.zendeno.frontend.base.export;

/**
 * Formats a time since the start of the session as "m:ss" or "h:mm:ss", optionally with
 * milliseconds.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    /**
     * For example, 3,723,456,000 microseconds give "1:02:03.456" with milliseconds and "1:02:03"
     * without. Negative times count as 0.
     */
    public static String format(long time, boolean showMillis, TimeResolution resolution) {
        // The clamp comes after the unit conversion, so a negative time prints as "0:00".
        long millis = Math.max(0L, resolution.toMillis(time));
        long seconds = millis / 1000L;
        long minutes = seconds / 60L;
        long hours = minutes / 60L;

        StringBuilder builder = new StringBuilder();
        // Minutes get two digits only after an hour part; below an hour they stand unpadded, as in
        // "2:05".
        if (hours > 0) {
            builder.append(hours).append(':');
            appendTwoDigits(builder, minutes % 60L);
        } else {
            builder.append(minutes);
        }
        builder.append(':');
        appendTwoDigits(builder, seconds % 60L);
        if (showMillis) {
            long fraction = millis % 1000L;
            builder.append('.');
            // Pads the milliseconds to three digits: 5 gives ".005", 45 gives ".045" and 456 gives
            // ".456".
            if (fraction < 100L) {
                builder.append('0');
            }
            appendTwoDigits(builder, fraction);
        }
        return builder.toString();
    }

    private static void appendTwoDigits(StringBuilder builder, long value) {
        if (value < 10L) {
            builder.append('0');
        }
        builder.append(value);
    }
}
