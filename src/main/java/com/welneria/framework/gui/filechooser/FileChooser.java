package com.welneria.framework.gui.filechooser;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
  * Base class for the file open and file save dialogs.
  */
public abstract class FileChooser implements Iterable<File> {
  /**
   * Settings are stored here, and each subclass passes them on to its own dialog in showChooser.
   */
  private Window owner;
  private String title;
  private File directory;
  private String approveText;
  private File selectedFile;
  private boolean fileHidingEnabled = true;
  private boolean shown = false;

  /**
   * The owner is brought to the front so the dialog does not open behind other windows. Results
   * may only be read after this call.
   */
  public boolean show() {
    if (owner != null) {
      owner.toFront();
    }
    shown = true;
    return showChooser();
  }

  /**
   * Same as show; some callers use this name.
   */
  public boolean showDialog() {
    return show();
  }

  /**
   * Shows the dialog of the subclass and returns whether the user approved.
   */
  protected abstract boolean showChooser();

  protected abstract Collection getResults();

  public Iterator<File> iterator() {
    ensureShown();
    return getResults().iterator();
  }

  /**
   * Throws if results are read before show, since subclasses only hold a result after showing the
   * dialog.
   */
  protected void ensureShown() {
    if (!shown) {
      throw new RuntimeException("File chooser was not shown yet");
    }
  }

  public Window getOwner() {
    return owner;
  }

  public FileChooser setParentComponent(Component parentComponent) {
    this.owner = toWindow(parentComponent);
    return self();
  }

  public FileChooser setParent(Component parentComponent) {
    return setParentComponent(parentComponent);
  }

  public String getTitle() {
    return title;
  }

  public FileChooser setTitle(String title) {
    this.title = title;
    return self();
  }

  public FileChooser withTitle(String title) {
    return setTitle(title);
  }

  public File getDirectory() {
    return directory;
  }

  public FileChooser setDirectory(File directory) {
    // An empty path is replaced by the home directory. A null directory is kept as null.
    if (directory != null && directory.getPath().isEmpty()) {
      // an empty path falls back to the user's home directory
      directory = new File(System.getProperty("user.home"));
    }
    this.directory = directory;
    return self();
  }

  public FileChooser setCurrentDirectory(File directory) {
    return setDirectory(directory);
  }

  public String getApproveText() {
    return approveText;
  }

  public FileChooser setApproveText(String approveText) {
    this.approveText = approveText;
    return self();
  }

  public File getSelectedFileOrNull() {
    return selectedFile;
  }

  /**
   * A null file clears the selection but keeps the current directory.
   */
  public FileChooser setSelectedFile(File selectedFile) {
    this.selectedFile = selectedFile;
    // the parent of the selected file becomes the initial directory
    if (selectedFile != null) {
      setDirectory(selectedFile.getParentFile());
    }
    return self();
  }

  public boolean isFileHidingEnabled() {
    return fileHidingEnabled;
  }

  public FileChooser setFileHidingEnabled(boolean val) {
    fileHidingEnabled = val;
    return self();
  }

  private FileChooser self() {
    return this;
  }

  private Window toWindow(Component c) {
    if (c instanceof Window) {
      return (Window) c;
    }
    return c == null ? null : SwingUtilities.getWindowAncestor(c);
  }
}
