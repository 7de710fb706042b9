/*
 * Lets the user pick one of the view's supported export formats, set a CSV separator and choose
 * whether to open the exported file. createContent builds a radio button for each supported
 * format, mapped to its format, and registers option controls in a multimap with the formats that
 * enable them; the view's listener can add its own controls. Each showing reloads the stored
 * export settings, selects the resolved format and enables the matching controls. Confirming
 * validates input and writes the settings back.
 */
package com.zendeno.frontend.export;

import com.welneria.framework.gui.BaseFrame;
import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.text.TextField;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.zendeno.frontend.Dialogs;
import com.zendeno.config.AppSettings;
import com.zendeno.settings.export.ExportFormat;
import com.zendeno.settings.export.ExportSettings;

import java.awt.Window;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExportDialog extends ButtonDialog {
   private ExportView view;
   private JCheckBox openFileBox;
   private JTextField separatorField;
   /**
    * Maps each supported format's radio button to its format; filled by createContent, so
    * selection queries need the content built first.
    */
   private Map formatButtons;
   /**
    * Keys are components and values the formats under which each is enabled; one component may
    * list several formats, and the view's listener adds entries too.
    */
   private Multimap optionControls = ArrayListMultimap.create();

   /**
    * Only BaseFrame and CustomDialog owners are accepted; any other window, or null, fails both
    * instanceof tests and throws.
    */
   public static ExportDialog create(Window parentWindow, ExportView view) {
      if(parentWindow instanceof BaseFrame) {
         return new ExportDialog((BaseFrame)parentWindow, view);
      } else if(parentWindow instanceof CustomDialog) {
         return new ExportDialog((CustomDialog)parentWindow, view);
      } else {
         throw new RuntimeException("owner must be a CustomFrame or CustomDialog");
      }
   }

   public ExportDialog(CustomDialog owner, ExportView view) {
      super(owner);
      this.bindView(view);
   }

   public ExportDialog(BaseFrame owner, ExportView view) {
      super(owner);
      this.bindView(view);
   }

   private void bindView(ExportView view) {
      this.view = view;
      this.initDialog();
   }

   protected ExportView getView() {
      return this.view;
   }

   protected Multimap getOptionControls() {
      return this.optionControls;
   }

   /**
    * The ButtonGroup allows at most one selected button, so HashMap order does not matter; with
    * none selected, e.g. before syncFormatSelection or with an empty map, this throws.
    */
   public ExportFormat getSelectedFormat() {
      Iterator iterator = this.formatButtons.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         JRadioButton formatButton = (JRadioButton)entry.getKey();
         if(formatButton.isSelected()) {
            return (ExportFormat)entry.getValue();
         }
      }

      throw new RuntimeException("No export format selected");
   }

   @Override
   protected String getKey() {
      return "zendeno.views.common.export";
   }

   @Override
   protected String getDialogTitle() {
      return "Export View";
   }

   @Override
   protected JComponent createContent() {
      JPanel formatPanel = SwingHelper.createTitledPanel("Format");
      formatPanel.setLayout(new MigLayout("insets 0", "[grow]"));
      this.separatorField = new TextField(1);
      // Registered for CSV only, so updateOptionEnabled disables the separator under every other
      // format.
      this.optionControls.put(this.separatorField, ExportFormat.CSV);
      ButtonGroup formatGroup = new ButtonGroup();
      this.formatButtons = new HashMap();
      ExportFormat[] list = ExportFormat.values();
      int optionsPanel = list.length;

      for(int contentPanel = 0; contentPanel < optionsPanel; ++contentPanel) {
         ExportFormat format = list[contentPanel];
         this.addFormatButton(formatPanel, formatGroup, format, this.formatButtons);
         // The separator row goes right under the CSV button, indented by a check box width, and
         // only when CSV has a button.
         if(format == ExportFormat.CSV && this.isFormatSupported(format)) {
            formatPanel.add(SwingHelper.bindEnabled(new JLabel("Separate with:"), this.separatorField), "newline 0, split, gapleft " + SwingHelper.checkBoxWidth);
            formatPanel.add(this.separatorField);
         }
      }

      JPanel optionsPanel1 = SwingHelper.createTitledPanel("Options");
      optionsPanel1.setLayout(new MigLayout("insets 0, wrap", "[grow]"));
      this.openFileBox = new JCheckBox("Open exported file");
      this.addOptionControls(optionsPanel1);
      JPanel contentPanel1 = new JPanel(new MigLayout("insets 0, wrap", "[fill, grow]", "[]unrel"));
      contentPanel1.add(formatPanel);
      contentPanel1.add(optionsPanel1);
      return contentPanel1;
   }

   /**
    * The listener may add components and register them with their formats; the open-file box goes
    * last and is never registered, so format changes never disable it.
    */
   protected void addOptionControls(JPanel panel) {
      ExportListener listener = this.view.getListener();
      if(listener != null) {
         listener.addOptionControls(panel, this.optionControls);
      }

      panel.add(this.openFileBox);
   }

   @Override
   protected int getDialogWidth() {
      return 350;
   }

   @Override
   protected int getDialogHeight() {
      return -1;
   }

   @Override
   public void setVisible(boolean isVisible) {
      // Each showing reloads settings, discarding edits from a canceled earlier showing; the sync
      // must come first because getSelectedFormat throws while no button is selected.
      if(isVisible) {
         this.syncFormatSelection();
         ExportFormat selected = this.getSelectedFormat();
         this.updateOptionEnabled(selected);
      }

      super.setVisible(isVisible);
   }

   /**
    * If the resolved format has no button, e.g. the HTML fallback in a view without HTML, the
    * first button in HashMap order is chosen; with no buttons, next() throws
    * NoSuchElementException.
    */
   private void syncFormatSelection() {
      this.loadSettings();
      ExportFormat format = this.resolveFormat();
      Iterator iterator = this.formatButtons.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         if(entry.getValue() == format) {
            ((JRadioButton)entry.getKey()).setSelected(true);
            return;
         }
      }

      ((JRadioButton)this.formatButtons.keySet().iterator().next()).setSelected(true);
   }

   @Override
   protected void onConfirm() {
      // Settings are saved and the superclass confirm runs only when validation passes; otherwise
      // the dialog stays open.
      if(this.validateInput()) {
         this.saveSettings();
         super.onConfirm();
      }
   }

   /**
    * Only CSV needs a separator: a blank or all-whitespace field, e.g. "  ", blocks confirmation
    * with a warning, while ";" passes.
    */
   protected boolean validateInput() {
      String sep = this.separatorField.getText();
      if(this.getSelectedFormat() == ExportFormat.CSV && sep.trim().isEmpty()) {
         Dialogs.showMessage(this, "Please enter a CSV separator", null, JOptionPane.WARNING_MESSAGE);
         return false;
      } else {
         return true;
      }
   }

   protected void loadSettings() {
      ExportSettings settings = this.getSettings();
      this.separatorField.setText(settings.getCsvSeparator());
      this.openFileBox.setSelected(settings.isOpenExportedFile());
      ExportListener listener = this.view.getListener();
      if(listener != null) {
         listener.restoreOptions();
      }

   }

   protected void saveSettings() {
      ExportSettings settings = this.getSettings();
      settings.setFormat(this.getSelectedFormat());
      // The separator is stored only under CSV; an edit made under another format is dropped, and
      // the next loadSettings restores the stored value.
      if(this.getSelectedFormat() == ExportFormat.CSV) {
         settings.setCsvSeparator(this.separatorField.getText());
      }

      settings.setOpenExportedFile(this.openFileBox.isSelected());
      ExportListener listener = this.view.getListener();
      if(listener != null) {
         listener.storeOptions();
      }

   }

   private void addFormatButton(JPanel panel, ButtonGroup formatGroup, ExportFormat format, Map formatButtons) {
      if(this.isFormatSupported(format)) {
         JRadioButton formatButton = new JRadioButton(format.toString());
         formatButtons.put(formatButton, format);
         formatButton.addActionListener(new FormatSelectionListener(this, format));
         formatGroup.add(formatButton);
         panel.add("newline", formatButton);
      }
   }

   /**
    * E.g. the separator field is enabled for CSV and disabled for XML; components never registered
    * are left as they are.
    */
   void updateOptionEnabled(ExportFormat selected) {
      Iterator iterator = this.optionControls.keySet().iterator();

      while(iterator.hasNext()) {
         JComponent comp = (JComponent)iterator.next();
         Collection formats = this.optionControls.get(comp);
         comp.setEnabled(formats.contains(selected));
      }

   }

   /**
    * Swaps CSV and XML when the stored one is unsupported but the other is, e.g. stored CSV in a
    * view with XML and HTML gives XML; anything still unsupported falls back to HTML, even where
    * HTML is unsupported.
    */
   private ExportFormat resolveFormat() {
      ExportFormat format = this.getSettings().getFormat();
      if(format == ExportFormat.CSV && !this.isFormatSupported(ExportFormat.CSV) && this.isFormatSupported(ExportFormat.XML)) {
         format = ExportFormat.XML;
      } else if(format == ExportFormat.XML && !this.isFormatSupported(ExportFormat.XML) && this.isFormatSupported(ExportFormat.CSV)) {
         format = ExportFormat.CSV;
      }

      ExportFormat[] allFormats;
      int count = (allFormats = ExportFormat.values()).length;

      for(int i = 0; i < count; ++i) {
         ExportFormat availableFormat = allFormats[i];
         if(this.isFormatSupported(availableFormat) && format == availableFormat) {
            return availableFormat;
         }
      }

      return ExportFormat.HTML;
   }

   private boolean isFormatSupported(ExportFormat format) {
      return this.view.isFormatSupported(format);
   }

   protected ExportSettings getSettings() {
      return AppSettings.getInstance().getSessionConfig().getExportSettings();
   }
}
