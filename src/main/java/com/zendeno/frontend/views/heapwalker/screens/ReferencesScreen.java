package com.zendeno.frontend.views.heapwalker.screens;

import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ViewState;
import com.zendeno.frontend.heapwalker.outgoing.tree.HeapReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.IncomingReferencesView;
import com.zendeno.frontend.heapwalker.outgoing.tree.OutgoingReferencesView;
import com.zendeno.frontend.views.heapwalker.frame.HeapWalkerScreen;
import com.zendeno.frontend.views.heapwalker.frame.ScreenViewState;

import java.awt.CardLayout;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The objects of the current object set with their outgoing or incoming references; a selector
 * in the tool bar of the views switches between them.
 */
public class ReferencesScreen extends HeapWalkerScreen {
    private final CardLayout cards = new CardLayout();
    private final HeapReferencesView[] views;
    private final DefaultComboBoxModel selectorModel = new DefaultComboBoxModel();
    private HeapReferencesView currentView;
    /**
     * The version of the object set whose first object gets its path to a GC root shown, or -1.
     */
    private int pathToRootVersion = -1;

    public ReferencesScreen(HeapWalkerView heapWalker) {
        super(heapWalker, HeapWalkerView.SCREEN_REFERENCES, "References");
        setLayout(cards);
        // Index 0 is the outgoing view and index 1 the incoming view. showDirection relies on this
        // order.
        views = new HeapReferencesView[] {new OutgoingReferencesView(heapWalker), new IncomingReferencesView(heapWalker)};
        ViewSelectionListener listener = new ViewSelectionListener(this);
        for (int i = 0; i < views.length; i++) {
            // All selectors share one model, so every view's combo box shows the same current
            // choice.
            selectorModel.addElement(views[i].getViewTitle());
            views[i].getViewSelector().setModel(selectorModel);
            views[i].getViewSelector().addActionListener(listener);
            // Every view starts inactive. Only the current view is activated below.
            views[i].setActive(false);
            add(views[i], views[i].getViewTitle());
        }
        currentView = views[0];
        currentView.setActive(true);
    }

    public HeapReferencesView getView(int index) {
        return views[index];
    }

    /**
     * Shows the view with the given title.
     */
    void showView(String title) {
        for (int i = 0; i < views.length; i++) {
            // The check against currentView makes choosing the shown view do nothing.
            if (views[i].getViewTitle().equals(title) && views[i] != currentView) {
                currentView.setActive(false);
                currentView.viewDeactivated();
                // currentView must be updated before setSelectedItem. Changing the model's
                // selection makes the combo boxes fire their action listener, which re-enters
                // showView with the same title. That call must find the view already current.
                currentView = views[i];
                selectorModel.setSelectedItem(title);
                cards.show(this, title);
                currentView.setActive(true);
                currentView.viewActivated();
                // This loads the current object set into the newly shown view.
                screenShown();
            }
        }
    }

    public void objectSetChanged() {
        for (int i = 0; i < views.length; i++) {
            views[i].reset(false);
        }
    }

    public void screenShown() {
        if (getHeapWalker().getObjectSet() != null) {
            currentView.dataChanged();
        }
    }

    /**
     * Shows the objects loaded so far in the shown view.
     */
    public void setReferences(List objects) {
        currentView.setReferences(objects);
        // This fires only once: for the expected object set version, in the incoming view, and
        // with at least one object. Resetting to -1 stops it from repeating on later loads.
        if (pathToRootVersion == getHeapWalker().getObjectSetVersion() && currentView instanceof IncomingReferencesView && objects.size() > 0) {
            pathToRootVersion = -1;
            currentView.selectIndex(0);
            currentView.loadSelected();
        }
    }

    /**
     * Shows the incoming or the outgoing reference view.
     */
    public void showDirection(boolean incoming) {
        // true picks index 1, the incoming view.
        showView(views[incoming ? 1 : 0].getViewTitle());
    }

    /**
     * Shows the incoming references of the next object set and the path to a GC root of its first
     * object, once it is loaded.
     */
    public void showPathToRoot() {
        // This records the version that the object set created next is expected to have, the
        // current one plus one. Callers must call this before creating that object set.
        pathToRootVersion = getHeapWalker().getObjectSetVersion() + 1;
        showDirection(true);
    }

    public ViewState getViewState() {
        return new ScreenViewState(currentView.getViewTitle());
    }

    public void restoreViewState(ViewState state) {
        // Other kinds of view state are ignored.
        if (state instanceof ScreenViewState) {
            showView(((ScreenViewState)state).getViewTitle());
        }
    }

    public List getSelection() {
        return currentView.getSelectedEntries();
    }
}
