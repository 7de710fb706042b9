package com.zendeno.frontend.heapwalker.ui.panels.references.format;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Format of the percentages in the reference views, e.g. "25.0".
 */
public class PercentFormat {
    /**
     * One decimal with half-even rounding, e.g. 0.25 gives "0.2". The separator follows the
     * default locale.
     */
    public static final NumberFormat FORMAT = new DecimalFormat("#0.0");
}
