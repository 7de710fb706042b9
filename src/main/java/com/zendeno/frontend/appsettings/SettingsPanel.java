/*
 * Base class for the session settings panels. The constructor calls createComponents,
 * layoutComponents and addListeners in that order, so subclasses build their fields before placing
 * and wiring them. The default template methods accept any input and do nothing, and the helpers
 * forward to the owning ProfiledJvmSettings for errors, the parent dialog, the tab and the session
 * settings.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.CustomDialog;
import com.welneria.framework.gui.LayoutHelper;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.options.FilterSpec;
import com.zendeno.frontend.sessions.SessionSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class SettingsPanel extends JPanel implements ActionListener {

  private ProfiledJvmSettings settings;
  private SettingsModel model;

  public SettingsPanel(ProfiledJvmSettings settings) {
    this.settings = settings;
    // These overridable calls run inside the subclass's super(...) call, before its field
    // initializers and constructor body; ApplicationSettingsPanel, for example, sets
    // useStartupDirectory only after they return.
    createComponents();
    layoutComponents();
    addListeners();
  }

  // Implement the ActionListener interface.

  @Override
  public void actionPerformed(ActionEvent e) {
  }

  // Default implementations of the template methods

  public boolean validateInput() {
    return true;
  }

  public boolean saveSettings(SessionConfig session, boolean execute) {
    return true;
  }

  public void onShow() {
  }

  public void onHide() {
  }

  public void loadSettings(SessionConfig session) {
  }

  /**
   * Creates the components of this panel.
   */
  protected void createComponents() {
    // The model exists only when a subclass returns true from usesModel; otherwise getModel
    // returns null and updateFilter does nothing.
    if (usesModel())
      model = new SettingsModel(getParentFrame(), settings.getSettingsModel());
  }

  public void updateFilter(FilterSpec filter) {
    if (usesModel())
      model.updateFilter(filter);
  }

  /**
   * Lays out the components created in createComponents().
   */
  protected void layoutComponents() {
  }

  /**
   * Adds listeners to the components created in createComponents().
   */
  protected void addListeners() {
  }

  // Convenience methods

  protected boolean usesModel() {
    return false;
  }

  protected SettingsModel getModel() {
    return model;
  }

  protected void showError(String message, JComponent comp) {
    settings.showError(message, comp);
  }

  protected CustomDialog getParentFrame() {
    return settings.getParentFrame();
  }

  protected ApplicationSettingsTab getFrontend() {
    return settings.getTab();
  }

  protected SessionSettings getSessionSettings() {
    return settings.getSessionSettings();
  }

  protected JPanel createFieldRow(JTextField textField, JButton button) {
    JPanel result = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    // Text field

    gc.gridx = 0;
    gc.gridy = 0;

    // The button takes the text field's preferred height but keeps its own width, so the two line
    // up in the row.
    Dimension preferredSize = button.getPreferredSize();
    preferredSize.height = textField.getPreferredSize().height;
    button.setPreferredSize(preferredSize);
    LayoutHelper.alignHeight(button);

    // The text field in column 0 takes all extra width, while the button in column 1 keeps its
    // preferred size.
    gc.weightx = 1;
    gc.fill = GridBagConstraints.HORIZONTAL;
    result.add(textField, gc);

    // Button

    gc.gridx = 1;
    gc.weightx = 0;
    gc.fill = GridBagConstraints.NONE;
    result.add(button, gc);

    return result;
  }

}
