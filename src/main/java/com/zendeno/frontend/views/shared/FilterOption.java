package com.zendeno.frontend.views.shared;

/**
 * A choice of a filter selection panel; its toString is the text of the choice.
 */
public interface FilterOption {
}
