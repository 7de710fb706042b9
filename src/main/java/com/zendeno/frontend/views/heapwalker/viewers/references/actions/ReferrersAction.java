package com.zendeno.frontend.views.heapwalker.viewers.references.actions;

import com.zendeno.core.comm.RequestType;
import com.zendeno.core.comm.data.request.IdKind;
import com.zendeno.core.comm.data.request.ObjectIdsRequest;
import com.zendeno.core.comm.data.request.ReferencesRequest;
import com.zendeno.core.comm.response.ReferencesResponse;
import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.ReferenceEntry;
import com.zendeno.frontend.heapwalker.HeapWalkerView;
import com.zendeno.frontend.heapwalker.references.AbstractReferenceView;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Makes the objects that refer to the selected objects, or hold the selected collection entries,
 * the new object set.
 */
public class ReferrersAction extends ReferenceViewAction {
    private static final int MAX_REFERRERS = 10000;
    private Set items = new HashSet();

    public ReferrersAction(AbstractReferenceView view) {
        super(view, "Referring Objects", "Make the objects that refer to the selected objects the new object set", "referrers_16.png");
    }

    public void setItems(Set items, Set collections) {
        this.items = new HashSet(items);
        this.items.addAll(collections);
    }

    public void actionPerformed(ActionEvent e) {
        List ids = new ArrayList();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            HeapObject object = (HeapObject)i.next();
            ReferencesResponse response = (ReferencesResponse)getHeapWalker().getSessionManager().sendRequest(RequestType.HEAP_DUMP_DATA_SINGLE_INCOMING_REFERENCES,
                    new ReferencesRequest(object.getObjectId(), true, null, 0, MAX_REFERRERS), ReferencesResponse.class);
            if (response != null && response.getReferences() != null) {
                for (Iterator j = response.getReferences().iterator(); j.hasNext(); ) {
                    Object reference = j.next();
                    HeapObject referrer = reference instanceof ReferenceEntry ? ((ReferenceEntry)reference).getItem() : null;
                    if (referrer != null && !((ReferenceEntry)reference).isGcRoot() && !ids.contains(Long.valueOf(referrer.getObjectId()))) {
                        ids.add(Long.valueOf(referrer.getObjectId()));
                    }
                }
            }
        }
        createObjectSet(new ObjectIdsRequest(IdKind.OBJECT_ID, ids, Collections.EMPTY_LIST), "Referring objects", ids.size() + " objects", HeapWalkerView.SCREEN_REFERENCES);
    }
}
