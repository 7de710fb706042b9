/*
 * Three liveness choices for the thread history filter. Each one is a pair of flags saying whether
 * alive threads and dead threads pass, and toString supplies the label shown in the filter panel.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.frontend.views.shared.threads.LivenessFilter;

public enum ThreadLivenessFilter implements LivenessFilter {
    /**
     * Both flags are set, so every thread passes.
     */
    ALL("Both alive and dead ", true, true),
    ALIVE("Alive only", true, false),
    DEAD("Dead only", false, true),;

    private String label;
    private boolean includesAlive;
    private boolean includesDead;

    ThreadLivenessFilter(String label, boolean includesAlive, boolean includesDead) {
        this.label = label;
        this.includesAlive = includesAlive;
        this.includesDead = includesDead;
    }

    @Override
    public boolean includesAlive() {
        return includesAlive;
    }

    @Override
    public boolean includesDead() {
        return includesDead;
    }

    public String toString() {
        return label;
    }

}
