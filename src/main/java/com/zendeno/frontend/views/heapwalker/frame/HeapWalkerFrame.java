package com.zendeno.frontend.views.heapwalker.frame;

import com.zendeno.frontend.heapwalker.HeapWalkerHistory;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ViewState;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The screens of the heap walker with a button for each; one screen is shown at a time. Screen
 * changes by the user are recorded for the back action.
 */
public class HeapWalkerFrame extends JPanel {
    private final HeapWalkerView view;
    private final HeapWalkerHistory history;
    private final CardLayout cards = new CardLayout();
    private final JPanel screenPanel = new JPanel(cards);
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private final ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Insertion order is kept so that screens learn of a new object set in the order they were
     * added.
     */
    private final Map screens = new LinkedHashMap();
    private final Map buttons = new HashMap();
    private HeapWalkerScreen currentScreen;

    public HeapWalkerFrame(HeapWalkerView view, HeapWalkerHistory history) {
        super(new BorderLayout());
        this.view = view;
        this.history = history;
        add(buttonPanel, BorderLayout.NORTH);
        add(screenPanel, BorderLayout.CENTER);
    }

    public void addScreen(HeapWalkerScreen screen) {
        // The screen name is the key of the map, the card and the button. A second screen with the
        // same name replaces the first in both maps.
        screens.put(screen.getScreenName(), screen);
        screenPanel.add(screen, screen.getScreenName());
        JToggleButton button = new JToggleButton(screen.getScreenTitle());
        button.setName(screen.getScreenName());
        button.addActionListener(new ScreenButtonListener(this, screen.getScreenName()));
        buttonGroup.add(button);
        buttons.put(screen.getScreenName(), button);
        buttonPanel.add(button);
    }

    public HeapWalkerView getView() {
        return view;
    }

    public HeapWalkerHistory getHistory() {
        return history;
    }

    public HeapWalkerScreen getScreen(String screenName) {
        return (HeapWalkerScreen)screens.get(screenName);
    }

    /**
     * The name of the shown screen, null before a screen was shown.
     */
    public String getScreenName() {
        return currentScreen != null ? currentScreen.getScreenName() : null;
    }

    public ViewState getViewState() {
        return currentScreen != null ? currentScreen.getViewState() : null;
    }

    /**
     * Restores a state of the shown screen, e.g. the view a filter was applied in.
     */
    public void applyState(ViewState state) {
        if (currentScreen != null && state != null) {
            currentScreen.restoreViewState(state);
        }
    }

    /**
     * The selected rows of the shown screen.
     */
    public List getSelection() {
        return currentScreen != null ? currentScreen.getSelection() : java.util.Collections.EMPTY_LIST;
    }

    /**
     * Shows a screen.
     *
     * @param replaying  whether the change comes from the history rather than from the user
     * @param recordEdit whether the change is recorded for the back action
     * @param state      the state to restore in the screen, or null
     */
    public void showScreen(String screenName, boolean replaying, boolean recordEdit, ViewState state) {
        // The name must belong to an added screen; otherwise there is no screen and no button to
        // select.
        HeapWalkerScreen screen = getScreen(screenName);
        // Recorded before the current screen changes, so the history holds the screen being left
        // together with its state. Showing the screen that is already shown records nothing.
        if (recordEdit && currentScreen != null && currentScreen != screen) {
            view.getUndoManager().pushScreen(currentScreen.getScreenName(), currentScreen.getViewState(), screenName);
        }
        currentScreen = screen;
        cards.show(screenPanel, screenName);
        ((JToggleButton)buttons.get(screenName)).setSelected(true);
        // The state is restored before screenShown so that the screen loads with it.
        if (state != null) {
            screen.restoreViewState(state);
        }
        screen.screenShown();
        // Back and forward follow the history after every change, whether it was recorded or not.
        view.getBackAction().setEnabled(view.getUndoManager().canUndo());
        view.getForwardAction().setEnabled(view.getUndoManager().canRedo());
    }

    /**
     * Tells all screens that the object set was replaced and reloads the shown one.
     */
    public void objectSetChanged() {
        for (Iterator i = screens.values().iterator(); i.hasNext(); ) {
            ((HeapWalkerScreen)i.next()).objectSetChanged();
        }
        // Every screen drops its data, but only the shown one reloads, and only when there is an
        // object set to load.
        if (currentScreen != null && view.getObjectSet() != null) {
            currentScreen.screenShown();
        }
    }
}
