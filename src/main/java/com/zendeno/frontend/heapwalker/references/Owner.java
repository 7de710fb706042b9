/*
 * Supplies the code location of whatever owns a reference view.
 */
package com.zendeno.frontend.heapwalker.references;

import com.zendeno.core.heap.CodeLocation;

public abstract interface Owner
{
  public abstract CodeLocation getCodeLocation();
}
