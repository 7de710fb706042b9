/*
 * Memento holding one tree path. rememberPath both stores the path and registers a PathRestore
 * restorer with the base memento, while setPath only stores it. describe appends the path to the
 * base description, and toString wraps that in braces.
 */
package com.zendeno.frontend.hotspots;

import com.zendeno.frontend.views.base.support.TreeMemento;

import javax.swing.tree.TreePath;

public class PathMemento extends TreeMemento {
    TreePath path;


    public PathMemento(HotSpotsView view) {
        super(view);
    }


    public TreePath getPath() {
        return path;
    }

    public void rememberPath(TreePath path) {
        addRestorer(true, new PathRestore(this, path));
        this.path = path;
    }

    public void setPath(TreePath path) {
        this.path = path;
    }

    public String toString() {
        return "InvocationTreeMemento{" +
                describe() +
                '}';
    }

    protected String describe() {
        return super.describe() + ", pathToUserRoot=" + path;
    }

}
