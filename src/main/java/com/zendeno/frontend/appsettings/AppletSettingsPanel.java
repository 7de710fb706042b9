/*
 * Settings panel for applet sessions, holding the JVM selector from the shared model and a single
 * URL field. The base constructor builds, lays out and wires the components. The browse button
 * fills the URL from a chosen HTML file, and loadSettings and saveSettings copy the URL between
 * the field and the session. An embedded link hands off to AppletLinkListener, which can abandon
 * this dialog for the integration wizard.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.ButtonFactory;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.HtmlLabel;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.zendeno.config.SessionConfig;

import java.awt.event.ActionEvent;
import java.io.File;
import java.net.MalformedURLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AppletSettingsPanel extends SettingsPanel {

  private static final String[] htmlExtensions = new String[] {"html", "htm"};
  /**
   * Static, so every instance reopens the chooser in the folder of the last chosen HTML file;
   * while null, the chooser picks its own start folder.
   */
  private static File lastDirectory = null;

  private JButton browseButton;
  private JTextField urlField;

  public AppletSettingsPanel(ProfiledJvmSettings settings) {
    super(settings);
  }

  ////////////////////////////////////////////////////////////////////////
  // impl ActionListener
  //

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == browseButton)
      chooseHtmlFile();
  }

  ////////////////////////////////////////////////////////////////////////
  // impl SettingsPanel
  //

  @Override
  public boolean validateInput() {
    // Text of only whitespace counts as empty; the error points at the field and blocks saving.
    if (urlField.getText().trim().length() == 0) {
      showError("Please enter a URL", urlField);
      return false;
    }
    return true;
  }

  @Override
  public boolean saveSettings(SessionConfig session, boolean execute) {
    super.saveSettings(session, execute);
    // Trimmed here, so surrounding spaces never reach the session.
    session.setAppletUrl(urlField.getText().trim());
    return true;
  }

  @Override
  public void loadSettings(SessionConfig session) {
    super.loadSettings(session);
    urlField.setText(session.getAppletUrl());
  }

  ////////////////////////////////////////////////////////////////////////
  // SettingsPanel
  //

  @Override
  protected void createComponents() {
    super.createComponents();

    browseButton = ButtonFactory.createBrowseButton();
    urlField = new JTextField(" ");
  }

  @Override
  protected void layoutComponents() {
    super.layoutComponents();

    SwingHelper.setTitledBorder(this, "Applet Settings");
    setLayout(new MigLayout("insets 0, wrap", "[][grow, fill]", "[]para[]para[][]"));

    HtmlLabel htmlPane = new HtmlLabel("<html>The applet viewer in the JRE will be used to display your applet. This only works for simple applets. You can profile applets in the browser by " + "invoking the <a href=\"#wizard\">applet integration wizard</a>.");
    add(htmlPane, "spanx");
    // The listener keeps this panel to reach the dialog it cancels and the frontend that owns the
    // wizard action.
    htmlPane.addHyperlinkListener(new AppletLinkListener(this));

    add(new JLabel("Java VM:"));
    add(getModel());

    add(new JLabel("Please supply the URL of a HTML page with the embedded applet:"), "spanx");
    add(new JLabel("URL:"));
    add(createFieldRow(urlField, browseButton));
  }

  @Override
  protected void addListeners() {
    super.addListeners();

    browseButton.addActionListener(this);
  }

  @Override
  protected boolean usesModel() {
    // Returning true makes the base createComponents build the SettingsModel that getModel
    // supplies for the Java VM row.
    return true;
  }

  private void chooseHtmlFile() {
    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParent(this);
    chooser.setCurrentDirectory(lastDirectory);
    chooser.setTitle("Choose HTML file");
    chooser.addFileFilter(new ExtensionFileFilter(htmlExtensions, "HTML files"));

    if (chooser.showDialog()) {
      File selectedFile = chooser.getSelectedFile();
      lastDirectory = selectedFile.getParentFile();
      try {
        // The file path becomes a file URL, so /tmp/a.html is stored as file:/tmp/a.html; if the
        // conversion throws, the field keeps its previous text.
        urlField.setText(selectedFile.toURI().toURL().toExternalForm());
      } catch (MalformedURLException e) {
        // silently ignored
      }
    }
  }

}
