/*
 * Holds a session window's bookmarks in one list guarded by this object's lock, so adds, removes,
 * clears and reads from different threads don't interleave.
 */
package com.zendeno.frontend.bookmarks;

import com.zendeno.core.model.Bookmark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The bookmarks of a session window, in the order they were added.
 */
public class BookmarkManager {
    private final List bookmarks = new ArrayList();

    public synchronized void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
    }

    public synchronized void removeBookmark(Bookmark bookmark) {
        bookmarks.remove(bookmark);
    }

    public synchronized List getBookmarks() {
        // Returns a read-only copy made under the lock, so callers can iterate while the manager
        // changes.
        return Collections.unmodifiableList(new ArrayList(bookmarks));
    }

    public synchronized void clear() {
        bookmarks.clear();
    }
}
