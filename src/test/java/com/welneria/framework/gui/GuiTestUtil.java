package com.welneria.framework.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.AbstractButton;

import org.junit.Assume;

/**
 * Helpers for tests that show windows; they run under Xvfb and are skipped when headless.
 */
public class GuiTestUtil {

    public static void assumeDisplay() {
        // Skips the test instead of failing it when no display exists.
        Assume.assumeFalse("needs a display (run under xvfb-run)", GraphicsEnvironment.isHeadless());
    }

    /**
     * Waits until a showing window of the type exists and returns it.
     */
    public static Window waitForWindow(Class type) throws Exception {
        // Tries 200 times at 50 ms each, about 10 seconds, before failing.
        for (int i = 0; i < 200; i++) {
            Window[] windows = Window.getWindows();
            for (int j = 0; j < windows.length; j++) {
                // isShowing skips windows that are not visible yet or are already hidden.
                if (type.isInstance(windows[j]) && windows[j].isShowing()) {
                    return windows[j];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getName() + " shown");
    }

    /**
     * Runs the task on the event thread once a window of the type shows; the test then calls the
     * blocking show method itself.
     */
    public static void whenShown(final Class type, final Runnable task) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // another window of the type may still be closing: try again until the task finds its window
                for (int i = 0; i < 50; i++) {
                    try {
                        waitForWindow(type);
                        Thread.sleep(100);
                        // A task that throws is retried, so a task may run more than once and must
                        // tolerate that.
                        EventQueue.invokeAndWait(task);
                        return;
                    } catch (Throwable e) {
                        // Only the last failure is printed; earlier ones are dropped.
                        if (i == 49) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        // A daemon thread, so a window that never shows cannot keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The first button with the text inside the container, or null.
     */
    public static AbstractButton findButton(Container container, String text) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            // text must not be null. The search goes depth-first in component order and returns
            // the first match.
            if (components[i] instanceof AbstractButton && text.equals(((AbstractButton)components[i]).getText())) {
                return (AbstractButton)components[i];
            }
            if (components[i] instanceof Container) {
                AbstractButton button = findButton((Container)components[i], text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
