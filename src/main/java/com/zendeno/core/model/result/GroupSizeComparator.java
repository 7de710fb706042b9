/*
 * Each argument is cast to ResultGroup and their data set sizes are compared, so a group whose set
 * is larger sorts first.
 */
package com.zendeno.core.model.result;

import java.util.Comparator;

/**
 * Orders result groups by descending number of objects.
 */
class GroupSizeComparator implements Comparator {

    public int compare(Object first, Object second) {
        int firstSize = ((ResultGroup)first).getDataSet().getSize();
        int secondSize = ((ResultGroup)second).getDataSet().getSize();
        // Comparing rather than subtracting cannot overflow; for example, sizes 5 and 3 give -1,
        // so the group of 5 comes first.
        return secondSize < firstSize ? -1 : (secondSize == firstSize ? 0 : 1);
    }
}
