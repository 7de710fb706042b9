/*
 * Wraps one view of a ViewGroup as a leaf item of the view selector. It takes its title from the
 * view, shares the group's icon and uses the view itself as its component.
 */
package com.zendeno.frontend.views;

import com.welneria.framework.gui.viewselector.ViewItem;
import com.zendeno.frontend.export.BaseView;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * One view of a view group in the view selector.
 */
class ViewEntry implements ViewItem {
    final ViewGroup group;
    final BaseView view;

    ViewEntry(ViewGroup group, BaseView view) {
        this.group = group;
        this.view = view;
    }

    public Collection getChildren() {
        return null;
    }

    public String getTitle() {
        return view.getTitle();
    }

    public Icon getIcon(boolean large) {
        return group.getIcon(large);
    }

    public JComponent getComponent() {
        return view;
    }

    public void onShow() {
        // Reports the shown view to the group; CpuProfilingController uses this to show the tree
        // controls as well.
        group.viewShown(view);
    }

    public boolean isFlattened() {
        return false;
    }
}
