/*
 * Plain BaseNode used as the invisible root of PathTreeModel.
 */
package com.welneria.framework.gui.tree;

public class RootNode extends BaseNode {
}
