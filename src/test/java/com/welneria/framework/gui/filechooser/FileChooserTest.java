/*
 * Drives the Swing file choosers through real dialogs and checks what they return. Each GUI test
 * first skips itself when there is no display. It then gives GuiTestUtil.whenShown a callback that
 * finds the showing chooser, changes it as a user would, and approves or cancels it, and only then
 * calls show and checks the result. findChooser and findCheckBox locate the live components by
 * walking the open windows. DialogService hooks stand in for the overwrite question, and
 * resetHooks clears them after every test.
 */
package com.welneria.framework.gui.filechooser;

import com.welneria.framework.DialogService;
import com.welneria.framework.gui.AppFileChooser;
import com.welneria.framework.gui.DialogResult;
import com.welneria.framework.gui.ExtensionFileFilter;
import com.welneria.framework.gui.GuiTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The Swing file choosers behind "open snapshot", "save HPROF", "choose working directory" and
 * the other file fields.
 */
public class FileChooserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void resetHooks() {
        // Clearing the hooks after each test keeps a fake answer installed by one test from
        // answering the confirmation dialogs of the tests that run after it.
        DialogService.setHooks(null);
    }

    @Test
    public void extensionFilterMatchesTheGivenExtensionsIgnoringCase() throws Exception {
        // The three extensions are given with a leading dot, bare, and as a "*." pattern; all
        // three match, and the description lists each as "*.ext" in the order given.
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] {".jps", "hprof", "*.phd"}, "Snapshots");
        assertTrue(filter.accept(new File("dump.HPROF")));
        assertTrue(filter.accept(new File("a.jps")));
        assertTrue(filter.accept(new File("x.phd")));
        // A name that is only the extension has no dot before it and is rejected; "dump.hprof.gz"
        // is rejected because its last suffix is "gz".
        assertFalse(filter.accept(new File("hprof")));
        assertFalse(filter.accept(new File("dump.hprof.gz")));
        // Directories are accepted whatever their name, so folders stay listed in the chooser.
        assertTrue(filter.accept(folder.getRoot()));
        assertEquals("Snapshots (*.jps, *.hprof, *.phd)", filter.getDescription());
    }

    @Test
    public void resultsCannotBeReadBeforeTheChooserWasShown() {
        MultiFileChooser chooser = MultiFileChooser.create();
        try {
            // Reading the selection before show or showDialog throws a RuntimeException with
            // exactly this message instead of returning null.
            chooser.getSelectedFile();
            fail();
        } catch (RuntimeException e) {
            assertEquals("File chooser was not shown yet", e.getMessage());
        }
    }

    @Test
    public void openChooserOffersTheFiltersAndReturnsTheApprovedFile() throws Exception {
        GuiTestUtil.assumeDisplay();
        final File file = folder.newFile("dump.hprof");
        ExtensionFileFilter hprof = new ExtensionFileFilter("hprof", "HPROF files");
        ExtensionFileFilter jps = new ExtensionFileFilter(".jps", "Snapshots");
        final ChooserOption option = new ChooserOption("Deobfuscate", false);
        // The hidden option starts selected and has no check box the user can reach, so it must
        // still read as selected after the dialog.
        final ChooserOption hidden = new ChooserOption("Customize analysis", true);
        hidden.setVisible(false);
        MultiFileChooser chooser = MultiFileChooser.create();
        chooser.setTitle("Open snapshot");
        chooser.setDirectory(folder.getRoot());
        chooser.addFilter(hprof).addFilter(jps).setDefaultFilter(jps).addOption(option).addOption(hidden);
        // A one-element array lets the anonymous callback hand the live chooser back to the test
        // method, since captured locals must be final.
        final JFileChooser[] shown = new JFileChooser[1];
        GuiTestUtil.whenShown(JDialog.class, new Runnable() {
            public void run() {
                JFileChooser fileChooser = findChooser();
                shown[0] = fileChooser;
                // Options appear as check boxes in the chooser's accessory, found by their label
                // text.
                findCheckBox(fileChooser.getAccessory(), "Deobfuscate").setSelected(true);
                fileChooser.setSelectedFile(file);
                fileChooser.approveSelection();
            }
        });
        assertTrue(chooser.show());
        assertEquals(file, chooser.getSelectedFile());
        assertEquals(file, chooser.iterator().next());
        // The check box ticked in the dialog is written back into the ChooserOption after the
        // dialog closes.
        assertTrue(option.isSelected());
        assertTrue(hidden.isSelected());
        // the configured filters follow the chooser's "All files" filter
        assertEquals(Arrays.asList(new Object[] {shown[0].getAcceptAllFileFilter(), hprof, jps}),
                Arrays.asList(shown[0].getChoosableFileFilters()));
        // The default filter is jps although hprof was added first, so setDefaultFilter rather
        // than insertion order picks the active filter.
        assertSame(jps, shown[0].getFileFilter());
        assertEquals("Open snapshot", shown[0].getDialogTitle());
        // In single selection mode asking for the list of files throws.
        try {
            chooser.getSelectedFiles();
            fail("single selection chooser gave a list");
        } catch (RuntimeException e) {
            // expected
        }
    }

    @Test
    public void optionAnswersAreWrittenBackWhenCancelled() throws Exception {
        GuiTestUtil.assumeDisplay();
        final ChooserOption option = new ChooserOption("Save live objects only", true);
        MultiFileChooser chooser = MultiFileChooser.create().addOption(option);
        GuiTestUtil.whenShown(JDialog.class, new Runnable() {
            public void run() {
                JFileChooser fileChooser = findChooser();
                findCheckBox(fileChooser.getAccessory(), "Save live objects only").setSelected(false);
                fileChooser.cancelSelection();
            }
        });
        // showDialog is the name some callers use; it marks the chooser as shown like show
        assertFalse(chooser.showDialog());
        // The unticked box is written back even though the dialog was cancelled and showDialog
        // returned false.
        assertFalse(option.isSelected());
    }

    @Test
    public void savingOverAnExistingFileAsksAndReopensOnNo() throws Exception {
        GuiTestUtil.assumeDisplay();
        final File existing = folder.newFile("snapshot.jps");
        // Counts the overwrite questions; the array is shared by the hook and the approver thread.
        final int[] questions = new int[1];
        DialogService.setHooks(new DialogService() {
            public Enum showOptionDialog(Component parent, String title, String message, Enum def, Enum cancel, int type) {
                questions[0]++;
                assertEquals("Confirm overwrite", title);
                // The first question answers No, which must reopen the chooser; the second answers
                // Yes and ends the dialog, so exactly two questions are expected.
                return questions[0] == 1 ? DialogResult.NO : DialogResult.YES;
            }
        });
        MultiFileChooser chooser = MultiFileChooser.create().setAccessType(FileAccessType.SAVE);
        chooser.setSelectedFile(existing);
        // show blocks the test thread until the dialog is done, so a separate thread approves the
        // chooser, once for each of the two rounds.
        Thread approver = new Thread(new Runnable() {
            public void run() {
                try {
                    for (int round = 0; round < 2; round++) {
                        // Remembers the count before approving, so the wait loop below can tell
                        // when this round's question has been asked.
                        final int count = questions[0];
                        GuiTestUtil.waitForWindow(JDialog.class);
                        Thread.sleep(150);
                        // The chooser is changed and approved on the event dispatch thread, where
                        // Swing components must be touched.
                        java.awt.EventQueue.invokeAndWait(new Runnable() {
                            public void run() {
                                JFileChooser fileChooser = findChooser();
                                fileChooser.setSelectedFile(existing);
                                fileChooser.approveSelection();
                            }
                        });
                        // Polls every 20 ms until the hook counts the new question; the next round
                        // then waits for the reopened dialog.
                        while (questions[0] == count) {
                            Thread.sleep(20);
                        }
                    }
                } catch (Exception e) {
                    // Errors on this thread are only printed; the count and result asserted on the
                    // test thread report the failure.
                    e.printStackTrace();
                }
            }
        });
        // As a daemon, an approver that is stuck waiting does not keep the JVM alive.
        approver.setDaemon(true);
        approver.start();
        assertTrue(chooser.show());
        assertEquals(2, questions[0]);
        assertEquals(existing, chooser.getSelectedFile());
    }

    @Test
    public void directoryChooserOnlyOffersDirectories() throws Exception {
        GuiTestUtil.assumeDisplay();
        final File dir = folder.newFolder("work");
        // A SingleFileChooser made by create with no other setup opens in directories-only mode,
        // as the captured mode shows.
        SingleFileChooser chooser = SingleFileChooser.create();
        chooser.setCurrentDirectory(folder.getRoot());
        final int[] mode = new int[1];
        GuiTestUtil.whenShown(JDialog.class, new Runnable() {
            public void run() {
                JFileChooser fileChooser = findChooser();
                mode[0] = fileChooser.getFileSelectionMode();
                fileChooser.setSelectedFile(dir);
                fileChooser.approveSelection();
            }
        });
        assertTrue(chooser.show());
        assertEquals(JFileChooser.DIRECTORIES_ONLY, mode[0]);
        assertEquals(dir, chooser.getSelectedFile());
    }

    /**
     * Returns the first AppFileChooser in the content pane of any showing JDialog; when none is
     * showing it throws an AssertionError so a callback fails at once instead of passing null on.
     */
    static JFileChooser findChooser() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof JDialog && windows[i].isShowing()) {
                JFileChooser chooser = (JFileChooser) find(((JDialog) windows[i]).getContentPane(), AppFileChooser.class, null);
                if (chooser != null) {
                    return chooser;
                }
            }
        }
        throw new AssertionError("no file chooser shown");
    }

    static JCheckBox findCheckBox(Component root, String text) {
        return (JCheckBox) find(root, JCheckBox.class, text);
    }

    /**
     * Depth-first search for the first component of the given type, visiting children in order. A
     * non-null text must also equal the component's text, which is read through a JCheckBox cast,
     * so text is only usable when searching for check boxes.
     */
    private static Component find(Component root, Class type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((JCheckBox) root).getText()))) {
            return root;
        }
        if (root instanceof Container) {
            Component[] children = ((Container) root).getComponents();
            for (int i = 0; i < children.length; i++) {
                Component found = find(children[i], type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
