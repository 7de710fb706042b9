/*
 * Starts the GUI in this JVM and drives it as a user would. The test opens the main session
 * window, waits for the start center and closes it, opens two menus, then closes the window and
 * answers the exit question. Work on Swing components runs on the event dispatch thread through
 * small Runnable and Callable tasks. Meanwhile the test thread polls the windows under one shared
 * timeout. The static setup and teardown are also called by the comparison export test, so both
 * use the same home and dist folders.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.GuiTestUtil;
import com.welneria.framework.platform.PlatformUtil;
import com.welneria.framework.util.ClassLocation;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.startcenter.StartCenterDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The start of the GUI behind the licence check: the main window with its start center, its
 * menus, and closing it. Needs a display (Xvfb).
 */
public class FrontendStartTest {
    /**
     * Upper bound in milliseconds for each wait loop.
     */
    private static final long TIMEOUT = 20000;

    /**
     * Set only when setup has to create the dist folder, so teardown never removes one that was
     * already there.
     */
    private static File createdDistDir;

    /**
     * Settings go to a fresh home directory, exit does not end the JVM, and the native bin
     * directories that a class directory start looks for exist.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        // createTempFile gives a unique name; the file is then deleted and recreated as a folder
        // to hold the settings.
        File home = File.createTempFile("zendeno", "home");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        System.setProperty(FrontendApplication.TEST_MODE_PROPERTY, "true");
        // Two levels above the class folder is where a start from classes looks for dist.
        File root = new File(ClassLocation.forClass(FrontendApplication.class).getDirectory(), "../..").getCanonicalFile();
        File distDir = new File(root, "dist");
        if (!distDir.exists()) {
            createdDistDir = distDir;
        }
        // Both variants of the bin folder name are created, whichever one the start asks for.
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(false)).mkdirs();
        new File(distDir, "bin/" + PlatformUtil.getBinDirName(true)).mkdirs();
    }

    @AfterClass
    public static void tearDown() {
        if (createdDistDir != null) {
            delete(createdDistDir);
        }
    }

    @Test
    public void mainWindowShowsStartCenterAndClosingAsksToExit() throws Exception {
        FrontendApplication.initForTesting();
        FrontendApplication application = FrontendApplication.getInstance();
        // Windows of other tests in this JVM are closed, so the new one is the last window.
        SwingUtilities.invokeAndWait(new CloseOthersTask(application));
        SessionFrame[] frames = new SessionFrame[1];
        SwingUtilities.invokeAndWait(new MainSessionTask(application, frames));
        SessionFrame frame = frames[0];
        assertNotNull(frame);

        application.startupFile = null;
        // Posted with invokeLater so the test thread stays free to look for and close the start
        // center that this task brings up.
        SwingUtilities.invokeLater(new OpenFileTask(application, frame));

        StartCenterDialog startCenter = (StartCenterDialog)waitForWindow(StartCenterDialog.class, null);
        assertTrue(frame.getFrame().isShowing());
        assertEquals("ZendeNo Start Center", startCenter.getTitle());
        // The click runs on the event thread, where doClick fires the button's action as a user
        // click would.
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(startCenter, "Close")));
        waitUntilHidden(startCenter);

        JMenuBar menuBar = frame.getFrame().getJMenuBar();
        assertMenuOpens(findMenu(menuBar, "Session"));
        assertMenuOpens(findMenu(menuBar, "Window"));

        // WINDOW_CLOSING acts as the close button. It is posted later so the test thread can wait
        // for the Confirm exit dialog and answer it.
        SwingUtilities.invokeLater(new CloseWindowTask(frame));
        Dialog question = (Dialog)waitForWindow(Dialog.class, "Confirm exit");
        SwingUtilities.invokeAndWait(new ClickTask(GuiTestUtil.findButton(question, "Yes")));
        long end = System.currentTimeMillis() + TIMEOUT;
        // Disposal after Yes need not be immediate, so the test polls until the frame is no longer
        // displayable.
        while (frame.getFrame().isDisplayable() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(frame.getFrame().isDisplayable());
        assertTrue(application.isExiting());
    }

    private static void assertMenuOpens(JMenu menu) throws Exception {
        SwingUtilities.invokeAndWait(new ClickTask(menu));
        // The popup state is read on the event thread, after the click has run there.
        assertTrue(menu.getText() + " menu is open", onEventThread(new MenuOpenCheck(menu)).booleanValue());
        assertTrue(menu.getItemCount() > 0);
        // Hides the popup and deselects the menu, so the next menu starts from a closed state.
        SwingUtilities.invokeAndWait(new MenuCloseTask(menu));
    }

    private static JMenu findMenu(JMenuBar menuBar, String title) {
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            if (title.equals(menuBar.getMenu(i).getText())) {
                return menuBar.getMenu(i);
            }
        }
        throw new AssertionError("no menu " + title);
    }

    /**
     * Waits until a window of the type, with the title if one is given, is showing.
     */
    private static Window waitForWindow(Class type, String title) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++) {
                if (type.isInstance(windows[i]) && windows[i].isShowing() &&
                        (title == null || title.equals(((Dialog)windows[i]).getTitle()))) {
                    return windows[i];
                }
            }
            Thread.sleep(100);
        }
        // Reached only after TIMEOUT passes with no matching showing window.
        throw new AssertionError("no window " + type.getName() + " " + title);
    }

    private static void waitUntilHidden(Window window) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (window.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(window.isShowing());
    }

    /**
     * Runs the callable on the event thread and returns its Boolean result. get does not block,
     * since invokeAndWait returns only after the task has run.
     */
    private static Boolean onEventThread(Callable callable) throws Exception {
        FutureTask task = new FutureTask(callable);
        SwingUtilities.invokeAndWait(task);
        return (Boolean)task.get();
    }

    /**
     * Deletes depth first. listFiles gives null for a plain file, which ends the recursion there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }

    static class ClickTask implements Runnable {
        private final AbstractButton button;

        ClickTask(AbstractButton button) {
            this.button = button;
        }

        public void run() {
            button.doClick();
        }
    }

    static class MenuOpenCheck implements Callable {
        private final JMenu menu;

        MenuOpenCheck(JMenu menu) {
            this.menu = menu;
        }

        public Object call() {
            return Boolean.valueOf(menu.isPopupMenuVisible());
        }
    }

    static class MenuCloseTask implements Runnable {
        private final JMenu menu;

        MenuCloseTask(JMenu menu) {
            this.menu = menu;
        }

        public void run() {
            menu.setPopupMenuVisible(false);
            menu.setSelected(false);
        }
    }

    static class CloseOthersTask implements Runnable {
        private final FrontendApplication application;

        CloseOthersTask(FrontendApplication application) {
            this.application = application;
        }

        /**
         * Disposes every open context and then empties the list, so the new main window is the
         * only one left.
         */
        public void run() {
            for (Object context : application.handlers) {
                ((FrontendContext)context).dispose();
            }
            application.handlers.clear();
        }
    }

    static class CloseWindowTask implements Runnable {
        private final SessionFrame frame;

        CloseWindowTask(SessionFrame frame) {
            this.frame = frame;
        }

        public void run() {
            frame.getFrame().dispatchEvent(new WindowEvent(frame.getFrame(), WindowEvent.WINDOW_CLOSING));
        }
    }
}
