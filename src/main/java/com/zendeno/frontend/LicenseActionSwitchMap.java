/*
 * Gives three OrderAction constants fixed case numbers 1 to 3 by ordinal, and every other ordinal
 * keeps 0. Each assignment sits in its own try, so a missing constant leaves its slot at 0 instead
 * of failing class initialization.
 */
package com.zendeno.frontend;

import com.welneria.framework.license.OrderAction;

/**
 * Maps license actions to the case numbers of a switch statement.
 */
class LicenseActionSwitchMap {
    static final int[] licenseActions = new int[OrderAction.values().length];

    static {
        try {
            licenseActions[OrderAction.PURCHASE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            licenseActions[OrderAction.REQUEST_NEW_KEY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            licenseActions[OrderAction.ENTER_KEY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
