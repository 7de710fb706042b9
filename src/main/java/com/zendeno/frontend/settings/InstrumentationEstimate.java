package com.zendeno.frontend.settings;

import com.zendeno.config.SessionConfig;
import com.zendeno.core.session.response.VmInfo;

/**
 * Estimates whether the byte code that dynamic instrumentation adds to the classes of a profiled
 * JVM fits into the space that the JVM allows for redefined classes. The estimate needs the sizes
 * that the profiling agent reports about the JVM; a JVM without them has no estimate.
 */
public class InstrumentationEstimate {
    /**
     * This class has only static methods and is never instantiated.
     */
    private InstrumentationEstimate() {
    }

    /**
     * The agent reports no sizes in the JVM information it sends, so there is no estimate.
     */
    public static boolean isAvailable(VmInfo vmInfo) {
        return false;
    }

    public static long getRequiredSize(VmInfo vmInfo, SessionConfig session) {
        return 0;
    }

    public static long getMaximumSize(VmInfo vmInfo) {
        return 0;
    }

    public static String getLimitExceededMessage(long used, long limit) {
        // Both values are in bytes.
        return "The instrumentation needs an estimated " + toMegabytes(used) + " MB, but the JVM allows only " +
                toMegabytes(limit) + " MB. Apply the settings when the session is started the next time.";
    }

    public static String getUsageMessage(long used, long limit) {
        // It starts with two HTML line breaks so it can be appended to an HTML message.
        return "<br><br>The instrumentation needs an estimated " + toMegabytes(used) + " MB of " + toMegabytes(limit) + " MB.";
    }

    private static String toMegabytes(long bytes) {
        // Rounds to one decimal place. For example, 1,572,864 bytes gives "1.5", and 1,000,000
        // bytes gives 9.54 rounded to 10, then "1.0".
        return String.valueOf(Math.round(bytes / (1024.0 * 1024.0) * 10) / 10.0);
    }
}
