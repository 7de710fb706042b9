/*
 * Settings dialog tab holding two sub-tabs, the profiled JVM settings and the code editor
 * settings, which addTabs creates. setSession loads both sub-tabs from the new session. Validation
 * looks only at the profiled JVM sub-tab; applyProfiledJvm applies that sub-tab alone, while
 * applyAllSettings applies both.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.CustomDialog;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.context.FrontendContext;

public class ApplicationSettingsTab extends com.zendeno.frontend.sessions.SettingsTabPanel {

  private static final String settingsKey = "zendeno.sessions.application.settings";

  private ProfiledJvmSettings profiledJvm;
  private CodeEditorSettings codeEditor;

  public ApplicationSettingsTab(CustomDialog parentFrame, FrontendContext frontend) {
    super(parentFrame, frontend);
    initialize();
  }

  public ProfiledJvmSettings getProfiledJvm() {
    return profiledJvm;
  }

  public CodeEditorSettings getCodeEditor() {
    return codeEditor;
  }

  public boolean isProfiledJvmEnabled() {
    return profiledJvm.isActive();
  }

  ////////////////////////////////////////////////////////////////////////
  // impl SettingsTabPanel
  //

  @Override
  protected String getSettingsKey() {
    return settingsKey;
  }

  @Override
  protected String getTitle() {
    return "Application Settings";
  }

  @Override
  protected void addTabs() {
    super.addTabs();
    // The fields are assigned inside the addTab calls, so they stay null until addTabs runs; the
    // tabs appear in call order.
    addTab("Profiled JVM", profiledJvm = new ProfiledJvmSettings(this));
    addTab("Code Editor & Compilation", codeEditor = new CodeEditorSettings(this));
  }

  @Override
  public void setSession(SessionConfig session) {
    super.setSession(session);
    profiledJvm.loadSettings();
    codeEditor.loadSettings();
  }

  @Override
  public boolean validateInput() {
    // Code editor settings are not validated here, only the profiled JVM settings.
    return profiledJvm.validateInput();
  }

  @Override
  protected void applyProfiledJvm() {
    profiledJvm.apply();
  }

  @Override
  protected void applyAllSettings() {
    profiledJvm.applyAll();
    codeEditor.apply();
  }
}
