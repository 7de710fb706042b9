package com.zendeno.frontend.views;

import com.welneria.framework.gui.viewselector.ViewItem;
import com.zendeno.frontend.base.views.state.ViewState;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.export.ViewContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A group of views in the view selector of a session window, such as the CPU views. Selecting the
 * group shows its first view.
 */
public class ViewGroup implements ViewItem, ViewContext {
    private final FrontendContext frame;
    private final String title;
    private final Icon icon;
    /**
     * The group has no content of its own, so this panel stays empty.
     */
    private final JPanel component = new JPanel();
    private final List views = new ArrayList();
    /**
     * views and items stay parallel: addView adds to both, so the entry for a view has the same
     * index as the view.
     */
    private final List items = new ArrayList();

    public ViewGroup(FrontendContext frame, String title, Icon icon) {
        this.frame = frame;
        this.title = title;
        this.icon = icon;
    }

    public FrontendContext getFrame() {
        return frame;
    }

    /**
     * Creates the models of views that take one.
     */
    public ViewModelFactory getModelFactory() {
        // A new factory on every call.
        return new ViewModelFactory();
    }

    public void addView(BaseView view) {
        views.add(view);
        // The entry is what the view selector lists as a child of this group.
        items.add(new ViewEntry(this, view));
    }

    /**
     * The views of this group in the order they were added.
     */
    public List getViews() {
        // The list itself, not a copy, so changes to it change the group.
        return views;
    }

    /**
     * Tells the window which view is shown.
     */
    void viewShown(BaseView view) {
        // Subclasses that override this call it first, then add to it.
        frame.restoreState(new ViewState(view.getTitle()), view);
    }

    public void reset() {
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((BaseView)it.next()).reset();
        }
    }

    public void sessionStarted() {
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((BaseView)it.next()).sessionStarted();
        }
    }

    public void sessionStopped() {
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((BaseView)it.next()).sessionStopped();
        }
    }

    public void updateActions() {
        for (Iterator it = views.iterator(); it.hasNext(); ) {
            ((BaseView)it.next()).updateActions();
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // impl ViewItem

    public Collection getChildren() {
        // The view entries, in the order the views were added.
        return items;
    }

    public String getTitle() {
        return title;
    }

    public Icon getIcon(boolean large) {
        // The same icon serves the small and large sizes.
        return icon;
    }

    public JComponent getComponent() {
        return component;
    }

    /**
     * Nothing happens when the group itself is shown.
     */
    public void onShow() {
    }

    public boolean isFlattened() {
        return false;
    }
}
