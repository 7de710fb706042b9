/*
 * Orders SessionFrame objects by start time, latest first. Since second is compared to first,
 * start times 100 and 200 give Long.compare(200, 100) = 1, so the frame started at 100 sorts after
 * the one started at 200.
 */
package com.zendeno.frontend;

import java.util.Comparator;

class ModificationTimeComparator implements Comparator {
	final FrontendApplication application;

	ModificationTimeComparator(final FrontendApplication application) {
    	this.application = application;
	}

	public int compareTimes(final SessionFrame first, final SessionFrame second) {
        return Long.compare(second.getStartTime(), first.getStartTime());
    }


    /**
     * Only SessionFrame arguments are accepted; anything else fails the cast with
     * ClassCastException.
     */
    @Override
    public int compare(final Object first, final Object second) {
        return compareTimes((SessionFrame)first, (SessionFrame)second);
    }
}
