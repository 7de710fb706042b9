/*
 * Takes a component out of its parent container and puts it in a separate ApplicationFrame that
 * has its own window menu; that frame is then registered with WindowManager. DockableView holds
 * the moved component and remembers the original parent and its BorderLayout constraint. Its
 * DockAction calls dock, which puts the component back and then closes the window, removing the
 * frame from WindowManager and disposing it. prepareArrange works across every registered undocked
 * window.
 */
package com.zendeno.frontend.window;

import com.welneria.framework.gui.ApplicationFrame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * A part of a main window that has been taken out into a window of its own. Docking puts it back
 * where it was.
 */
public class UndockedView implements ManagedWindow {
    private final ManagedWindow mainWindow;
    private final ApplicationFrame frame;
    private final DockableView view;
    private final WindowMenu windowMenu;

    /**
     * Moves the component from its parent into a new window.
     */
    public UndockedView(ManagedWindow mainWindow, Component component, String title, Icon icon) {
        this.mainWindow = mainWindow;
        // Must run before the frame is filled, because creating the DockableView is what removes
        // the component from its current parent.
        view = new DockableView(this, component, icon);
        frame = new ApplicationFrame();
        frame.setContent(this);
        frame.setTitle(title);
        // Swing itself neither hides nor disposes the frame on a close request; close() is what
        // removes it from WindowManager and disposes it.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().add(view, BorderLayout.CENTER);
        windowMenu = new WindowMenu(this);
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(windowMenu);
        frame.setJMenuBar(menuBar);
        // Bounds are set before the frame is registered and shown, so the window appears at its
        // default place right away.
        applyPlacement(getDefaultPlacement(true));
        WindowManager.addWindow(this);
        frame.setVisible(true);
    }

    /**
     * Shows iconified undocked windows again before they are arranged.
     */
    public static void prepareArrange() {
        for (Iterator it = WindowManager.getWindowsReadOnly().iterator(); it.hasNext(); ) {
            Object window = it.next();
            if (window instanceof UndockedView) {
                ApplicationFrame frame = ((UndockedView)window).getFrame();
                // Only the ICONIFIED bit is tested; setting NORMAL also drops any maximized state.
                if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
                    frame.setExtendedState(Frame.NORMAL);
                }
            }
        }
    }

    public DockableView getView() {
        return view;
    }

    void close() {
        // Removes the frame from WindowManager before disposing it, so the manager no longer lists
        // a disposed frame.
        WindowManager.removeWindow(this);
        frame.dispose();
    }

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
        return view;
    }

    public void packFrame() {
        frame.pack();
    }

    public Rectangle getDefaultPlacement(boolean initial) {
        Rectangle bounds = mainWindow.getFrame().getBounds();
        // The initial flag is ignored. The window opens 30 px right of and below the main frame's
        // origin and is always 800 by 600, e.g. a main frame at (100, 50) gives (130, 80).
        return new Rectangle(bounds.x + 30, bounds.y + 30, 800, 600);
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
        return view.icon;
    }

    /**
     * The content of an undocked window, which remembers where it came from.
     */
    public static class DockableView extends JPanel {
        final UndockedView window;
        final Component component;
        final Container originalParent;
        final Object constraints;
        final Icon icon;
        private final Action dockAction;

        DockableView(UndockedView window, Component component, Icon icon) {
            super(new BorderLayout());
            this.window = window;
            this.component = component;
            this.icon = icon;
            originalParent = component.getParent();
            // Only a BorderLayout parent yields a constraint, such as CENTER. For any other
            // layout, or when there is no parent, it stays null, and docking re-adds the component
            // without one.
            constraints = originalParent != null && originalParent.getLayout() instanceof BorderLayout ? ((BorderLayout)originalParent.getLayout()).getConstraints(component) : null;
            if (originalParent != null) {
                // Removal followed by validate and repaint makes the old parent lay out and redraw
                // without the component.
                originalParent.remove(component);
                originalParent.validate();
                originalParent.repaint();
            }
            add(component, BorderLayout.CENTER);
            dockAction = new DockAction(this);
        }

        public Action getDockAction() {
            return dockAction;
        }

        /**
         * Puts the content back into its original parent and closes the window.
         */
        public void dock() {
            remove(component);
            if (originalParent != null) {
                // add appends the component at the end of the parent's children; when there is no
                // original parent, the component is simply left detached.
                originalParent.add(component, constraints);
                originalParent.validate();
                originalParent.repaint();
            }
            window.close();
        }
    }

    /**
     * Docks a view.
     */
    static class DockAction extends AbstractAction {
        final DockableView view;

        DockAction(DockableView view) {
            super("Dock View");
            this.view = view;
        }

        public void actionPerformed(ActionEvent e) {
            view.dock();
        }
    }
}
