package com.welneria.framework.gui.toolbar;

import com.welneria.framework.gui.BaseAction;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * The main tool bar of a window: large buttons with their text below, on a left and a right
 * area, in groups that may start with a header.
 */
public class ToolbarModel {
    /**
     * getBar compares areas by identity; any other object, null included, means the left area.
     */
    public static final Object LEFT_AREA = "left";
    public static final Object RIGHT_AREA = "right";

    private final JToolBar leftBar = createBar();
    private final JToolBar rightBar = createBar();
    private final JPanel viewArea = new JPanel(new BorderLayout());
    private JPanel component;

    private static JToolBar createBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setBorderPainted(false);
        return bar;
    }

    private JToolBar getBar(Object area) {
        return area == RIGHT_AREA ? rightBar : leftBar;
    }

    public void addHeader(ToolbarHeader header, Object area) {
        JToolBar bar = getBar(area);
        // A separator goes only between groups, never before the first entry of a bar.
        if (bar.getComponentCount() > 0) {
            bar.addSeparator();
        }
        JLabel label = new JLabel(header.getTitle());
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setToolTipText(header.getDescription());
        label.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        bar.add(label);
    }

    public void addAction(Action action, Object area) {
        getBar(area).add(createButton(action));
    }

    /**
     * A button that opens the menu of the action below itself.
     */
    public void addMenu(Action action, Object area) {
        // The button is built exactly as in addAction and adds no menu handling, so the action
        // itself has to show the menu.
        getBar(area).add(createButton(action));
    }

    public void addSeparator(Object area) {
        getBar(area).addSeparator();
    }

    /**
     * The tool bar with the left area on the left and the right area on the right.
     */
    public JComponent getComponent() {
        // Built once, on the first call. Entries added later still show, because the same bar
        // instances are reused.
        if (component == null) {
            component = new JPanel(new BorderLayout());
            JPanel left = new JPanel(new BorderLayout());
            left.add(leftBar, BorderLayout.WEST);
            left.add(viewArea, BorderLayout.CENTER);
            component.add(left, BorderLayout.CENTER);
            component.add(rightBar, BorderLayout.EAST);
        }
        return component;
    }

    /**
     * Shows the tool bar of the view shown after the left area, in place of the previous one.
     */
    public void setViewToolBar(JComponent toolBar) {
        // Removes the previous view tool bar so only one shows. Revalidate and repaint are needed
        // because the panel may already be on screen.
        viewArea.removeAll();
        viewArea.add(toolBar, BorderLayout.WEST);
        viewArea.revalidate();
        viewArea.repaint();
    }

    private static AbstractButton createButton(Action action) {
        JButton button = new JButton(action);
        button.setIcon(BaseAction.getLargeIcon(action));
        button.setText(getToolbarText(action));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        // Not focusable, so a click leaves the focus in the window's content.
        button.setFocusable(false);
        // Capping the size at the preferred size keeps the tool bar's layout from stretching the
        // button.
        button.setMaximumSize(button.getPreferredSize());
        return button;
    }

    /**
     * The "toolbarText" of the action, its lines joined with line breaks, or its name.
     */
    static String getToolbarText(Action action) {
        Object text = action.getValue(BaseAction.TOOLBAR_TEXT);
        // A String[] gives a label of several lines: {"Save", "All"} becomes
        // <html><center>Save<br>All</center></html>.
        if (text instanceof String[]) {
            String[] lines = (String[]) text;
            StringBuilder buf = new StringBuilder("<html><center>");
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    buf.append("<br>");
                }
                buf.append(lines[i]);
            }
            return buf.append("</center></html>").toString();
        }
        // Any other non-null value must be a String, or the cast fails.
        return text != null ? (String) text : (String) action.getValue(Action.NAME);
    }
}
