package com.zendeno.frontend.views.shared.threads;

import com.zendeno.frontend.views.shared.FilterOption;

/**
 * A filter choice that says which threads are shown by whether they are alive.
 */
public interface LivenessFilter extends FilterOption {

    /**
     * Each flag is checked on its own; both may be true.
     */
    boolean includesAlive();

    boolean includesDead();
}
