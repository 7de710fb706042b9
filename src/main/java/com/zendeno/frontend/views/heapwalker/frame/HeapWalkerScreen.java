package com.zendeno.frontend.views.heapwalker.frame;

import com.zendeno.frontend.export.ExportView;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ViewState;

import java.util.Collections;
import java.util.List;

import javax.swing.JPanel;

/**
 * One screen of the heap walker, e.g. the classes or the biggest objects of the current object
 * set. Screens load their data lazily when they are shown.
 */
public abstract class HeapWalkerScreen extends JPanel {
    private final HeapWalkerView heapWalker;
    private final String screenName;
    private final String title;

    /**
     * The screen name is the key the frame uses for the card, the button and the history.
     */
    protected HeapWalkerScreen(HeapWalkerView heapWalker, String screenName, String title) {
        this.heapWalker = heapWalker;
        this.screenName = screenName;
        this.title = title;
    }

    public HeapWalkerView getHeapWalker() {
        return heapWalker;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getScreenTitle() {
        return title;
    }

    /**
     * The object set was replaced; the screen drops its data and loads it again when shown.
     */
    public abstract void objectSetChanged();

    /**
     * The screen became visible.
     */
    public abstract void screenShown();

    /**
     * The state to come back to, e.g. the selected sub-view; null if there is none.
     */
    public ViewState getViewState() {
        // By default there is no state, so the history restores nothing for this screen.
        return null;
    }

    /**
     * Does nothing by default. Screens that return a state from getViewState get it back here.
     */
    public void restoreViewState(ViewState state) {
    }

    /**
     * The view that writes the screen to a file; null when the screen cannot be exported.
     */
    public ExportView getExportView() {
        return null;
    }

    /**
     * The selected rows as heapwalker.references.ReferenceEntry objects.
     */
    public List getSelection() {
        // By default there is no selection; the result is never null.
        return Collections.EMPTY_LIST;
    }
}
