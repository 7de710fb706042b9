package com.zendeno.frontend;

import com.welneria.framework.gui.ButtonFactory;
import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.EnumComboBox;
import com.welneria.framework.gui.HistoryList;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.core.engine.EngineType;
import com.zendeno.core.options.EngineOptions;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class DeobfuscationOptions extends ButtonDialog {
    private static final int DIALOG_WIDTH = 430;

    private JComboBox mappingFileCombo;
    private JButton browseButton;
    private EnumComboBox obfuscatorTypeCombo;

    public DeobfuscationOptions(SessionFrame sessionFrame) {
        super(sessionFrame.getParentWindow());
        initDialog();
    }

    /**
     * A File is built from the combo's selected item only for a type other than NONE; with NONE
     * the File stays null even if a path is shown.
     */
    public EngineOptions getOptions() {
        if (isCanceled()) {
            return null;
        } else {
            File mappingFile = null;
            if (obfuscatorTypeCombo.getSelectedValue() != EngineType.NONE) {
                mappingFile = new File((String) mappingFileCombo.getSelectedItem());
            }
            return new EngineOptions((EngineType) obfuscatorTypeCombo.getSelectedValue(), mappingFile);
        }
    }

    @Override
    protected String getDialogTitle() {
        return "Deobfuscation Options";
    }

    @Override
    protected String getHelpId() {
        return null;
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();

        obfuscatorTypeCombo = new EnumComboBox(EngineType.values());
        mappingFileCombo = getMappingFileHistory().createComboBox();
        browseButton = ButtonFactory.createBrowseButton();
        // Runs last because it reads the type combo and writes the mapping combo, so both must
        // exist first; it sets the initial enabled state before any selection event.
        updateMappingFileEnabled();
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();

        obfuscatorTypeCombo.addSelectionListener(new ObfuscatorTypeListener(this));
        browseButton.addActionListener(new BrowseMappingFileListener(this));
    }

    final void updateMappingFileEnabled() {
        boolean enabled = obfuscatorTypeCombo.getSelectedValue() != EngineType.NONE;
        mappingFileCombo.setEnabled(enabled);
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[grow, fill]"));
        panel.add(createMainPanel());
        return panel;
    }

    private JPanel createMainPanel() {
        JPanel panel = SwingHelper.createTitledPanel("Deobfuscation");
        panel.setLayout(new MigLayout("insets 0, wrap", "[][grow]", "[][]"));

        panel.add(SwingHelper.bindEnabled(new JLabel("Obfuscator type:"), obfuscatorTypeCombo));
        panel.add(obfuscatorTypeCombo);

        panel.add(SwingHelper.bindEnabled(new JLabel("Mapping file:"), mappingFileCombo));
        // bindEnabled ties the browse button to the mapping combo, as it ties each label to its
        // control, so disabling the combo for NONE also covers browsing.
        panel.add(ButtonFactory.createBrowsePanel(mappingFileCombo,
            (JButton)SwingHelper.bindEnabled(browseButton, mappingFileCombo)), "growx, wmin 100");
        return panel;
    }

    @Override
    protected int getInitialWidth() {
        return DIALOG_WIDTH;
    }

    @Override
    protected int getInitialHeight() {
        return -1;
    }

    @Override
    protected void okPressed() {
        EngineType obfuscatorType = (EngineType) obfuscatorTypeCombo.getSelectedValue();
        if (obfuscatorType != EngineType.NONE) {
            String mappingFile = (String) mappingFileCombo.getSelectedItem();
            // A null or empty path shows a warning and returns without calling super.okPressed, so
            // the dialog stays open; a non-empty path is not checked for existence here.
            if (mappingFile == null || mappingFile.isEmpty()) {
                Dialogs.showMessage(this, "Please enter the mapping file", null, JOptionPane.WARNING_MESSAGE);
                return;
            }

            // Only accepted paths are added, so a rejected entry never reaches the history that
            // later combos are built from.
            getMappingFileHistory().addEntry(mappingFile);
        }
        super.okPressed();
    }

    final void browseMappingFile() {
        // If the chooser is dismissed the combo keeps its previous value; otherwise its selected
        // item becomes the chosen file's path.
        MultiFileChooser chooser = (MultiFileChooser) MultiFileChooser.self().withTitle("Select mapping file");
        if (chooser.showDialog()) {
            mappingFileCombo.setSelectedItem(chooser.getSelectedFile().getPath());
        }
    }

    /**
     * Every call uses the same key, so setupComponents' combo and okPressed's additions share one
     * history.
     */
    private HistoryList getMappingFileHistory() {
        return HistoryList.forKey("obfuscationFile");
    }
}
