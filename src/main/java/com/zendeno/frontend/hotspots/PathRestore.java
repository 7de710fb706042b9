package com.zendeno.frontend.hotspots;

import javax.swing.tree.TreePath;

/**
 * Expands a remembered path of the hot spots tree again.
 */
public class PathRestore implements Runnable {
    private final PathMemento memento;
    private final TreePath path;

    public PathRestore(PathMemento memento, TreePath path) {
        this.memento = memento;
        this.path = path;
    }

    public void run() {
        // Uses the view's current tree. A path that ends in a leaf is not expanded.
        memento.getView().getTree().expandPath(path);
    }
}
