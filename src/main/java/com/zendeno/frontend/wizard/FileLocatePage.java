/*
 * Abstract wizard page that obtains a file or directory from the user by a typed path, a browse
 * dialog or a console prompt. Subclasses supply the wording, the file filter, the selection mode
 * and an optional isValidFile check. An optional FileSelectionListener can replace the picked file
 * or return null to reject it. The choice lives only as text in pathField and is re-read by
 * getSelectedFile. The last browsed directory is static, so it is shared by every instance and
 * subclass for the life of the class.
 */
package com.zendeno.frontend.wizard;

import com.welneria.framework.gui.ButtonFactory;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.filechooser.FileChooser;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.welneria.framework.gui.filechooser.SelectionMode;
import com.welneria.framework.gui.filechooser.SingleFileChooser;
import com.install4j.api.context.UserCanceledException;
import com.install4j.api.screens.Console;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.MultilineLabel;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.integration.WizardContext;
import com.zendeno.frontend.wizard.integration.WizardPage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public abstract class FileLocatePage extends WizardPage {
    private static final String LOCATE_PREFIX = "Please locate ";
    private static final String BELOW_SUFFIX = " below.";
    /**
     * Null until the first browse seeds it, then updated after each accepted pick.
     */
    private static File lastDirectory = null;

    private JTextField pathField;
    private JButton browseButton;
    /**
     * Optional. When set, the file returned by its select call replaces the picked file, and a
     * null result leaves the field unchanged in the dialog path and prompts again in the console
     * path.
     */
    private FileSelectionListener listener;

    public FileLocatePage(WizardContext context, String pageId) {
        super(context, pageId);
    }

    public void setListener(FileSelectionListener listener) {
        this.listener = listener;
    }

    public File getSelectedFile() {
        // A new File is built from the trimmed text on every call. An empty field gives new
        // File(""), which does not exist, so Next then shows the error message.
        return new File(pathField.getText().trim());
    }

    public void clearPath() {
        pathField.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == browseButton)
            openFileChooser();
        else if (source == nextButton) {
            // Existence is the only check on Next. isValidFile and the listener are consulted only
            // when picking through the dialog or the console.
            if (getSelectedFile().exists())
                super.actionPerformed(evt);
            else {
                Dialogs.showMessage(getContext(), "Please select a valid " + getItemName(false) + ".", null, JOptionPane.ERROR_MESSAGE);
                pathField.requestFocus();
            }
        }
        else
            super.actionPerformed(evt);
    }

    @Override
    protected String getDescription() {
        return "Locate " + getItemName(true);
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        pathField = new JTextField("");
        pathField.setName("file");
        SelectAllUtils.install(pathField);
        // Attaches path completion hints to the text field.
        new FileIntelliHints(pathField);
        browseButton = ButtonFactory.createBrowseButton();
        // The browse button is given the text field's preferred height so the two line up in their
        // shared split cell.
        Dimension newSize = browseButton.getPreferredSize();
        newSize.height = pathField.getPreferredSize().height;
        browseButton.setPreferredSize(newSize);
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        browseButton.addActionListener(this);
    }

    @Override
    public JPanel createPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow]", "[]para"));
        panel.add(new MultilineLabel(LOCATE_PREFIX + getItemLabel(true) + BELOW_SUFFIX), "growx");
        // The "split" constraint puts the field and the browse button in the same cell, and the
        // button ends the row.
        panel.add(pathField, "growx, split");
        panel.add(browseButton, "gapleft 0, wrap");
        return panel;
    }

    protected abstract String getItemName(boolean plural);

    protected abstract String getItemLabel(boolean plural);

    protected abstract boolean isLocating();

    protected abstract ExtensionFileFilter getFileFilter();

    /**
     * Returning DIRECTORIES makes openFileChooser use the single chooser without a filter. Any
     * other mode uses the multi chooser with getFileFilter.
     */
    protected SelectionMode getSelectionMode() {
        return SelectionMode.FILES;
    }

    /**
     * Hook called with a null console from the browse dialog and a real console from runConsole,
     * so overrides must handle both cases.
     */
    protected boolean isValidFile(File file, Console console) {
        return true;
    }

    private void openFileChooser() {
        // Seeded only once. In screencast mode with an empty field it uses the canonical working
        // directory, otherwise the field text. If canonicalisation throws, lastDirectory stays
        // null and the next browse tries again.
        if (lastDirectory == null) {
            String curPath = pathField.getText().trim();
            if (curPath.length() == 0 && FrontendApplication.isScreencast()) {
                try {
                    lastDirectory = new File(".").getCanonicalFile();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else
                lastDirectory = new File(pathField.getText());
        }
        FileChooser chooser;
        if (getSelectionMode() == SelectionMode.DIRECTORIES)
            chooser = SingleFileChooser.self();
        else
            chooser = MultiFileChooser.self().addFilter(getFileFilter());
        chooser.setParentComponent(getContext()).setDirectory(lastDirectory).setApproveText("Choose").setFileHidingEnabled(false);
        if (isLocating())
            chooser.setTitle("Locate " + getItemLabel(false));
        else
            chooser.setTitle("Choose " + getItemLabel(false));
        if (chooser.show()) {
            // Only the first selected entry is used, even from the multi chooser.
            File file = (File) chooser.iterator().next();
            // A rejected file returns before lastDirectory is updated, so the next browse opens at
            // the earlier location.
            if (!isValidFile(file, null))
                return;
            // A chosen directory is remembered itself, a file by its parent. For example, picking
            // /opt/app/lib.jar stores /opt/app.
            lastDirectory = file.isDirectory() ? file : file.getParentFile();
            if (listener != null)
                file = listener.select(file, null);
            if (file != null) {
                pathField.setText(file.toString());
            }
        }
    }

    @Override
    public boolean runConsole(Console console) throws UserCanceledException {
        beforeConsoleInput(console);
        File zendeNoDir = null;
        do {
            console.println();
            String pathStr = console.askString("Please enter " + getItemLabel(true), null);
            // Empty input simply prompts again. A non-empty path must pass isValidFile, survive
            // the listener and exist before the loop ends.
            if (pathStr.length() > 0) {
                zendeNoDir = new File(pathStr);
                if (isValidFile(zendeNoDir, console)) {
                    if (listener != null)
                        zendeNoDir = listener.select(zendeNoDir, console);
                    if (zendeNoDir != null) {
                        // Existence is tested after the listener, so it is the listener's
                        // replacement that must exist.
                        if (!zendeNoDir.exists()) {
                            console.println("Please select a valid " + getItemName(false));
                            zendeNoDir = null;
                        }
                        else
                            pathField.setText(zendeNoDir.toString());
                    }
                }
                else
                    zendeNoDir = null;
            }
        } while (zendeNoDir == null);
        // Once a valid path is stored in the field, the subclass hook decides what runConsole
        // returns.
        return confirmConsoleInput(console);
    }

    /**
     * Hook run once before the first prompt; it does nothing by default.
     */
    protected void beforeConsoleInput(Console console) {
    }

    /**
     * Hook run after a path is accepted. Its return value becomes the result of runConsole.
     */
    protected boolean confirmConsoleInput(Console console) throws UserCanceledException {
        return true;
    }
}
