/*
 * Saves sessions and settings and reads them back. The class rule provides a temporary home
 * folder, and user.home is pointed at it before all tests and restored after all of them, so the
 * settings file lands in .zendeno/config.xml under that folder. The tests cover a save followed by
 * a reload by id, profiling settings carried between IDE sessions under a string key, and the
 * default filters that leave JRE classes out.
 */
package com.zendeno.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zendeno.config.filters.ClassFilter;
import com.zendeno.config.filters.FilterType;
import com.zendeno.config.session.SessionType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Sessions and settings are kept in the settings file in the user's home directory.
 */
public class AppSettingsTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    private static String userHome;

    @BeforeClass
    public static void useTemporaryHome() {
        // The real home is kept so restoreHome can put it back after the last test.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @AfterClass
    public static void restoreHome() {
        System.setProperty("user.home", userHome);
    }

    @Test
    public void savedSessionIsFoundByIdAfterLoading() throws IOException {
        AppSettings settings = AppSettings.getInstance();
        SessionConfig session = new SessionConfig();
        session.initialize();
        session.setName("Remote server");
        session.setSessionType(SessionType.REMOTE_ATTACH);
        session.setPort(8850);
        settings.getSessions().add(session);
        settings.save();

        File configFile = new File(home.getRoot(), ".zendeno/config.xml");
        assertEquals(configFile, settings.getConfigFile());
        // readFrom reads the file again, so finding the session by its id shows that save wrote it
        // to disk.
        SessionConfig loaded = AppSettings.readFrom(configFile).findSession(session.getId());
        assertNotNull(loaded);
        assertEquals("Remote server", loaded.getName());
        assertEquals(SessionType.REMOTE_ATTACH, loaded.getSessionType());
        assertEquals(8850, loaded.getPort());
        assertTrue(loaded.isEquivalent(session));
    }

    @Test
    public void ideSessionGetsItsProfilingSettingsBackButKeepsWhatItLaunches() {
        AppSettings settings = new AppSettings();
        SessionConfig first = new SessionConfig();
        first.setMainClass("com.example.Main");
        ClassFilter filter = new ClassFilter();
        filter.setType(FilterType.INCLUSIVE);
        filter.setPattern("com.example.");
        first.getFilterSettings().getFilters().add(filter);
        // The session is stored under the key "project:run", and restoreSession below uses that
        // key to find it.
        settings.saveSession(first, "project:run");

        SessionConfig next = new SessionConfig();
        next.setMainClass("com.example.Other");
        settings.restoreSession(next, "project:run");
        // The main class set on the new session survives the restore, while the filter list is
        // replaced by the saved one.
        assertEquals("com.example.Other", next.getMainClass());
        assertEquals(1, next.getFilterSettings().getFilters().size());
        assertEquals("com.example.", ((ClassFilter) next.getFilterSettings().getFilters().get(0)).getPattern());
    }

    @Test
    public void newSessionsDoNotProfileTheJreUnlessIncluded() {
        SessionConfig session = new SessionConfig();
        session.applyDefaults();
        // After applyDefaults, java.util.HashMap is excluded and com.example.Main is not.
        assertTrue(session.getFilterSettings().isExcluded("java.util.HashMap"));
        assertFalse(session.getFilterSettings().isExcluded("com.example.Main"));

        ClassFilter filter = new ClassFilter();
        filter.setType(FilterType.INCLUSIVE);
        filter.setPattern("java.util.HashMap");
        session.getFilterSettings().getFilters().add(filter);
        assertFalse(session.getFilterSettings().isExcluded("java.util.HashMap"));
        assertFalse(session.getFilterSettings().isExcluded("java.util.HashMap$Node"));
        // The inclusive filter covers the class itself and its nested class after '$', but not
        // java.util.HashMapper, which only starts with the same text.
        assertTrue(session.getFilterSettings().isExcluded("java.util.HashMapper"));
    }
}
