/*
 * Empty base type for screen states passed to showScreen and restoreViewState.
 */
package com.zendeno.frontend.heapwalker;

public abstract class ViewState {

}
