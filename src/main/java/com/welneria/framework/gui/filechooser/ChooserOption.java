package com.welneria.framework.gui.filechooser;

/**
 * A check box shown in a file chooser, such as "Save live objects only". The user's answer is
 * read with isSelected after the chooser was shown; before that it is the initial state.
 */
public class ChooserOption {
  private final String label;
  /**
   * The initial state never changes; setAnswer changes only the answer.
   */
  private final boolean checked;
  private boolean answer;
  private boolean visible = true;

  public ChooserOption(String label, boolean checked) {
    this.label = label;
    this.checked = checked;
    // The answer starts at the initial state, so a hidden option, or one whose chooser was never
    // shown, reports that state.
    this.answer = checked;
  }

  public String getLabel() {
    return label;
  }

  /**
   * The initial state of the check box.
   */
  public boolean isChecked() {
    return checked;
  }

  public void setAnswer(boolean answer) {
    this.answer = answer;
  }

  public boolean isSelected() {
    return answer;
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * A hidden option is not shown in the chooser and keeps its initial state.
   */
  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
