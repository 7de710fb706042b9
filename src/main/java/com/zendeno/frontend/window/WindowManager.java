/*
 * Keeps one static, ordered registry of managed windows and derives both the Window menu state and
 * the arrange commands from it. addWindow and removeWindow maintain the list, and each then calls
 * updateWindowState, which pushes the enable flags into every window's WindowMenu. Tiling,
 * stacking and docking act only on UndockedView entries, and console cleanup acts only on
 * ConsoleOutput entries. The closing flag is raised while docking so that any removeWindow call
 * made during that time returns without touching the list the dock loop is walking.
 */
package com.zendeno.frontend.window;

import com.welneria.framework.gui.ApplicationFrame;
import com.zendeno.frontend.console.ConsoleOutput;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JComponent;

public class WindowManager {
    private WindowManager() {
    }

    private static final Dimension DEFAULT_SIZE = new Dimension(800, 600);
    /**
     * Insertion order is the order used for cycling, tiling, stacking and the menu's window list.
     */
    private static LinkedList windows = new LinkedList();
    private static List windowsReadOnly;
    private static boolean closing;

    static {
        // An unmodifiable view of windows: callers see later additions and removals but cannot
        // change the list through it.
        windowsReadOnly = Collections.unmodifiableList(windows);
    }

    public static List getWindowsReadOnly() {
        return windowsReadOnly;
    }

    /**
     * Computes four flags from the list. Cycle needs at least two windows of any kind, tile needs
     * two undocked views, canStack needs one view, and the console flag needs a console reporting
     * isUnused. For example, a main window plus one UndockedView gives cycle on, tile off and
     * canStack on.
     */
    public static void updateWindowState() {
        int views = countViews();
        boolean canCycle = windows.size() > 1;
        boolean canTile = views > 1;
        boolean canStack = views > 0;
        boolean canCloseConsoles = hasActiveConsole();
        Iterator it = windows.iterator();
        while (it.hasNext()) {
            ManagedWindow window = (ManagedWindow) it.next();
            window.getWindowMenu().setItemsEnabled(canCycle, canTile, canStack, canCloseConsoles);
        }
    }

    public static void addWindow(ManagedWindow window) {
        // Duplicates are ignored, so each window is listed once and the menu state is not
        // recomputed for them.
        if (windows.contains(window))
            return;
        windows.addLast(window);
        updateWindowState();
    }

    public static void removeWindow(ManagedWindow window) {
        // While dockFloatingWindows is running, this returns at once and leaves the list
        // unchanged.
        if (closing) return;
        windows.remove(window);
        updateWindowState();

        @SuppressWarnings("rawtypes") Iterator windIt = windows.iterator();
        while (windIt.hasNext()) {
            ManagedWindow other = (ManagedWindow) windIt.next();
            if (other.getClass() == window.getClass()) return;
        }

    }

    /**
     * Moves an iterator just past the given window, then picks a neighbour, wrapping at either
     * end. For [A,B,C] with C going forward, nothing follows, so A is picked. Going backward, the
     * first previous() returns the window itself and the second returns its predecessor; for A
     * there is none, so C is picked. An empty list makes getFirst or getLast throw
     * NoSuchElementException.
     */
    public static void cycleWindow(boolean forward, ManagedWindow window) {
        ListIterator it = windows.listIterator();

        for (; it.hasNext() && it.next() != window; ) ;
        ManagedWindow target;
        if (forward) {
            if (it.hasNext())
                target = (ManagedWindow) it.next();
            else
                target = (ManagedWindow) windows.getFirst();
        } else if (it.hasPrevious() && it.previous() != null && it.hasPrevious())
            target = (ManagedWindow) it.previous();
        else
            target = (ManagedWindow) windows.getLast();

        bringToFront(target.getFrame());
    }

    public static void tileWindows() {
        UndockedView.prepareArrange();
        int views = countViews();
        if (views == 0)
            return;
        // The grid starts at floor(sqrt(n)) squared, then gains a column and, if still too small,
        // a row. With 5 views: 2x2 holds 4, so it becomes 2x3 with one empty cell. With 3 views:
        // 1x1, then 1x2, then 2x2.
        int rows = (int) Math.sqrt(views);
        int cols = rows;
        if (rows * cols < views) {
            cols++;
            if (rows * cols < views)
                rows++;
        }
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        // Screen insets come from the first listed window, whatever its kind. Integer division
        // drops the remainder pixels, so the cells may not fill the usable area exactly.
        Insets insets = tk.getScreenInsets(((ManagedWindow) windows.get(0)).getFrame().getGraphicsConfiguration());
        int width = (screenSize.width - insets.left - insets.right) / cols;
        int height = (screenSize.height - insets.top - insets.bottom) / rows;
        int x = insets.left;
        int y = insets.top;
        Iterator it = windows.iterator();
        for (int r = 0; r < rows; r++) {
            // The r*cols+c < views bound stops after the last view, so the final row may be only
            // partly filled.
            for (int c = 0; c < cols && r * cols + c < views; c++) {
                ManagedWindow window;
                // Non-view entries are skipped. Because countViews gives the number of cells, this
                // loop finds exactly one UndockedView per cell.
                do window = (ManagedWindow) it.next();
                while (!(window instanceof UndockedView));
                window.setFrameBounds(x, y, width, height);
                ((JComponent) window.getContentComponent()).revalidate();
                // 101 is ComponentEvent.COMPONENT_RESIZED
                ComponentEvent ev = new ComponentEvent(((UndockedView) window).getView(), 101);
                // The resize event, with the view as its source, is dispatched to the frame after
                // the new bounds are set and the content is revalidated.
                window.getFrame().dispatchEvent(ev);
                bringToFront(window.getFrame());
                x += width;
            }

            x = insets.left;
            y += height;
        }

    }

    /**
     * Gives each undocked view an 800x600 preferred size, packs its frame to fit, moves it to its
     * default placement and raises it. Windows that are not UndockedView are left untouched.
     */
    public static void stackWindows() {
        UndockedView.prepareArrange();
        Iterator it = windows.iterator();
        do {
            if (!it.hasNext())
                break;
            ManagedWindow window = (ManagedWindow) it.next();
            if (window instanceof UndockedView) {
                UndockedView undockedView = (UndockedView) window;
                undockedView.getView().setPreferredSize(DEFAULT_SIZE);
                window.packFrame();
                window.applyPlacement(window.getDefaultPlacement(false));
                bringToFront(window.getFrame());
            }
        } while (true);
    }

    public static void bringToFront(ApplicationFrame frame) {
        // When the low bit of the extended state is set, the whole state is reset to 0, not just
        // that bit, before the frame is raised.
        if ((frame.getExtendedState() & 1) != 0)
            frame.setExtendedState(0);
        frame.toFront();
    }

    public static void dockFloatingWindows() {
        UndockedView.prepareArrange();
        // closing must be set before the loop. Otherwise removeWindow calls made during dock()
        // could change the list under this fail-fast iterator, which would then throw
        // ConcurrentModificationException. The loop removes each docked view itself through
        // it.remove().
        closing = true;
        Iterator it = windows.iterator();

        ManagedWindow window;
        do {
            if (!it.hasNext())
                break;
            window = (ManagedWindow) it.next();
            if (window instanceof UndockedView) {
                UndockedView undockedView = (UndockedView) window;
                undockedView.getView().dock();
                it.remove();
            }
        } while (true);
        closing = false;
    }

    /**
     * Each console reporting isUnused is taken out through the iterator before it is deactivated
     * and closed, so the list no longer holds it when closeWindow runs.
     */
    public static void closeUnusedConsoles() {
        Iterator it = windows.iterator();

        ManagedWindow window;
        do {
            if (!it.hasNext())
                break;
            window = (ManagedWindow) it.next();
            if ((window instanceof ConsoleOutput)) {
                ConsoleOutput consoleOutput = (ConsoleOutput) window;
                if (consoleOutput.isUnused()) {
                    it.remove();
                    consoleOutput.setActive(false);
                    consoleOutput.closeWindow();
                }
            }
        } while (true);
    }

    private static boolean hasActiveConsole() {
        Iterator it = windows.iterator();

        ManagedWindow window;
        do {
            if (!it.hasNext())
                break;
            window = (ManagedWindow) it.next();
            if ((window instanceof ConsoleOutput)) {
                ConsoleOutput consoleOutput = (ConsoleOutput) window;
                if (consoleOutput.isUnused())
                    return true;
            }
        } while (true);
        return false;
    }

    /**
     * Only UndockedView entries are counted, and tileWindows sizes its grid from this number.
     */
    private static int countViews() {
        int views = 0;
        Iterator it = windows.iterator();
        do {
            if (!it.hasNext())
                break;
            ManagedWindow window = (ManagedWindow) it.next();
            if (window instanceof UndockedView)
                views++;
        } while (true);
        return views;
    }
}
