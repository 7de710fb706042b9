package com.zendeno.core.util.sets.storage;

import com.zendeno.core.util.data.IntSelection;

import java.io.IOException;

/**
 * Creates the selections in which objects reached by a traversal are counted once.
 */
public interface SelectionFactory {
    /**
     * Making a selection may need storage, so it can fail with an IOException.
     */
    IntSelection createSelection() throws IOException;
}
