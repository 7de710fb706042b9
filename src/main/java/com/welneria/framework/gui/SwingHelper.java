package com.welneria.framework.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Static helpers for Swing components, colours, borders and the event thread.
 */
public class SwingHelper {
    /**
     * A zero size, for components that may shrink away completely.
     */
    public static final Dimension emptySize = new Dimension(0, 0);
    /**
     * Width of a check box or radio button without text, used to indent text below it.
     */
    public static final int checkBoxWidth = new JCheckBox().getPreferredSize().width;
    /**
     * Measured once, when the class loads, from a fresh button, so it follows the look and feel
     * active at that time.
     */
    public static final int radioButtonWidth = new JRadioButton().getPreferredSize().width;
    /**
     * Highlight colour of selected and rolled-over navigation items.
     */
    public static final Color accentColor = new Color(181, 213, 255);

    private SwingHelper() {
    }

    /**
     * The screen bounds of the configuration without task bars and menu bars.
     */
    public static Rectangle getUsableBounds(GraphicsConfiguration gc) {
        Rectangle bounds = gc.getBounds();
        Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
        // Example: a 1920x1080 screen at 0,0 with a 40 pixel task bar at the bottom gives
        // 0,0,1920,1040.
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }

    public static void makeScrollPaneTransparent(JScrollPane scrollPane) {
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
    }

    public static void makeTableWhite(JTable table) {
        table.setBackground(Color.WHITE);
    }

    public static boolean isXpThemeActive() {
        // The desktop property is null outside Windows; the null check keeps the unboxing from
        // failing. The Windows look and feel must also be active.
        Boolean themeActive = (Boolean) Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
        return isWindowsLookAndFeel() && themeActive != null && themeActive.booleanValue();
    }

    public static Color getLightTabColor() {
        Color color = UIManager.getColor("TabbedPane.contentAreaColor");
        // Falls back to "control" when the look and feel defines no tab colour.
        return color != null ? color : UIManager.getColor("control");
    }

    public static Color getDarkTabColor() {
        Color color = UIManager.getColor("TabbedPane.selected");
        return color != null ? color : UIManager.getColor("control");
    }

    public static boolean isGtkLookAndFeel() {
        return lookAndFeelId().equals("GTK");
    }

    public static boolean isAlloyLookAndFeel() {
        // The class name must contain "alloy" in lower case.
        return UIManager.getLookAndFeel().getClass().getName().indexOf("alloy") >= 0;
    }

    public static boolean isWindowsLookAndFeel() {
        return lookAndFeelId().equals("Windows");
    }

    private static String lookAndFeelId() {
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        // Never null, so callers can call equals on the result.
        return lookAndFeel != null ? lookAndFeel.getID() : "";
    }

    /**
     * Makes the component and, for a scroll pane, its viewport non-opaque.
     */
    public static void makeTransparent(JComponent component) {
        // A null component is ignored.
        if (component == null) {
            return;
        }
        component.setOpaque(false);
        if (component instanceof JScrollPane) {
            makeScrollPaneTransparent((JScrollPane) component);
        }
    }

    /**
     * On tabbed panes whose content area is painted in a theme colour (Windows XP), the component
     * is made non-opaque so that colour shows through. Returns the component.
     */
    public static JComponent makeTransparentIfNeeded(JComponent component) {
        // When no XP theme is active, the component is left unchanged.
        if (isXpThemeActive()) {
            component.setOpaque(false);
        }
        return component;
    }

    public static void makeTabsTransparent(JTabbedPane tabs) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component component = tabs.getComponentAt(i);
            // Tabs that are not JComponents are skipped.
            if (component instanceof JComponent) {
                makeTransparentIfNeeded((JComponent) component);
            }
        }
    }

    /**
     * Runs the task on the event thread and waits for it.
     */
    public static void runOnEventThread(Runnable runnable) {
        // On the event thread the task runs directly, because invokeAndWait throws an Error when
        // called from that thread.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without waiting; the queued task may
                // still run later.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // An exception thrown by the task is unwrapped and rethrown in the calling thread.
                rethrow(e.getCause());
            }
        }
    }

    /**
     * Same as runOnEventThread.
     */
    public static void runBlocking(Runnable runnable) {
        runOnEventThread(runnable);
    }

    /**
     * Calls the task on the event thread, waits for it and returns its result. Checked exceptions
     * of the task are wrapped in a RuntimeException.
     */
    public static Object callOnEventThread(Callable callable) {
        CallTask task = new CallTask(callable);
        runOnEventThread(task);
        // CallTask catches every Exception, so checked ones arrive here and are wrapped. Errors
        // are not caught by CallTask and propagate from runOnEventThread.
        if (task.exception != null) {
            rethrow(task.exception);
        }
        return task.result;
    }

    /**
     * RuntimeExceptions and Errors are thrown unchanged; anything else is wrapped in a
     * RuntimeException.
     */
    private static void rethrow(Throwable t) {
        if (t instanceof RuntimeException) {
            throw (RuntimeException) t;
        } else if (t instanceof Error) {
            throw (Error) t;
        }
        throw new RuntimeException(t);
    }

    public static void invokeLater(Runnable runnable) {
        EventQueue.invokeLater(runnable);
    }

    /**
     * Keeps the target's enabled state equal to the source's; a check box or other toggle source
     * also has to be selected. Returns the target.
     */
    public static JComponent bindEnabled(JComponent target, JComponent source) {
        EnabledBinding binding = new EnabledBinding(target, source);
        // Listens to "enabled" on the source. For buttons it also listens to change events, which
        // fire when the selection changes.
        source.addPropertyChangeListener("enabled", binding);
        if (source instanceof AbstractButton) {
            ((AbstractButton) source).addChangeListener(binding);
        }
        // Brings the target into line at once, before any event arrives.
        binding.update();
        return target;
    }

    public static JPanel createTitledPanel(String title) {
        JPanel panel = new JPanel();
        setTitledBorder(panel, title);
        return panel;
    }

    public static void setTitledBorder(JComponent component, String title) {
        // The 3 pixel inner border keeps the content off the title border line.
        component.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    }

    public static void setIconImages(List images, Window window) {
        // With null images or a null window nothing happens.
        if (images != null && window != null) {
            window.setIconImages(images);
        }
    }

    /**
     * An HTML img tag for an icon that knows its URL (UrlIcon); other icons give an empty string.
     */
    public static String htmlImageTag(Icon icon) {
        if (icon instanceof UrlIcon) {
            // The &nbsp; separates the image from the text that follows.
            return "<img src=\"" + ((UrlIcon) icon).getUrl() + "\" border=\"0\" align=\"bottom\">&nbsp;";
        }
        return "";
    }

    /**
     * Opens an HTML div of the given width, so label text wraps there.
     */
    public static String htmlDivWithWidth(int width) {
        // The div and html tags are not closed here; the caller appends the text after this.
        return "<html><div style=\"width: " + width + "px\">";
    }

    public static Border createEmptyBorder() {
        return BorderFactory.createEmptyBorder(10, 10, 10, 10);
    }

    public static JComponent createHorizontalSeparator() {
        return new JSeparator(JSeparator.HORIZONTAL);
    }

    public static JLabel makeBold(JLabel label) {
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        return label;
    }

    public static JLabel createLabel(String text) {
        return new JLabel(text);
    }

    /**
     * A more saturated, darker variant of a light background colour, for swatches.
     */
    public static Color deepenColor(Color color) {
        float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        // Saturation is multiplied by 2.5 and capped at 1; brightness is cut to 90%. Example: HSB
        // 0.6, 0.2, 1.0 becomes 0.6, 0.5, 0.9.
        return Color.getHSBColor(hsb[0], Math.min(1f, hsb[1] * 2.5f), hsb[2] * 0.9f);
    }

    /**
     * Keeps the result or the exception so that the thread which ran the task can be left and both
     * are read afterwards. Errors are not caught.
     */
    static class CallTask implements Runnable {
        private final Callable callable;
        Object result;
        Exception exception;

        CallTask(Callable callable) {
            this.callable = callable;
        }

        public void run() {
            try {
                result = callable.call();
            } catch (Exception e) {
                exception = e;
            }
        }
    }

    static class EnabledBinding implements PropertyChangeListener, ChangeListener {
        private final JComponent target;
        private final JComponent source;

        EnabledBinding(JComponent target, JComponent source) {
            this.target = target;
            this.source = source;
        }

        void update() {
            boolean enabled = source.isEnabled();
            // For a toggle source the target is enabled only while the source is both enabled and
            // selected.
            if (source instanceof JToggleButton) {
                enabled = enabled && ((JToggleButton) source).isSelected();
            }
            target.setEnabled(enabled);
        }

        public void propertyChange(PropertyChangeEvent evt) {
            update();
        }

        public void stateChanged(ChangeEvent e) {
            update();
        }
    }
}
