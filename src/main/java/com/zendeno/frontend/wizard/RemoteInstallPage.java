/*
 * Asks where the profiling agent is installed on the remote machine and can build an agent archive
 * locally to copy there. validate requires a non-blank install directory. When the archive box is
 * ticked, createAgentArchive checks the output directory and whether the native libraries for the
 * platform and engine are present locally. It asks to confirm any download and any overwrite, then
 * queues an ArchiveTask on the wizard. writeArchive and downloadNativeLibraries are
 * package-private steps that report through the wizard's progress monitor. The last output
 * directory is static and shared across instances.
 */
package com.zendeno.frontend.wizard;

import com.welneria.framework.gui.ButtonFactory;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.SwingHelper;
import com.welneria.framework.gui.filechooser.SingleFileChooser;
import com.welneria.framework.gui.text.TextField;
import com.welneria.framework.io.archive.ArchiveWriter;
import com.welneria.framework.io.archive.TarGzArchiveWriter;
import com.welneria.framework.io.archive.ZipArchiveWriter;
import com.welneria.framework.platform.PlatformInfo;
import com.welneria.framework.wizard.ProgressMonitor;
import com.install4j.api.Util;
import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.runtime.installer.helper.InstallerUtil;
import com.jidesoft.hints.FileIntelliHints;
import com.jidesoft.swing.SelectAllUtils;
import com.jidesoft.swing.MultilineLabel;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.wizard.integration.WizardContext;
import com.zendeno.frontend.wizard.integration.WizardPage;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class RemoteInstallPage extends WizardPage  {
    private static final String PAGE_ID = RemoteInstallPage.class.getName();

    /**
     * Null until the first browse seeds it.
     */
    private static File lastOutputDir = null;

    private JTextField installDirField;
    private JCheckBox createArchiveCheck;
    private JTextField archiveDirField;
    private JButton archiveBrowseButton;

    public RemoteInstallPage(WizardContext context) {
        super(context, PAGE_ID);
        initialize();
    }

    public String getInstallDir() {
        return installDirField.getText().trim();
    }

    public void clearInstallDir() {
        installDirField.setText("");
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == archiveBrowseButton)
            chooseOutputDir();
        else
            super.actionPerformed(evt);
    }

    @Override
    public boolean validate() {
        // Only blankness is checked, since the directory lives on the remote machine.
        if (installDirField.getText().trim().length() == 0) {
            showFieldError("installation directory of ZendeNo or the agent archive on the remote machine", installDirField);
            return false;
        }
        // The archive is attempted only when the box is ticked. Any refusal or error keeps the
        // page from advancing.
        if (createArchiveCheck.isSelected()) {
            if (!createAgentArchive())
                return false;
        }
        return true;
    }

    private boolean createAgentArchive() {
        if (archiveDirField.getText().trim().length() == 0) {
            showFieldError("output directory for the agent archive", archiveDirField);
            return false;
        }
        PlatformInfo platform = getContext().getPlatform();
        // The name depends on both the platform and the session's engine type. It names the local
        // native library directory and is part of the archive file name.
        String nativeLibDirName = platform.getArchiveName(getContext().getSession().getEngineType());
        // The installation root is taken as the parent of the platform bin directory.
        File zendeNoDir = FrontendApplication.getInstance().getPlatformBinDir().getParentFile();
        File nativeLibDir = new File(zendeNoDir, nativeLibDirName);
        // A missing local directory means the libraries must be downloaded before the archive can
        // be written.
        boolean downloadNativeLibs = !nativeLibDir.exists();
        if (downloadNativeLibs) {
            System.out.println(InstallerUtil.getInstallerFile("stats.properties"));
            // A download is offered only when the installer file stats.properties exists;
            // otherwise the error is shown.
            if (!InstallerUtil.getInstallerFile("stats.properties").exists()) {
                Dialogs.showMessage(getContext(), "Profiling libraries not installed",
                            "The required profiling libraries are not installed and ZendeNo has been extracted from an archive" + "\n\n" +
                            "Installation components can only be downloaded if ZendeNo is installed with the installer.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // On non-Windows systems the installation directory must be writable to receive
            // downloaded libraries.
            if (!Util.isWindows() && !zendeNoDir.canWrite()) {
                Dialogs.showMessage(getContext(), "Write error",
                            "The ZendeNo installation directory is not writable.\n" +
                            "Please launch ZendeNo as an admin user and try again.", JOptionPane.ERROR_MESSAGE);
                return false;
            }
            DialogResult result = Dialogs.selectEnum(
                    getContext(), "Confirm download of agent libraries",
                    "The required native libraries for " + platform.getDisplayName() + " are not present in this installation." + "\n\n" +
                    "Do you want to download them now?",
                    DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
            if (!result.isYes())
                return false;
        }
        File outputDir = new File(archiveDirField.getText().trim());
        // Creates the output directory and any missing parents; an existing directory is left as
        // it is.
        outputDir.mkdirs();
        String extension = platform.isZip() ? ".zip" : ".tar.gz";
        // For example, a native library directory "foo" on a zip platform gives
        // "zendeno_agent_foo.zip" in the output directory.
        File archiveFile = new File(outputDir, "zendeno_agent_" + nativeLibDirName + extension);
        if (archiveFile.exists()) {
            DialogResult result = Dialogs.selectEnum(
                    getContext(), "Confirm overwrite", "The file" + "\n\n" + archiveFile + "\n\n" +
                    "already exists. Do you want to overwrite it?",
                    DialogResult.YES, DialogResult.NO, JOptionPane.QUESTION_MESSAGE);
            if (!result.isYes())
                return false;
        }
        // The real work is deferred. The task carries the download flag, the library directory and
        // the target file, and validate succeeds as soon as it is queued.
        getWizard().addTask(new ArchiveTask(this, downloadNativeLibs, nativeLibDir, archiveFile));
        return true;
    }

    void writeArchive(File archiveFile, File nativeLibDir) throws IOException {
        ProgressMonitor progressMonitor = getWizard().getProgressMonitor();
        progressMonitor.setMessage("Writing archive " + archiveFile + " ...");
        progressMonitor.setDetail("");
        progressMonitor.setIndeterminate(true);
        ArchiveWriter archive;
        if (getContext().getPlatform().isZip())
            archive = new ZipArchiveWriter(archiveFile);
        else
            archive = new TarGzArchiveWriter(archiveFile, new FilePermissionMapper(this));
        // The agent jar always goes to bin/agent.jar, and each native file goes under bin/<library
        // dir name>/.
        archive.addFile(FrontendApplication.getInstance().getAgentJar(), "bin/agent.jar");
        // listFiles returns null when the directory is missing or unreadable, and then only the
        // jar is written.
        File[] files = nativeLibDir.listFiles();
        if (files != null) {
            for (File file : files) {
                String fileName = file.getName();
                // The extension is the text after the last dot, lower-cased. For example, "run.SH"
                // gives "sh" and is skipped, "lib.so" is added, and a name with no dot gets an
                // empty extension and is added.
                int dotIndex = fileName.lastIndexOf('.');
                String extension = (dotIndex > -1) ? fileName.substring(dotIndex + 1) : "";
                extension = extension.toLowerCase();
                if (extension.equals("exe") || extension.equals("bat") || extension.equals("sh"))
                    continue;
                archive.addFile(file, "bin/" + nativeLibDir.getName() + "/" + fileName);
            }
        }
        archive.close();
    }

    boolean downloadNativeLibraries(File archiveFile) throws IOException {
        ProgressMonitor progressMonitor = getWizard().getProgressMonitor();
        progressMonitor.setMessage("Downloading native libraries for agent ...");
        progressMonitor.setDetail("");
        progressMonitor.setIndeterminate(true);
        // The component id is the file name up to the first dash. For example, "abc-def.tar.gz"
        // gives "abc", and a name without a dash is used whole.
        String componentId = archiveFile.getName();
        int dashIndex = componentId.indexOf('-');
        if (dashIndex > -1)
            componentId = componentId.substring(0, dashIndex);
        // set by the download callback when the download succeeded
        boolean[] successHolder = new boolean[1];
        // One-element array so the callback object can write the outcome back into this method.
        String componentIdProp = "zendeno.downloadComponentId";
        // The third argument requests a blocking launch, so the holder is read only after the
        // download launcher has returned.
        ApplicationLauncher.launchApplication("download", new String[] {"-V" + componentIdProp + "=" + componentId}, true, new DownloadCallback(this, successHolder));
        // Success needs both the callback's flag and the file being present afterwards.
        return successHolder[0] && archiveFile.exists();
    }

    @Override
    public String getTitle() {
        return "Remote installation directory";
    }

    @Override
    protected String getDescription() {
        return "Specify the remote installation directory";
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        installDirField = new TextField();
        installDirField.setName("installDir");
        createArchiveCheck = new JCheckBox("Create archive with profiling agent in the directory:");
        createArchiveCheck.setName("createArchive");
        archiveDirField = new TextField();
        archiveDirField.setName("archivePath");
        SelectAllUtils.install(archiveDirField);
		// Completion hints here offer folders only.
		new FileIntelliHints(archiveDirField).setFolderOnly(true);
        archiveBrowseButton = ButtonFactory.createBrowseButton();
    }

    @Override
    protected void addListeners() {
        super.addListeners();
        archiveBrowseButton.addActionListener(this);
    }

    @Override
    public JPanel createPanel() {
        // Two columns. The archive field and its browse button share one spanned split row,
        // indented by gap.
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap", "[][grow]", "[]para[]2*para[]para[][]"));
        PlatformInfo platform = getContext().getPlatform();
        panel.add(new MultilineLabel(
                "The profiling agent must be available on the remote " + platform.getDisplayName() + " machine." + "\n\n" +
                "Please specify the ZendeNo installation directory " +
                " on the remote machine, for example \"" + platform.getExamplePath() + "\"."), "spanx, growx");
        panel.add(new JLabel("Remote installation directory:"));
        panel.add(installDirField, "growx");
        panel.add(new MultilineLabel(
                "If ZendeNo is not installed, you can create an archive that contains the profiling agent " +
                " and extract it in the above directory."), "spanx, growx");
        panel.add(createArchiveCheck, "spanx");
        // bindEnabled ties the enabled state of the field, and of the browse button below, to the
        // checkbox.
        panel.add(SwingHelper.bindEnabled(archiveDirField, createArchiveCheck), "spanx, split, growx, gapleft " + gap);
        panel.add(SwingHelper.bindEnabled(archiveBrowseButton, createArchiveCheck), "gapleft 0, wrap");
        return panel;
    }

    private void chooseOutputDir() {
        // Seeded only once, the same way as in FileLocatePage: the canonical working directory in
        // screencast mode with an empty field, otherwise the field text.
        if (lastOutputDir == null) {
            String curPath = archiveDirField.getText().trim();
            if (curPath.length() == 0 && FrontendApplication.isScreencast()) {
            	try {
					lastOutputDir = new File(".").getCanonicalFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            else
            	lastOutputDir = new File(archiveDirField.getText());
        }
        SingleFileChooser chooser = SingleFileChooser.self();
        chooser.setParentComponent(getContext())
                .setDirectory(lastOutputDir).setTitle("Choose Output Directory For Archive");
        if (chooser.show()) {
            File file = chooser.getSelectedFile();
            // The selection is stored even when null, so a later browse seeds again from the
            // field.
            lastOutputDir = file;
            if (file != null)
                archiveDirField.setText(file.toString());
        }
    }
}
