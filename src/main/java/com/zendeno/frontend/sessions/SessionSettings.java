/*
 * Reads and replaces a session's class path either as strings or as File objects. Each getter
 * returns a new ArrayList, so changing the returned list does not touch the session. Each setter
 * hands the session a fresh list rather than changing the old one in place.
 */
package com.zendeno.frontend.sessions;

import com.zendeno.config.SessionConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The class path of a session that is being edited, as entries and as files.
 */
public class SessionSettings {
    private final SessionConfig session;

    public SessionSettings(SessionConfig session) {
        this.session = session;
    }

    public int getClasspathSize() {
        return session.getClassPath().size();
    }

    public List getClasspathEntries() {
        return new ArrayList(session.getClassPath());
    }

    public void setClasspathEntries(List entries) {
        session.setClassPath(new ArrayList(entries));
    }

    public List getClasspathFiles() {
        List files = new ArrayList();
        for (Iterator it = session.getClassPath().iterator(); it.hasNext(); ) {
            // Each class path entry is cast to String, so an entry of any other type fails with
            // ClassCastException.
            files.add(new File((String)it.next()));
        }
        return files;
    }

    public void setClasspathFiles(List files) {
        List entries = new ArrayList();
        for (Iterator it = files.iterator(); it.hasNext(); ) {
            entries.add(((File)it.next()).getPath());
        }
        session.setClassPath(entries);
    }
}
