/*
 * Collects a program's output in a buffer that any thread can fill with print. flush hands the
 * collected text to the event thread through an AppendTask, which appends it to the text area and
 * shows the frame. The console registers itself with the window manager when it is built. close
 * marks it unused, and closeWindow unregisters and disposes it.
 */
package com.zendeno.frontend.console;

import com.welneria.framework.gui.ApplicationFrame;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.window.ManagedWindow;
import com.zendeno.frontend.window.WindowManager;
import com.zendeno.frontend.window.WindowMenu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Window that shows the output of a program that was started for a session. Printed text is
 * collected until flush. The window pops up for new output unless showing has been switched off.
 * Once the program has ended the console is unused and can be closed from the window menu.
 */
public class ConsoleOutput implements ManagedWindow {
    private static final Icon CONSOLE_ICON = Dialogs.loadIcon("console_16.png");

    private final FrontendContext mainWindow;
    private final ApplicationFrame frame;
    private final JTextArea textArea = new JTextArea();
    private final WindowMenu windowMenu;
    /**
     * Filled by print and emptied by flush. StringBuffer methods lock on the buffer itself, and
     * flush relies on that lock.
     */
    private final StringBuffer pending = new StringBuffer();
    private boolean active = true;
    private boolean showing = true;

    public ConsoleOutput(FrontendContext mainWindow, String title) {
        this.mainWindow = mainWindow;
        frame = new ApplicationFrame();
        frame.setContent(this);
        frame.setTitle(title);
        // Closing only hides the window, so the text is kept and new output can bring the window
        // back through append.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        textArea.setEditable(false);
        textArea.setFont(new Font("Monospaced", Font.PLAIN, 12));
        frame.getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
        windowMenu = new WindowMenu(this);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(windowMenu);
        frame.setJMenuBar(menuBar);
        // The placement is derived from the main window's frame, so that frame must exist before a
        // console is built.
        applyPlacement(getDefaultPlacement(true));
        WindowManager.addWindow(this);
    }

    public void print(String text) {
        pending.append(text);
    }

    /**
     * Shows the collected text.
     */
    public void flush() {
        final String text;
        // Reading and clearing under the buffer's own lock keeps a concurrent print from landing
        // between toString and setLength, where it would be lost.
        synchronized (pending) {
            text = pending.toString();
            pending.setLength(0);
        }
        // A flush with no collected text posts nothing to the event thread.
        if (text.length() > 0) {
            SwingUtilities.invokeLater(new AppendTask(this, text));
        }
    }

    void append(String text) {
        textArea.append(text);
        // Moving the caret to the end scrolls to the newest output.
        textArea.setCaretPosition(textArea.getDocument().getLength());
        // A hidden window is brought back for new output unless setShowing(false) was called.
        if (showing && !frame.isVisible()) {
            frame.setVisible(true);
        }
    }

    /**
     * Called when the program has ended: the remaining text is shown and the console is no longer
     * used.
     */
    public void close() {
        // Flushing first queues the last text before the console is marked unused.
        flush();
        setActive(false);
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public void setActive(boolean active) {
        this.active = active;
        // Lets the window manager bring window menus up to date with the changed state.
        WindowManager.updateWindowState();
    }

    public boolean isUnused() {
        return !active;
    }

    public void closeWindow() {
        WindowManager.removeWindow(this);
        frame.dispose();
    }

    ////////////////////////////////////////////////////////////////////////
    // impl ManagedWindow

    public WindowMenu getWindowMenu() {
        return windowMenu;
    }

    public ApplicationFrame getFrame() {
        return frame;
    }

    public void setFrameBounds(int x, int y, int width, int height) {
        frame.setBounds(x, y, width, height);
    }

    public Component getContentComponent() {
        return textArea;
    }

    public void packFrame() {
        frame.pack();
    }

    public Rectangle getDefaultPlacement(boolean initial) {
        // The console is offset 40 pixels from the main window and is always 700 by 400, whatever
        // initial is; a main window at (100, 50) puts it at (140, 90).
        Rectangle bounds = mainWindow.getFrame().getBounds();
        return new Rectangle(bounds.x + 40, bounds.y + 40, 700, 400);
    }

    public void applyPlacement(Rectangle placement) {
        frame.setBounds(placement);
    }

    public ManagedWindow getMainWindow() {
        return mainWindow;
    }

    public String getWindowTitle() {
        return frame.getTitle();
    }

    public Icon getWindowIcon() {
        return CONSOLE_ICON;
    }
}
