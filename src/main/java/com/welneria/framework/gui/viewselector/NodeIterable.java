/*
 * Lazily iterates the items of every node below a start node in preorder, excluding the start node
 * itself, by mapping each tree node to its item.
 */
package com.welneria.framework.gui.viewselector;

import com.google.common.collect.Iterators;

import java.util.Enumeration;
import java.util.Iterator;

class NodeIterable implements Iterable<ViewItem> {

  final ViewNode startNode;
  final ViewSelector owner;

  NodeIterable(ViewSelector owner, ViewNode startNode) {
    this.owner = owner;
    this.startNode = startNode;
  }

  @Override
  public Iterator<ViewItem> iterator() {
    Enumeration en = startNode.preorderEnumeration();
    // Drops the start node, which a preorder enumeration always yields first.
    en.nextElement();
    return Iterators.transform(Iterators.forEnumeration(en), new NodeToItemFunction(this));
  }
}
