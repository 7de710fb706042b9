package com.zendeno.frontend.views.heapwalker.context;

import com.zendeno.core.heap.HeapObject;
import com.zendeno.core.heap.SortOrder;
import com.zendeno.core.model.ObjectFilter;
import com.zendeno.core.util.collection.map.HeapContext;
import com.zendeno.frontend.heapwalker.HeapWalkerView;

import java.util.Iterator;
import java.util.List;

/**
 * The objects of the current object set in the order a view shows them. Pages are loaded from the
 * heap side as the view asks for more.
 */
public class ObjectCache {
    private final HeapWalkerView view;
    private ObjectFilter filter;

    ObjectCache(HeapWalkerView view) {
        this.view = view;
    }

    /**
     * The first objects of the set in the given order, or null while they are loaded.
     *
     * @param inverted whether the biggest objects come last
     */
    public List load(int limit, SortOrder order, boolean inverted) {
        // The filter is kept while order and direction stay the same, so repeated loads with equal
        // arguments pass the same filter object on. A change of either makes a new filter.
        if (filter == null || filter.getOrder() != order || filter.isAscending() != inverted) {
            filter = new ObjectFilter(order, inverted);
        }
        return view.getCache().getObjects(limit, filter, false);
    }

    /**
     * Makes objects ready for display: they resolve their names through the classes of the
     * snapshot. Takes a list of objects or a single object.
     */
    public void register(Object objects) {
        // Each element of a list goes through this method again, so nested lists are handled too.
        // Values of any other type are ignored.
        if (objects instanceof List) {
            for (Iterator i = ((List)objects).iterator(); i.hasNext(); ) {
                register(i.next());
            }
        } else if (objects instanceof HeapObject) {
            HeapObject object = (HeapObject)objects;
            HeapContext classes = view.getHeapContext();
            // Names are cached only once the heap context is there; the retained size is checked
            // either way.
            if (classes != null) {
                object.cacheName(classes);
            }
            view.checkRetainedSize(object);
        }
    }
}
