/*
 * Tab panel that edits the session's source path as text. loadSettings writes each entry followed
 * by a newline into the text area. apply splits the text back into entries and stores them in the
 * session of the owning tab.
 */
package com.zendeno.frontend.appsettings;

import com.zendeno.config.SessionConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

/**
 * The "Code Editor & Compilation" tab: the source path that the code editor shows sources from,
 * one directory or archive per line.
 */
public class CodeEditorSettings extends JPanel {
    private ApplicationSettingsTab tab;
    private JTextArea sourcePathArea = new JTextArea(8, 40);

    public CodeEditorSettings(ApplicationSettingsTab tab) {
        super(new MigLayout("wrap", "[grow]", "[][grow]"));
        this.tab = tab;
        sourcePathArea.setName("sourcePath");
        add(new JLabel("Source path (one entry per line):"));
        add(new JScrollPane(sourcePathArea), "grow");
    }

    void loadSettings() {
        StringBuilder text = new StringBuilder();
        for (Iterator it = tab.getSession().getSourcePath().iterator(); it.hasNext(); ) {
            // Every entry ends with a newline, so loaded text ends with a line break.
            text.append(it.next()).append('\n');
        }
        sourcePathArea.setText(text.toString());
    }

    /**
     * Writes the non-empty lines to the edited session.
     */
    public void apply() {
        List sourcePath = new ArrayList();
        // Example: the text "a\n  \n b \n" gives [a, b]. Blank lines and surrounding spaces are
        // dropped, and trim also removes a trailing \r from Windows line ends.
        for (Iterator it = Arrays.asList(sourcePathArea.getText().split("\n")).iterator(); it.hasNext(); ) {
            String entry = ((String)it.next()).trim();
            if (entry.length() > 0) {
                sourcePath.add(entry);
            }
        }
        SessionConfig session = tab.getSession();
        session.setSourcePath(sourcePath);
    }
}
