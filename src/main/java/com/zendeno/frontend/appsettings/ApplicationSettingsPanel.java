/*
 * Edits an application session: JVM, working directory, VM arguments, main class or executable
 * JAR, program arguments and, through ClasspathPanel, the class path. loadSettings and
 * saveSettings move values between the fields and the SessionConfig, and validateInput is checked
 * before saving. The "..." menu button fills the main class in one of three ways: searching the
 * configured class path, reading Main-Class from a JAR manifest, or reading a compiled class file.
 * The JAR and class-file routes may also change the class path and working directory after asking
 * the user.
 */
package com.zendeno.frontend.appsettings;

import com.welneria.framework.classpath.ArchiveEntry;
import com.welneria.framework.classpath.ClassEntry;
import com.welneria.framework.classpath.ClassPath;
import com.welneria.framework.classpath.ClassPathEntry;
import com.welneria.framework.classpath.DirectoryEntry;
import com.welneria.framework.gui.ButtonFactory;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.MenuButton;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.filechooser.MultiFileChooser;
import com.welneria.framework.gui.filechooser.SingleFileChooser;
import com.zendeno.config.SessionConfig;
import com.zendeno.config.session.SessionType;
import com.zendeno.config.warnings.WarningType;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.sessions.SessionSettings;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

import org.gjt.jclasslib.io.ClassFileReader;
import org.gjt.jclasslib.structures.ClassFile;
import org.gjt.jclasslib.structures.InvalidByteCodeException;
import org.gjt.jclasslib.structures.MethodInfo;

public class ApplicationSettingsPanel extends SettingsPanel {

  private static final String[] classExtensions = new String[] {"class"};
  private static final String[] jarExtensions = new String[] {"jar"};

  /**
   * Shown in the working directory field when the session uses the startup directory; saveSettings
   * turns this text, or an empty field, back into that flag.
   */
  private static final String startupLabel = "[startup directory]";

  /**
   * Static, like the field below, so the last used chooser folders carry over between panel
   * instances.
   */
  private static File lastWorkingDirectory = null;
  private static File lastBrowseDirectory = null;

  static {
    // When the application is set to use the current directory, the first JAR or class browse
    // starts in its canonical form; if that fails the field stays null.
    if (lastBrowseDirectory == null && FrontendApplication.useCurrentDirectory())
      try {
        lastBrowseDirectory = new File(".").getCanonicalFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
  }

  private JButton workingDirButton;
  private JTextField workingDirField;
  private JTextField vmArgsField;
  private JTextField mainClassField;

  private JMenuItem searchClasspathItem;
  private JMenuItem browseJarItem;
  private JMenuItem browseClassItem;
  private JButton browseMainButton;

  private JTextField argumentsField;
  /**
   * True means the session runs in the startup directory instead of workingDirField;
   * chooseWorkingDirectory clears it and saveSettings recomputes it from the field text.
   */
  private boolean useStartupDirectory;

  /**
   * Created on the first search and reused afterwards.
   */
  private ClassSearchDialog classSearchDialog;

  private ClasspathPanel classpathPanel;

  public ApplicationSettingsPanel(ProfiledJvmSettings settings) {
    super(settings);
    useStartupDirectory = true;
  }

  ////////////////////////////////////////////////////////////////////////
  // impl ActionListener
  //

  @Override
  public void actionPerformed(ActionEvent ev) {
    final Object source = ev.getSource();
    if (source == workingDirButton) {
      chooseWorkingDirectory();
    } else if (source == searchClasspathItem) {
      searchInClasspath();
    } else if (source == browseJarItem) {
      chooseExecutableJar();
    } else if (source == browseClassItem) {
      chooseClassFile();
    }
  }

  ////////////////////////////////////////////////////////////////////////
  // impl SettingsPanel
  //

  @Override
  public boolean validateInput() {
    // Checks run in order and stop at the first failure: JRE, main class, empty class path, then
    // ClasspathPanel's own check.
    if (getModel().getSelectedJre() == null) {
      showError("Please select a JRE", getModel().getJreSelector());
      return false;
    }
    if (mainClassField.getText().trim().length() == 0) {
      showError("Please enter the name of your main class", mainClassField);
      return false;
    }
    if (getSessionSettings().getClasspathSize() == 0) {
      // The ".jar" suffix is matched case-insensitively; only such names go through
      // applyManifestClasspath, and for other names or if that returns false the user's answer is
      // returned directly, skipping validateClasspath.
      if (!mainClassField.getText().trim().toLowerCase().endsWith(".jar") || !applyManifestClasspath()) {
        return ((DialogResult) Dialogs.selectEnum(getParentFrame(), "Confirm empty classpath", "You have not entered a class path. No \"-classpath\" argument\nwill be generated. Continue?", DialogResult.YES, DialogResult.NO, JOptionPane.WARNING_MESSAGE, WarningType.EMPTY_CLASSPATH_WARNING)).isYes();
      }
    }
    // Reached when the class path was not empty or applyManifestClasspath has just filled it.
    return classpathPanel.validateClasspath();
  }

  /**
   * Reads the Class-Path manifest attribute of the JAR named in the main class field and, if the
   * user agrees, replaces the session class path with its entries. Returns true only after setting
   * the class path; false when there is no attribute, the user declines, or reading fails, with
   * I/O errors printed.
   */
  private boolean applyManifestClasspath() {
    try {
      JarFile f = null;
      String classpath = null;
      try {
        f = new JarFile(mainClassField.getText().trim());
        classpath = f.getManifest().getMainAttributes().getValue("Class-Path");
      } finally {
        // The JAR is closed before any dialog opens, even when reading the manifest throws.
        if (f != null)
          f.close();
      }
      if (classpath == null)
        return false;

      if (Dialogs.selectEnum(getParentFrame(), "Confirm classpath change", "The selected JAR file contains a \"Class-Path\" manifest entry.\n\n" + "Would you like to adjust your classpath accordingly?", DialogResult.YES, DialogResult.NO, JOptionPane.WARNING_MESSAGE) == DialogResult.NO)
        return false;

      File baseDir = new File(mainClassField.getText().trim()).getParentFile();
      // Entries are separated by single spaces, so "lib/a.jar  lib/b.jar" yields an empty piece
      // between the two spaces, which the length check below skips.
      String[] paths = classpath.split(" ");
      List<File> files = new ArrayList<File>(paths.length);
      for (String path : paths)
        if (path.trim().length() > 0) {
          // Entries resolve against the JAR's folder: for /app/main.jar, "lib/a.jar" becomes
          // /app/lib/a.jar after canonicalization.
          File nextFile = new File(baseDir, path);
          try {
            files.add(nextFile.getCanonicalFile());
          } catch (IOException e) {
            // An entry that cannot be canonicalized is dropped and the others are still used.
            System.err.println(nextFile.getPath() + " cannot be canonicalized.");
          }
        }
      // Replaces the whole class path rather than appending to it.
      getSessionSettings().setClasspathFiles(files);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  @Override
  public boolean saveSettings(SessionConfig session, boolean execute) {
    super.saveSettings(session, execute);

    String workingDirText = workingDirField.getText().trim();
    // An empty field or the startup label both select the startup directory, and then the stored
    // working directory is left unchanged.
    useStartupDirectory = workingDirText.length() == 0 || workingDirText.equals(startupLabel);
    session.setUseStartupDirectory(useStartupDirectory);
    if (!useStartupDirectory)
      session.setWorkingDirectory(workingDirText);
    session.setVmArguments(vmArgsField.getText().trim());
    session.setMainClass(mainClassField.getText().trim());
    session.setArguments(argumentsField.getText().trim());

    // The class path is saved only for APPLICATION sessions, while the fields above are saved for
    // every session type.
    if (session.getSessionType() == SessionType.APPLICATION)
      classpathPanel.saveSettings(session);
    return true;
  }

  @Override
  public void loadSettings(SessionConfig session) {
    super.loadSettings(session);
    // The flag is restored first so that the label, not the stored directory, is shown when it is
    // set.
    useStartupDirectory = session.isUseStartupDirectory();

    String workingDirText;
    if (useStartupDirectory)
      workingDirText = startupLabel;
    else
      workingDirText = session.getWorkingDirectory();
    workingDirField.setText(workingDirText);

    vmArgsField.setText(session.getVmArguments());
    mainClassField.setText(session.getMainClass());
    argumentsField.setText(session.getArguments());

    classpathPanel.loadSettings(session);
  }

  ////////////////////////////////////////////////////////////////////////
  // SettingsPanel
  //

  @Override
  protected void createComponents() {
    super.createComponents();

    workingDirButton = ButtonFactory.createBrowseButton();
    workingDirField = new JTextField(" ");
    workingDirField.setName("workingDirectory");
    vmArgsField = new JTextField(" ");
    vmArgsField.setName("vmArguments");
    mainClassField = new JTextField(" ");
    mainClassField.setName("mainClass");

    JPopupMenu popupMenu = new JPopupMenu();
    searchClasspathItem = popupMenu.add("Search in Classpath");
    browseJarItem = popupMenu.add("Browse for Executable JAR File");
    browseClassItem = popupMenu.add("Browse for .class File");
    // The button opens the popup with the three main-class sources; the menu items, not the
    // button, receive the action listener in addListeners.
    browseMainButton = new MenuButton("...", null, popupMenu);

    argumentsField = new JTextField(" ");
    argumentsField.setName("arguments");

    classpathPanel = new ClasspathPanel(this);
  }

  @Override
  protected void layoutComponents() {
    super.layoutComponents();

    SwingHelper.setTitledBorder(this, "Application Settings");
    setLayout(new MigLayout("insets 0, wrap", "[][grow, fill]"));

    add(new JLabel("Java VM:"));
    add(getModel());

    add(new JLabel("Working directory:"));
    add(createFieldRow(workingDirField, workingDirButton));

    add(new JLabel("VM arguments:"));
    add(vmArgsField);

    add(new JLabel("Main class or executable JAR:"));
    add(createFieldRow(mainClassField, browseMainButton));

    add(new JLabel("Arguments:"));
    add(argumentsField);

    add(classpathPanel.getLabel());
    add(classpathPanel.getEditor());
  }

  @Override
  protected void addListeners() {
    super.addListeners();

    searchClasspathItem.addActionListener(this);
    browseJarItem.addActionListener(this);
    browseClassItem.addActionListener(this);
    workingDirButton.addActionListener(this);
  }

  @Override
  protected boolean usesModel() {
    return true;
  }

  /**
   * The first time, the chooser starts from the field's current text, which may be the startup
   * label; after that it starts at the last chosen folder.
   */
  private void chooseWorkingDirectory() {
    if (lastWorkingDirectory == null)
      lastWorkingDirectory = new File(workingDirField.getText());

    SingleFileChooser chooser = SingleFileChooser.self();
    chooser.setParent(getParentFrame());
    chooser.setCurrentDirectory(lastWorkingDirectory);
    chooser.setTitle("Choose working directory");

    if (chooser.showDialog()) {
      File selectedFile = chooser.getSelectedFile();
      lastWorkingDirectory = selectedFile;
      workingDirField.setText(selectedFile.getAbsolutePath());
      // Choosing a folder clears the flag at once, and saveSettings later recomputes it from the
      // field text.
      useStartupDirectory = false;
    }
  }

  private void searchInClasspath() {
    ClassPath cp = buildClasspath();
    // With no entries there is nothing to search, so the user is warned and focus returns to the
    // menu button.
    if (cp.getEntries().size() == 0) {
      Dialogs.showMessage(this, "Classpath is empty", "Please configure your classpath first.", JOptionPane.WARNING_MESSAGE);
      browseMainButton.requestFocus();
      return;
    }
    if (classSearchDialog == null)
      classSearchDialog = new ClassSearchDialog(getParentFrame());

    ApplicationSettingsTab frontend = getFrontend();
    JComponent contentPane = (JComponent) frontend.getContentPane();
    // The settings pane and the main window are painted synchronously before selectClass runs,
    // rather than through queued repaints.
    contentPane.paintImmediately(0, 0, contentPane.getWidth(), contentPane.getHeight());
    JComponent mainPanel = (JComponent) frontend.getMainWindow().getContentPanel();
    mainPanel.paintImmediately(0, 0, mainPanel.getWidth(), mainPanel.getHeight());
    ClassEntry result = classSearchDialog.selectClass(cp);
    // A null result means nothing was chosen, and the field keeps its text.
    if (result != null)
      mainClassField.setText(result.getClassName());
  }

  /**
   * Each session class path file is resolved through FrontendApplication.resolveFile; directories
   * become DirectoryEntry, and anything else, including paths that do not exist, becomes
   * ArchiveEntry.
   */
  private ClassPath buildClasspath() {
    ClassPath cp = new ClassPath();
    for (File nextClassLocation : (List<File>) getSessionSettings().getClasspathFiles()) {
      File nextAbsolute = FrontendApplication.resolveFile(nextClassLocation);
      ClassPathEntry loc;
      if (nextAbsolute.isDirectory())
        loc = new DirectoryEntry();
      else
        loc = new ArchiveEntry();
      loc.setPath(nextAbsolute.getPath());
      cp.addEntry(loc);
    }
    return cp;
  }

  private void chooseExecutableJar() {
    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParent(getParentFrame());
    chooser.setCurrentDirectory(lastBrowseDirectory);
    chooser.setTitle("Choose executable jar file");
    chooser.addFileFilter(new ExtensionFileFilter(jarExtensions, "executable jar files"));

    if (chooser.showDialog()) {
      File selectedFile = chooser.getSelectedFile();

      lastBrowseDirectory = selectedFile.getParentFile();

      // On failure, focus goes back to the menu button so another source can be tried.
      if (!setupFromExecutableJar(selectedFile))
        browseMainButton.requestFocus();
    }
  }

  private void chooseClassFile() {
    MultiFileChooser chooser = MultiFileChooser.self();
    chooser.setParent(getParentFrame());
    chooser.setCurrentDirectory(lastBrowseDirectory);
    chooser.setTitle("Choose class file");
    chooser.addFileFilter(new ExtensionFileFilter(classExtensions, "class files"));

    if (chooser.showDialog()) {
      File selectedFile = chooser.getSelectedFile();

      lastBrowseDirectory = selectedFile.getParentFile();

      if (!loadMainClassFromFile(selectedFile))
        browseMainButton.requestFocus();
    }
  }

  /**
   * Parses the file with jclasslib, takes this class's name and accepts it only if it declares a
   * method named main with descriptor ([Ljava/lang/String;)V; modifiers are not checked. Parse and
   * read errors show a message and return false.
   */
  private boolean loadMainClassFromFile(File classFile) {
    String className;
    try {
      ClassFile cf = ClassFileReader.readFromFile(classFile);
      className = cf.getConstantPoolEntryName(cf.getThisClass());
      boolean containsMainMethod = false;
      MethodInfo[] method = cf.getMethods();
      for (MethodInfo nextMethod : method) {
        if (nextMethod.getName().equals("main") && nextMethod.getDescriptor().equals("([Ljava/lang/String;)V")) {
          containsMainMethod = true;
          break;
        }
      }
      if (!containsMainMethod) {
        Dialogs.showMessage(this, className + "\ndoes not have a main method.", null, JOptionPane.ERROR_MESSAGE);
        return false;
      }
    } catch (InvalidByteCodeException e) {
      Dialogs.showMessage(this, "Invalid class file", classFile.toString() + "\nis not a valid class file.", JOptionPane.ERROR_MESSAGE);
      return false;
    } catch (IOException e) {
      Dialogs.showMessage(this, "Class file cannot be read", "Error reading\n" + classFile.toString(), JOptionPane.ERROR_MESSAGE);
      return false;
    }

    // Internal names use slashes, so com/acme/Main becomes com.acme.Main.
    className = className.replace('/', '.');
    mainClassField.setText(className);
    addClasspathRoot(className, classFile);
    return true;
  }

  /**
   * Finds the class path root by walking up one folder per package segment and checking each
   * folder name, then offers to put that root first on the class path. For com.acme.Main in
   * /src/com/acme/Main.class, the reversed parts acme and com match /src/com/acme and /src/com, so
   * the root is /src.
   */
  private void addClasspathRoot(String className, File classFile) {
    int endIndex = className.lastIndexOf('.');
    String packageName = endIndex == -1 ? "" : className.substring(0, endIndex);
    File nextParent = classFile;
    if (packageName.length() > 0) {
      StringTokenizer tokenizer = new StringTokenizer(packageName, ".");
      ArrayList<String> parts = new ArrayList<String>();
      while (tokenizer.hasMoreTokens())
        parts.add(tokenizer.nextToken());
      Collections.reverse(parts);
      for (String nextPart : parts) {
        nextParent = nextParent.getParentFile();
        // A mismatch or a non-directory stops with a warning and adds nothing, though the main
        // class field has already been set.
        if (!nextParent.getName().equals(nextPart) || !nextParent.isDirectory()) {
          Dialogs.showMessage(this, "Wrong classpath root", classFile.toString() + "\nis not located in a proper directory.", JOptionPane.WARNING_MESSAGE);
          return;
        }
      }
    }

    // For a class in the default package, the loop is skipped and the root is the class file's own
    // folder.
    nextParent = nextParent.getParentFile();

    SessionSettings sessionSettings = getSessionSettings();
    // If the root is already listed as a string, no question is asked.
    if (sessionSettings.getClasspathEntries().contains(nextParent.toString())) {
      return;
    }

    DialogResult addToClasspath = (DialogResult) Dialogs.selectEnum(this, "Confirm classpath addition", "Include " + nextParent.toString() + "\nin the class path?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
    if (addToClasspath.isYes()) {
      List<String> cpl = sessionSettings.getClasspathEntries();
      // Inserted at index 0 so the root comes before existing entries; the list is set back on the
      // session settings.
      cpl.add(0, nextParent.toString());
      sessionSettings.setClasspathEntries(cpl);
    }
  }

  /**
   * A JAR counts as executable only if its manifest has Main-Class. In that case its path goes
   * into the main class field, its Class-Path entry is offered through applyManifestClasspath, and
   * the user may set the working directory to the JAR's folder. An open failure shows a message
   * and returns false.
   */
  private boolean setupFromExecutableJar(File selectedFile) {
    boolean containsMainClass = false;
    JarFile f = null;
    try {
      f = new JarFile(selectedFile);
      Manifest m = f.getManifest();
      // a JAR file without a manifest is not executable
      String mainClassName = m == null ? null : m.getMainAttributes().getValue(Attributes.Name.MAIN_CLASS);
      if (mainClassName != null)
        containsMainClass = true;
    } catch (IOException e) {
      Dialogs.showMessage(this, "JAR file could not be opened", "Error reading\n" + selectedFile.toString(), JOptionPane.ERROR_MESSAGE);
      return false;
    } finally {
      if (f != null)
        try {
          f.close();
        } catch (IOException e) {
        }
    }
    if (!containsMainClass) {
      Dialogs.showMessage(this, "JAR file not usable for main class", selectedFile.toString() + "\nis not an executable JAR file.", JOptionPane.ERROR_MESSAGE);
      return false;
    } else {
      mainClassField.setText(selectedFile.toString());
      // The result is ignored, so the JAR is accepted even if the user declines or the manifest
      // has no Class-Path.
      applyManifestClasspath();
      File parentFile = selectedFile.getParentFile();
      // The question is asked only when the field text, after trimming, does not already equal the
      // JAR's folder path.
      if (!workingDirField.getText().trim().equals(parentFile.getPath())) {
        DialogResult setWorkingDir = (DialogResult) Dialogs.selectEnum(this, "Confirm working directory change", "Would you like to set the working directory to the parent directory of the executable JAR file?", DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
        if (setWorkingDir.isYes())
          workingDirField.setText(parentFile.getPath());
      }
      return true;
    }
  }

}
