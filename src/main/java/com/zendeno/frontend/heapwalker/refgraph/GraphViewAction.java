/*
 * One action class serves every command of the graph view, chosen by the command code given at
 * construction. The zoom commands act on the graph and return without looking at the selection;
 * copying uses every selected object, and the other commands use the last selected object.
 * Commands that need an object do nothing when there is none.
 */
package com.zendeno.frontend.heapwalker.refgraph;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.views.heapwalker.screens.ClassesScreen;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

/**
 * The commands of the reference graph view: zooming, copying the selected objects and leading
 * from the selected object to other screens.
 */
class GraphViewAction extends BaseAction {
    /**
     * Command codes for the switch and chain of checks in actionPerformed; the constructor accepts
     * any int, and an unknown code does nothing.
     */
    static final int ZOOM_IN = 0;
    static final int ZOOM_OUT = 1;
    static final int FIT_CONTENT = 2;
    static final int RESET_ZOOM = 3;
    static final int COPY = 4;
    static final int SHOW_FIELDS = 5;
    static final int SHOW_CLASS = 6;
    static final int PATH_TO_ROOT = 7;

    private final ReferenceGraphView view;
    private final int command;

    GraphViewAction(ReferenceGraphView view, int command, String name, String iconName) {
        this.view = view;
        this.command = command;
        putValue(NAME, name);
        if (iconName != null) {
            putValue(SMALL_ICON, Dialogs.loadIcon(iconName));
        }
    }

    public void actionPerformed(ActionEvent e) {
        ReferenceGraph graph = view.getGraph();
        switch (command) {
            case ZOOM_IN:
                // 1.25 and 0.8 are reciprocals, so zooming in and then out returns to the same
                // factor.
                graph.zoom(1.25);
                return;
            case ZOOM_OUT:
                graph.zoom(0.8);
                return;
            case FIT_CONTENT:
                graph.fitContent();
                return;
            case RESET_ZOOM:
                // Resetting sets the factor straight to 1 and repaints, instead of zooming by a
                // relative factor.
                graph.getGraphView().setZoom(1);
                graph.repaint();
                return;
            default:
                break;
        }
        HeapObject object = getSelectedObject();
        if (command == COPY) {
            StringBuilder text = new StringBuilder();
            // Each selected object gives one display name per line, and entries without an object
            // are skipped; trim drops the final newline, and an empty selection copies an empty
            // string.
            for (Iterator i = view.getSelection().iterator(); i.hasNext(); ) {
                HeapObject selected = ((ReferenceEntry)i.next()).getObject();
                if (selected != null) {
                    text.append(view.getHeapWalker().getDisplayName(selected)).append('\n');
                }
            }
            StringSelection selection = new StringSelection(text.toString().trim());
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        } else if (object != null && command == SHOW_FIELDS) {
            view.getNavigator().showObject(object);
        } else if (object != null && command == SHOW_CLASS && object.getSource() != null) {
            HeapWalkerView heapWalker = view.getHeapWalker();
            heapWalker.getWalkerFrame().showScreen(HeapWalkerView.SCREEN_CLASSES, false, true, null);
            ((ClassesScreen)heapWalker.getWalkerFrame().getScreen(HeapWalkerView.SCREEN_CLASSES)).selectClass(object.getSource().getClassName());
        } else if (object != null && command == PATH_TO_ROOT) {
            view.getNavigator().showPathToRoot(object);
        }
    }

    private HeapObject getSelectedObject() {
        List entries = view.getSelection();
        // The last entry of the selection is the object; the result is null for an empty selection
        // or an entry without an object.
        return entries.isEmpty() ? null : ((ReferenceEntry)entries.get(entries.size() - 1)).getObject();
    }
}
