package com.zendeno.frontend.filters.view;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Restricts the live views to classes in some packages. The filter without packages shows all
 * classes.
 */
public class ViewFilter {
    /**
     * Shared filter that matches every class.
     */
    public static final ViewFilter NONE = new ViewFilter(Collections.EMPTY_LIST);

    private final List packages;

    public ViewFilter(List packages) {
        // Copied, so later changes to the caller's list do not change the filter.
        this.packages = new ArrayList(packages);
    }

    public List getPackages() {
        return Collections.unmodifiableList(packages);
    }

    /**
     * True if the class is in one of the packages or one of their subpackages, or if there are no
     * packages.
     */
    public boolean matches(String className) {
        if (packages.isEmpty()) {
            return true;
        }
        for (Iterator it = packages.iterator(); it.hasNext(); ) {
            String packageName = (String)it.next();
            // A dot is added to the end of the package name, so "com.foo" matches "com.foo.Bar"
            // and "com.foo.sub.Baz" but not "com.foobar.Baz". A name given as "com.foo." is used
            // as it is.
            if (className.startsWith(packageName.endsWith(".") ? packageName : packageName + ".")) {
                return true;
            }
        }
        return false;
    }
}
