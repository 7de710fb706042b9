package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.heapwalker.references.ReferenceEntry;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the actions of a reference view that make a new object set from the selection.
 */
public abstract class ReferenceViewAction extends BaseAction {
    private final AbstractReferenceView view;

    protected ReferenceViewAction(AbstractReferenceView view, String name, String description, String iconName) {
        this.view = view;
        putValue(NAME, name);
        putValue(SHORT_DESCRIPTION, description);
        if (iconName != null) {
            putValue(SMALL_ICON, Dialogs.loadIcon(iconName));
        }
    }

    protected HeapWalkerView getHeapWalker() {
        return view.getSession();
    }

    /**
     * The objects of the selected rows of the view.
     */
    protected List getSelectedObjects() {
        List objects = new ArrayList();
        Collection ids = new HashSet();
        for (Iterator i = view.getReferenceList().iterator(); i.hasNext(); ) {
            HeapObject object = ((ReferenceEntry)i.next()).getObject();
            if (object != null && ids.add(Long.valueOf(object.getObjectId()))) {
                objects.add(object);
            }
        }
        return objects;
    }

    protected static List getIds(Collection objects) {
        List ids = new ArrayList();
        for (Iterator i = objects.iterator(); i.hasNext(); ) {
            ids.add(Long.valueOf(((HeapObject)i.next()).getObjectId()));
        }
        return ids;
    }

    protected void createObjectSet(DataSetRequest request, String title, String description, String screenName) {
        getHeapWalker().createObjectSet(request, new ObjectSelection(title, description), screenName);
    }

    /**
     * Makes the objects the new object set and shows their incoming or outgoing references.
     */
    protected void showReferences(Collection objects, boolean incoming) {
        ((ReferencesScreen)getHeapWalker().getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).showDirection(incoming);
        createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, getIds(objects), Collections.EMPTY_LIST), "Selected objects", objects.size() + " objects",
                HeapWalkerView.SCREEN_REFERENCES);
    }

    protected int getSetId() {
        return getHeapWalker().getObjectSet().getId();
    }
}
