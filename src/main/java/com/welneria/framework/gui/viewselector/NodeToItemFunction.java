/*
 * Guava function that unwraps a tree node into its item; any input that is not a ViewNode throws
 * ClassCastException.
 */
package com.welneria.framework.gui.viewselector;

import com.google.common.base.Function;

class NodeToItemFunction implements Function<Object, ViewItem> {

  final NodeIterable owner;

  NodeToItemFunction(NodeIterable owner) {
    this.owner = owner;
  }

  public ViewItem apply(Object input) {
    return ((ViewNode)input).getItem();
  }
}
