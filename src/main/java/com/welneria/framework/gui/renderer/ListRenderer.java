package com.welneria.framework.gui.renderer;

/**
 * The renderer of a ListPanel; implementations are list cell renderers.
 */
public interface ListRenderer {
}
