package com.zendeno.core.analysis.memory;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Values that override the stored value of single items of an item file, by item index.
 */
public class ChangeTracker {
    /**
     * Item index (Long) to its recorded value (Long).
     */
    private final Map changes = new HashMap();

    public boolean hasChanges() {
        return !changes.isEmpty();
    }

    /**
     * Returns the recorded value for the item, or the stored value if none was recorded.
     */
    public long apply(long item, long storedValue) {
        Long value = (Long) changes.get(Long.valueOf(item));
        return value == null ? storedValue : value.longValue();
    }

    /**
     * Adds the changes written by write.
     */
    public void read(DataInput in) throws IOException {
        // Entries from the input are added to the existing ones; for an item already present, the
        // value read replaces it.
        for (int i = 0, n = in.readInt(); i < n; i++) {
            Long item = Long.valueOf(in.readLong());
            changes.put(item, Long.valueOf(in.readLong()));
        }
    }

    public void write(DataOutput out) throws IOException {
        // Format: an int count, then item and value as two longs per change. The order is that of
        // the HashMap; read does not depend on it.
        out.writeInt(changes.size());
        for (Iterator it = changes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            out.writeLong(((Long) entry.getKey()).longValue());
            out.writeLong(((Long) entry.getValue()).longValue());
        }
    }
}
