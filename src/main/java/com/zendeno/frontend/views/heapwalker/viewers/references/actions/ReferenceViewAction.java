package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.core.comm.data.request.DataSetRequest;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.ObjectSelection;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;
import com.zendeno.frontend.views.heapwalker.screens.ReferencesScreen;

import java.util.Collection;
import java.util.Collections;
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
        return getHeapWalker().getObjects(view.getReferenceList());
    }

    protected void createObjectSet(DataSetRequest request, String title, String description, String screenName) {
        getHeapWalker().createObjectSet(request, new ObjectSelection(title, description), screenName);
    }

    /**
     * Makes the objects the new object set and shows their incoming or outgoing references.
     */
    protected void showReferences(Collection objects, boolean incoming) {
        ((ReferencesScreen)getHeapWalker().getWalkerFrame().getScreen(HeapWalkerView.SCREEN_REFERENCES)).showDirection(incoming);
        createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, getHeapWalker().getObjectIds(objects), Collections.EMPTY_LIST), "Selected objects", objects.size() + " objects",
                HeapWalkerView.SCREEN_REFERENCES);
    }

    protected int getSetId() {
        return getHeapWalker().getObjectSet().getId();
    }
}
