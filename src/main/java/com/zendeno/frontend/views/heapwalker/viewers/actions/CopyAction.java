/*
 * Copies text to the system clipboard for a reference view. The view sets what to copy through
 * either setItems, for heap objects, or setCodeLocation, for a class, and each setter clears the
 * other. On action, the class name and then each item's display name are written, one per line.
 */
package com.zendeno.frontend.views.heapwalker.viewers.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.heap.CodeLocation;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Copies the selected objects, or the selected class, to the clipboard as text.
 */
public class CopyAction extends BaseAction {
    private final AbstractReferenceView view;
    /**
     * Items and codeLocation are exclusive: each setter resets the other, so only one kind of
     * content is copied.
     */
    private List items = new ArrayList();
    private CodeLocation codeLocation;

    public CopyAction(AbstractReferenceView view) {
        this.view = view;
        putValue(NAME, "Copy");
        putValue(SHORT_DESCRIPTION, "Copy the selected objects to the clipboard");
    }

    public void setItems(Set items, Set collections) {
        // Items come first and collections follow; an object in both sets appears twice.
        this.items = new ArrayList(items);
        this.items.addAll(collections);
        codeLocation = null;
    }

    public void setCodeLocation(CodeLocation codeLocation) {
        this.codeLocation = codeLocation;
        items = new ArrayList();
    }

    public void actionPerformed(ActionEvent e) {
        HeapWalkerView heapWalker = view.getSession();
        StringBuilder text = new StringBuilder();
        if (codeLocation != null) {
            // With a code location set, the list of items is empty, so the text is just the class
            // name.
            text.append(codeLocation.getClassName());
        }
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            text.append(heapWalker.getDisplayName((HeapObject)i.next()));
            // A newline goes between entries only, so three objects give two line breaks and no
            // trailing one.
            if (i.hasNext()) {
                text.append('\n');
            }
        }
        StringSelection selection = new StringSelection(text.toString());
        // The selection is passed as its own clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
