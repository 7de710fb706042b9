package com.welneria.framework.gui.treetable;

import com.welneria.framework.gui.treetable.panel.PanelContext;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

/**
 * A panel below a tree that shows details of the selected node, updated in stateChanged. Its
 * content can be added to an HTML export.
 */
public abstract class AbstractDetailPanel extends JPanel implements ChangeListener {
    private final PanelContext context;

    protected AbstractDetailPanel(PanelContext context, String name) {
        this.context = context;
        setName(name);
        // Called from the constructor, before subclass fields are initialised, so the override
        // must not depend on them.
        setLayout(new MigLayout("insets 2", getLayoutConstraints()));
        // Runs after the layout is set and before the panel listens, so the components exist by
        // the first stateChanged.
        initComponents();
        context.addSelectionListener(this);
    }

    /**
     * The MigLayout column constraints.
     */
    protected abstract String getLayoutConstraints();

    protected abstract void initComponents();

    /**
     * Called when the selected node changes.
     */
    public void stateChanged(ChangeEvent e) {
    }

    /**
     * Writes the shown details to an HTML export; the base writes nothing.
     */
    public void exportHtml(PrintWriter writer, File exportDir) {
    }

    protected PanelContext getContext() {
        return context;
    }
}
