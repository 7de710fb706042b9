/*
 * Reference view action that narrows the object set in one of two modes, chosen by setForClass. In
 * class mode, each selected class object becomes a filter for instances of that class on the
 * current set. Otherwise, the ids of the selected objects form the new set. Both modes open the
 * result on the references screen.
 */
package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.data.request.FilterDataSetRequest;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.heap.HeapClassStats;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.RecordType;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

/**
 * Limits the object set to the selected objects or, when class objects are selected, to the
 * instances of their classes.
 */
public class LimitAction extends ReferenceViewAction {
    /**
     * False means selected objects, true means instances of the selected classes. Set through
     * setForClass, which also renames the action.
     */
    private boolean forClass;

    public LimitAction(AbstractReferenceView view) {
        super(view, "Selected Objects", "Make the selected objects the new object set", null);
    }

    public JMenuItem createMenuItem() {
        // The menu item is bound to this action, so it follows its name and enabled state.
        return new JMenuItem(this);
    }

    public void setForClass(boolean forClass) {
        this.forClass = forClass;
        // The name changes with the mode, so the menu item shows what will happen.
        putValue(NAME, forClass ? "Instances Of Selected Classes" : "Selected Objects");
    }

    public void actionPerformed(ActionEvent e) {
        List objects = getSelectedObjects();
        if (forClass) {
            List filters = new ArrayList();
            for (Iterator i = objects.iterator(); i.hasNext(); ) {
                HeapObject classObject = (HeapObject)i.next();
                // Only concrete class objects with a source become filters; other selected objects
                // are skipped. With three objects selected, of which two are class objects, the
                // label reads "2 classes".
                if (classObject.getType() == RecordType.CONCRETE_CLASS && classObject.getSource() != null) {
                    filters.add(new HeapClassStats(RecordType.INSTANCE_OF_CLASS, classObject.getSource().getClassId()));
                }
            }
            createObjectSet(new FilterDataSetRequest(getSetId(), filters, false), "Instances of classes", filters.size() + " classes", HeapWalkerView.SCREEN_REFERENCES);
        } else {
            // Selected objects are turned into object ids, with no further id list, and the label
            // counts every selected object.
            createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, getHeapWalker().getObjectIds(objects), Collections.EMPTY_LIST), "Selected objects", objects.size() + " objects",
                    HeapWalkerView.SCREEN_REFERENCES);
        }
    }
}
