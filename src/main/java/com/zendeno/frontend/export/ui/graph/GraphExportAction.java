/*
 * Saves the graph of a GraphComponent to a PNG file the user picks: the chooser is configured anew
 * on each run, a missing suffix is added to the chosen file, and writeImage paints and writes the
 * image.
 */
package com.zendeno.frontend.export.ui.graph;

import com.welneria.framework.gui.BaseAction;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.filechooser.FileAccessType;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.frontend.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Saves the graph as a PNG image.
 */
class GraphExportAction extends BaseAction {
    private final GraphComponent graph;

    GraphExportAction(GraphComponent graph) {
        this.graph = graph;
        putValue(NAME, "Export Graph");
        putValue(SHORT_DESCRIPTION, "Save the graph as a PNG image");
        putValue(SMALL_ICON, Dialogs.loadIcon("export_16.png"));
    }

    public void actionPerformed(ActionEvent e) {
        MultiFileChooser chooser = MultiFileChooser.self();
        chooser.setParentComponent(graph);
        chooser.setTitle("Export Graph");
        chooser.addFilter(new ExtensionFileFilter("png", "PNG images"));
        chooser.setAccessType(FileAccessType.SAVE);
        if (chooser.show()) {
            File file = chooser.getSelectedFile();
            // The check ignores case, so "tree.PNG" is kept as it is, while "tree" becomes
            // "tree.png".
            if (!file.getName().toLowerCase().endsWith(".png")) {
                file = new File(file.getPath() + ".png");
            }
            // A failed write is shown in an error dialog with the exception's message instead of
            // propagating out of the event handler.
            try {
                graph.writeImage(file);
            } catch (IOException ex) {
                Dialogs.showMessage(graph, "The graph could not be exported", ex.getMessage(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }
}
