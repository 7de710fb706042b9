/*
 * Holds mutable options for size bars in the heap walker. The defaults are: bars shown, sizes
 * measured against the top-level object, a fresh size unit and object IDs hidden.
 */
package com.zendeno.settings.display;

/**
 * How sizes are shown in the trees of the heap walker.
 */
public class SizeBarSettings {

    private boolean enabled = true;
    private SizeUnitHolder.BarMode mode = SizeUnitHolder.BarMode.TOP_LEVEL_OBJECT;
    /**
     * Each instance starts with its own SizeUnitHolder; setUnit replaces it rather than changing
     * it.
     */
    private SizeUnitHolder unit = new SizeUnitHolder();
    private boolean showObjectId;

    /**
     * @return whether size bars are shown
     */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SizeUnitHolder.BarMode getMode() {
        return mode;
    }

    public void setMode(SizeUnitHolder.BarMode mode) {
        this.mode = mode;
    }

    public SizeUnitHolder getUnit() {
        return unit;
    }

    public void setUnit(SizeUnitHolder unit) {
        this.unit = unit;
    }

    public boolean isShowObjectId() {
        return showObjectId;
    }

    public void setShowObjectId(boolean showObjectId) {
        this.showObjectId = showObjectId;
    }
}
