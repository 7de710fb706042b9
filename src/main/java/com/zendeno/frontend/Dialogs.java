/*
 * Most entry points only forward to a few central methods: showMessage, showQuestion, showOptions
 * and showSuppressibleCommandLinkDialog. These first check suppression, then whether a display can
 * be used, and only then build a JOptionPane or the custom command-link dialog. A message shown
 * off the event thread is handed over to it through MessageTask. Static state shared by all calls
 * holds the fallback parent window, the initialized and headless flags, the help path and the
 * registered help topics. Icons are loaded into static fields once, when the class initializes.
 */
package com.zendeno.frontend;

import com.welneria.framework.gui.ProgressDialog;
import com.welneria.framework.gui.UrlIcon;
import com.welneria.framework.gui.commandlink.CommandLink;
import com.welneria.framework.gui.commandlink.CommandLinkOptions;
import com.zendeno.config.AppSettings;
import com.zendeno.config.warnings.WarningType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Message boxes, questions, icons and event-thread helpers of the frontend. The int type of every
 * message is a JOptionPane message type (0 error, 1 information, 2 warning, 3 question). A title
 * without a message is shown as the message of a box titled with the product name.
 * <p>
 * Without a display, or in a headless application, messages go to standard error and questions
 * are answered with their default. Messages with a warning key are not shown once the user has
 * suppressed them; that setting is only used after setInitialized(true), so test runs do not
 * depend on a user's config file.
 */
public class Dialogs {

    private static final String ICON_PATH = "icons/";
    /**
     * Client property key under which a component's help topic is stored.
     */
    private static final String HELP_TOPIC_PROPERTY = "zendeno.helpTopic";
    /**
     * Captures the digits between the last underscore and a lowercase extension at the end of the
     * name; "save.png" does not match.
     */
    private static final Pattern ICON_SIZE_PATTERN = Pattern.compile("_(\\d+)\\.[a-z]+$");
    private static final int DEFAULT_ICON_SIZE = 16;

    /**
     * The window dialogs without an explicit parent are centered on.
     */
    public static Window mainWindow;

    /**
     * Filled once by the static initializer with the 16, 32 and 48 pixel frame images.
     */
    public static final List iconImages = new ArrayList();
    public static final String helpIcon = "help_16.png";
    /**
     * Distinct help topics in the order first registered; addHelpTopic keeps out nulls and
     * duplicates.
     */
    public static final List helpTopics = new ArrayList();

    /**
     * These initializers run in source order before the static block below. loadIcon never returns
     * null, so a missing image still gives a blank icon.
     */
    public static final ImageIcon defaultIcon = loadIcon("default_16.png");
    public static final ImageIcon spacer16 = loadIcon("spacer_16.png");
    public static final ImageIcon SESSION_ICON = loadIcon("session_16.png");
    public static final ImageIcon WIZARD_ICON = loadIcon("wizard_16.png");
    public static final ImageIcon FILTER_ICON = loadIcon("filter_16.png");
    public static final ImageIcon HINT_ICON = loadIcon("hint_16.png");
    public static final ImageIcon ZOOM_ICON = loadIcon("zoom_16.png");

    /**
     * Actions that every session window adds to the right side of its tool bar.
     */
    public static final List TOOLBAR_ITEMS = new ArrayList();

    private static final String PRODUCT_NAME = "ZendeNo";

    /**
     * Until true, warning keys are ignored entirely: nothing is suppressed and no checkbox is
     * offered.
     */
    private static boolean initialized;
    /**
     * Combined with the AWT headless check in canShow.
     */
    private static boolean headless;
    private static String helpPath;

    static {
        iconImages.add(loadIcon("frame_16.png").getImage());
        iconImages.add(loadIcon("frame_32.png").getImage());
        iconImages.add(loadIcon("frame_48.png").getImage());
    }

    private Dialogs() {
    }

    /**
     * True once the application paths are known, so that suppressed warnings can be read from the
     * settings. Test runs pass false.
     */
    public static void setInitialized(boolean initialized) {
        Dialogs.initialized = initialized;
    }

    /**
     * A headless application writes its messages to standard error.
     */
    public static void setHeadless(boolean headless) {
        Dialogs.headless = headless;
    }

    ////////////////////////////////////////////////////////////////////////
    // messages

    public static void showMessage(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showMessage(Component parent, String title, String message, int type, WarningType warning) {
        // Suppression is checked before the display check, so a suppressed warning is not even
        // printed on standard error.
        if (isSuppressed(warning)) {
            return;
        }
        if (!canShow()) {
            printMessage(title, message);
            return;
        }
        // Off the event thread the call re-enters itself there through MessageTask.
        // runOnEventThread waits, so the caller blocks until the box is closed and the checkbox is
        // still handled.
        if (!EventQueue.isDispatchThread()) {
            runOnEventThread(new MessageTask(parent, title, message, type, warning));
            return;
        }
        Object content = getDisplayText(title, message);
        JCheckBox suppressBox = null;
        // The checkbox is offered only when the choice can be saved; otherwise the content is the
        // plain text.
        if (warning != null && initialized) {
            suppressBox = new JCheckBox("Do not show this message again");
            content = new Object[] {content, suppressBox};
        }
        // The box is modal, so this returns only after the user closes it and the checkbox state
        // read below is final.
        JOptionPane.showMessageDialog(getParent(parent), content, getWindowTitle(title, message), type);
        if (suppressBox != null && suppressBox.isSelected()) {
            suppress(warning);
        }
    }

    /**
     * This method and the next seven, through showError, only forward to showMessage, some with a
     * null warning key.
     */
    public static void showSuppressibleMessage(Component parent, String title, String message, int type, WarningType warning) {
        showMessage(parent, title, message, type, warning);
    }

    public static void showNotice(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showNotice(Component parent, String title, String message, int type, WarningType warning) {
        showMessage(parent, title, message, type, warning);
    }

    public static void showNotification(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showModalMessage(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showBlockingMessage(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showWarning(Window parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    public static void showError(Component parent, String title, String message, int type) {
        showMessage(parent, title, message, type, null);
    }

    /**
     * Shows the message after the events already queued have been handled, and returns at once.
     */
    public static void showMessageLater(Component parent, String title, String message, int type) {
        // Queues the task even on the event thread. MessageTask calls showMessage there, so
        // suppression and the checkbox work as usual.
        SwingUtilities.invokeLater(new MessageTask(parent, title, message, type, null));
    }

    /**
     * Shows a message that may be too long for a plain box in a scrollable text area.
     */
    public static void showLongMessage(Component parent, String title, String message, int type) {
        // No warning key is involved, so this box is never suppressed and offers no checkbox.
        if (!canShow()) {
            printMessage(title, message);
            return;
        }
        // The 8 rows by 60 columns set the preferred viewport size: longer text scrolls
        // vertically, and word wrapping keeps lines within the width.
        JTextArea textArea = new JTextArea(message, 8, 60);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Unlike showMessage, the title is used as is, even when the message is null.
        JOptionPane.showMessageDialog(getParent(parent), new JScrollPane(textArea), title, type);
    }

    public static void showErrorMessage() {
        // Uses mainWindow as parent; when that is null the option pane falls back to its own
        // default frame.
        showMessage(mainWindow, "An error has occurred", "The operation could not be completed.", JOptionPane.ERROR_MESSAGE);
    }

    public static void showOutOfMemoryMessage() {
        // Shows the same error box as showOutOfMemoryError.
        showOutOfMemoryError();
    }

    /**
     * This and the next message use mainWindow as parent and have no warning key, so they cannot
     * be suppressed.
     */
    public static void showOutOfMemoryWarning() {
        showMessage(mainWindow, "Out of memory", "The ZendeNo GUI is running low on memory. Some data could not be processed.\n\n" +
                "Please increase the maximum heap size of the ZendeNo GUI with the -Xmx VM parameter.", JOptionPane.WARNING_MESSAGE);
    }

    public static void showOutOfMemoryError() {
        showMessage(mainWindow, "Out of memory", "The ZendeNo GUI has run out of memory.\n\n" +
                "Please increase the maximum heap size of the ZendeNo GUI with the -Xmx VM parameter and restart it.", JOptionPane.ERROR_MESSAGE);
    }

    ////////////////////////////////////////////////////////////////////////
    // questions

    /**
     * Offers every constant of the default option's enum as a button. Closing the box answers the
     * cancel option. A suppressed question answers the default option.
     */
    public static Enum showQuestion(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type, WarningType warning) {
        if (isSuppressed(warning)) {
            return defaultOption;
        }
        // Without a display the question is printed and answered with the default, as if the user
        // had accepted it.
        if (!canShow()) {
            printMessage(title, message);
            return defaultOption;
        }
        // getDeclaringClass gives the enum even for a constant with its own body, where getClass
        // would give an anonymous subclass. Each constant becomes a button labelled by its
        // toString, in declaration order, so defaultOption must not be null.
        Object[] values = defaultOption.getDeclaringClass().getEnumConstants();
        Object content = getDisplayText(title, message);
        JCheckBox suppressBox = null;
        if (warning != null && initialized) {
            suppressBox = new JCheckBox("Do not ask again");
            content = new Object[] {content, suppressBox};
        }
        // With explicit values, DEFAULT_OPTION makes the buttons exactly the enum constants. The
        // result is an index into values, or -1 when the box is closed.
        int index = JOptionPane.showOptionDialog(getParent(parent), content, getWindowTitle(title, message),
                JOptionPane.DEFAULT_OPTION, type, null, values, defaultOption);
        // For an enum {YES, NO, CANCEL}, a click on NO gives index 1 and returns NO; closing the
        // window gives -1 and returns cancelOption.
        Enum result = index >= 0 ? (Enum)values[index] : cancelOption;
        // Only the default answer is remembered by suppressing the question, as a suppressed question answers it.
        if (suppressBox != null && suppressBox.isSelected() && result == defaultOption) {
            suppress(warning);
        }
        return result;
    }

    /**
     * This method and the following ones through the second selectEnum only forward to
     * showQuestion, with a null warning key unless one is given.
     */
    public static Enum showQuestion(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type) {
        return showQuestion(parent, title, message, defaultOption, cancelOption, type, null);
    }

    public static Enum askQuestion(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type) {
        return showQuestion(parent, title, message, defaultOption, cancelOption, type, null);
    }

    public static Enum askSuppressibleQuestion(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type, WarningType warning) {
        return showQuestion(parent, title, message, defaultOption, cancelOption, type, warning);
    }

    public static Enum showChoice(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type) {
        return showQuestion(parent, title, message, defaultOption, cancelOption, type, null);
    }

    public static Enum showOptionDialog(Component parent, String title, String message, Enum defaultOption, Enum cancelOption, int type) {
        return showQuestion(parent, title, message, defaultOption, cancelOption, type, null);
    }

    public static <T extends Enum> T selectEnum(Component parent, String title, String message, T defaultOption, T cancelOption, int type) {
        // The unchecked cast holds because showQuestion returns only a constant of the default
        // option's enum or cancelOption, both of type T.
        return (T)showQuestion(parent, title, message, defaultOption, cancelOption, type, null);
    }

    public static <T extends Enum> T selectEnum(Component parent, String title, String message, T defaultOption, T cancelOption, int type, WarningType warning) {
        return (T)showQuestion(parent, title, message, defaultOption, cancelOption, type, warning);
    }

    /**
     * Returns the index of the chosen option, or -1 when the box was closed. The first option is
     * the default.
     */
    public static int showOptions(Component parent, String title, String message, String[] options, int type) {
        if (!canShow()) {
            printMessage(title, message);
            // When a box is shown, options[0] is read as the default, so options must not be empty
            // there.
            return 0;
        }
        return JOptionPane.showOptionDialog(getParent(parent), getDisplayText(title, message), getWindowTitle(title, message),
                JOptionPane.DEFAULT_OPTION, type, null, options, options[0]);
    }

    public static int showOptionDialog(Component parent, String title, String message, String[] options, int type) {
        return showOptions(parent, title, message, options, type);
    }

    ////////////////////////////////////////////////////////////////////////
    // command links

    /**
     * Shows one button per link and answers the value of the chosen link, or null when the dialog
     * was closed. With cancelable, a Cancel button answers null as well.
     */
    public static Object showCommandLinkDialog(Component parent, CommandLinkOptions options, boolean cancelable) {
        return showSuppressibleCommandLinkDialog(parent, options, cancelable, null);
    }

    public static Object showCommandLinks(Component parent, CommandLinkOptions options, boolean cancelable) {
        return showSuppressibleCommandLinkDialog(parent, options, cancelable, null);
    }

    public static Object showSuppressibleCommandLinkDialog(Component parent, CommandLinkOptions options, boolean cancelable, WarningType warning) {
        // The last link marked default wins, and with none marked the first link is used. For
        // links A, B (default) and C (default), the loop takes A, then B, then C. With no links,
        // defaultLink stays null, so the suppressed and display-less paths below need at least one
        // link.
        CommandLink defaultLink = null;
        for (Iterator it = options.getLinks().iterator(); it.hasNext(); ) {
            CommandLink link = (CommandLink)it.next();
            if (defaultLink == null || link.isDefault()) {
                defaultLink = link;
            }
        }
        // A suppressed dialog answers the default link's value without showing anything.
        if (isSuppressed(warning)) {
            return defaultLink.getValue();
        }
        if (!canShow()) {
            printMessage(options.getTitle(), options.getQuestion());
            return defaultLink.getValue();
        }
        // The checkbox is offered only with a warning key and usable settings.
        CommandLinkDialog dialog = new CommandLinkDialog(getParent(parent), options, cancelable, warning != null && initialized);
        // The dialog is application-modal, so setVisible returns only after a button or the
        // window's close box has disposed it.
        dialog.setVisible(true);
        // Suppression is stored only when the default link was chosen, matching the answer the
        // dialog gives once suppressed.
        if (dialog.isSuppressSelected() && dialog.getResult() == defaultLink) {
            suppress(warning);
        }
        // A null result, from Cancel or the close box, gives null; otherwise the chosen link's
        // value is returned.
        return dialog.getResult() == null ? null : dialog.getResult().getValue();
    }

    ////////////////////////////////////////////////////////////////////////
    // threads and progress

    /**
     * Runs the runnable on the event dispatch thread and waits for it.
     */
    public static void runOnEventThread(Runnable runnable) {
        // invokeAndWait cannot be called on the event thread itself, so the runnable runs directly
        // there.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            try {
                EventQueue.invokeAndWait(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This and invokeLater always queue, even on the event thread, unlike schedule.
     */
    public static void runLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    public static void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs the runnable on the event thread: at once when called there, so that a window shown
     * this way is up before the caller goes on to open a session in it; otherwise later.
     */
    public static void schedule(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Hides the progress dialogs that are currently shown.
     */
    public static void hideProgress() {
        // Window.getWindows lists every window of the application, including owned ones. Visible
        // progress dialogs are only hidden, not disposed.
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof ProgressDialog && windows[i].isVisible()) {
                windows[i].setVisible(false);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // help

    public static void registerDialog(Component component, String dialogId) {
        // Components that are not JComponents, such as plain AWT windows, get no topic.
        if (component instanceof JComponent) {
            setHelpTopic((JComponent)component, dialogId);
        }
    }

    public static void setHelpTopic(JComponent component, String topic) {
        // The topic is stored on the component and also added to the global list.
        component.putClientProperty(HELP_TOPIC_PROPERTY, topic);
        addHelpTopic(topic);
    }

    public static void setHelpTopic(JRootPane rootPane, String topic) {
        rootPane.putClientProperty(HELP_TOPIC_PROPERTY, topic);
        addHelpTopic(topic);
    }

    public static void setHelpPath(String path) {
        helpPath = path;
    }

    public static String getHelpPath() {
        return helpPath;
    }

    private static void addHelpTopic(String topic) {
        // Nulls are kept out and each topic is listed once; contains makes each registration
        // linear in the number of topics.
        if (topic != null && !helpTopics.contains(topic)) {
            helpTopics.add(topic);
        }
    }

    ////////////////////////////////////////////////////////////////////////
    // icons

    /**
     * Loads an icon from the icons folder beside this class. An icon whose image is absent is a
     * blank image of the size in its name, for example 24 x 24 for "save_24.png", and 16 x 16 when
     * the name has no size.
     */
    public static ImageIcon loadIcon(String name) {
        // A relative resource path resolves against this class's package.
        URL url = Dialogs.class.getResource(ICON_PATH + name);
        if (url != null) {
            return new UrlIcon(new ImageIcon(url).getImage(), url.toString(), name);
        }
        int size = DEFAULT_ICON_SIZE;
        Matcher matcher = ICON_SIZE_PATTERN.matcher(name);
        // The $ anchors the match to the end: "arrow_up_32.gif" gives 32, while "logo_32.PNG"
        // falls back to 16 because the extension must be lowercase.
        if (matcher.find()) {
            size = Integer.parseInt(matcher.group(1));
        }
        // The blank image is fully transparent, as new ARGB pixels start at zero. Its description
        // is the relative path rather than a URL.
        return new UrlIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), ICON_PATH + name, name);
    }

    public static Icon getIcon(String name) {
        // Returns a newly loaded icon on each call.
        return loadIcon(name);
    }

    ////////////////////////////////////////////////////////////////////////
    // helpers

    static boolean canShow() {
        // Both the application's own flag and the AWT headless property must allow a display.
        return !headless && !GraphicsEnvironment.isHeadless();
    }

    private static boolean isSuppressed(WarningType warning) {
        // Without a warning key, or before setInitialized(true), nothing is suppressed and the
        // settings are never read. Otherwise a warning counts as suppressed when its setting is
        // disabled.
        return warning != null && initialized && !AppSettings.getInstance().getGeneralSettings().getWarning(warning).isEnabled();
    }

    private static void suppress(WarningType warning) {
        AppSettings settings = AppSettings.getInstance();
        // The setting is saved at once, so the choice is kept for later runs.
        settings.getGeneralSettings().getWarning(warning).setEnabled(false);
        settings.save();
    }

    private static void printMessage(String title, String message) {
        // Title "Export" and message "Done" print "Export: Done"; a null message prints only the
        // title.
        System.err.println(message == null ? title : title + ": " + message);
    }

    private static Component getParent(Component parent) {
        // Falls back to mainWindow, which may itself be null.
        return parent != null ? parent : mainWindow;
    }

    private static String getDisplayText(String title, String message) {
        return message == null ? title : message;
    }

    private static String getWindowTitle(String title, String message) {
        return message == null ? PRODUCT_NAME : title;
    }

    /**
     * Shows one message on the event thread.
     */
    static class MessageTask implements Runnable {
        /**
         * Holds all showMessage arguments so that the call can be replayed on the event thread.
         */
        private final Component parent;
        private final String title;
        private final String message;
        private final int type;
        private final WarningType warning;

        MessageTask(Component parent, String title, String message, int type, WarningType warning) {
            this.parent = parent;
            this.title = title;
            this.message = message;
            this.type = type;
            this.warning = warning;
        }

        public void run() {
            showMessage(parent, title, message, type, warning);
        }
    }

    /**
     * Modal dialog with one large button per command link.
     */
    static class CommandLinkDialog extends JDialog {
        /**
         * Stays null unless a link button was pressed; Cancel also sets null.
         */
        private CommandLink result;
        private JCheckBox suppressBox;

        CommandLinkDialog(Component parent, CommandLinkOptions options, boolean cancelable, boolean suppressible) {
            // The owner is the parent itself when it is a window, otherwise the window containing
            // it, or none. APPLICATION_MODAL blocks all other windows of the application.
            super(parent instanceof Window ? (Window)parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent),
                    options.getTitle() != null ? options.getTitle() : PRODUCT_NAME, ModalityType.APPLICATION_MODAL);
            // Closing through the window frame disposes the dialog without calling choose, so
            // result stays null.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            // One growing, filling column, with "wrap 1" putting each component on its own row, so
            // all buttons get the same width.
            JPanel panel = new JPanel(new MigLayout("wrap 1", "[grow, fill]"));
            panel.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
            if (options.getMessage() != null) {
                // Message and question are rendered as HTML, so markup in their text takes effect;
                // the question is shown in bold.
                panel.add(new javax.swing.JLabel("<html>" + options.getMessage() + "</html>"), "gapbottom para");
            }
            if (options.getQuestion() != null) {
                panel.add(new javax.swing.JLabel("<html><b>" + options.getQuestion() + "</b></html>"));
            }
            JButton defaultButton = null;
            for (Iterator it = options.getLinks().iterator(); it.hasNext(); ) {
                CommandLink link = (CommandLink)it.next();
                // The link text is bold, and a description, when present, goes on a second line.
                JButton button = new JButton("<html><b>" + link.getText() + "</b>" +
                        (link.getDescription() != null ? "<br>" + link.getDescription() : "") + "</html>");
                button.setHorizontalAlignment(JButton.LEFT);
                button.addActionListener(new LinkListener(this, link));
                panel.add(button);
                // The same rule as in showSuppressibleCommandLinkDialog picks the default button,
                // so Enter triggers the link that a suppressed dialog would answer.
                if (defaultButton == null || link.isDefault()) {
                    defaultButton = button;
                }
            }
            JPanel bottom = new JPanel(new BorderLayout());
            if (suppressible) {
                suppressBox = new JCheckBox("Do not ask again");
                bottom.add(suppressBox, BorderLayout.WEST);
            }
            if (cancelable) {
                JButton cancelButton = new JButton("Cancel");
                // Cancel carries a null link, so choose sets result to null and closes the dialog.
                cancelButton.addActionListener(new LinkListener(this, null));
                bottom.add(cancelButton, BorderLayout.EAST);
            }
            panel.add(bottom, "gaptop para");
            getContentPane().add(panel);
            // With no links defaultButton is null and no default button is set.
            getRootPane().setDefaultButton(defaultButton);
            pack();
            setLocationRelativeTo(parent);
        }

        CommandLink getResult() {
            return result;
        }

        boolean isSuppressSelected() {
            // False when the dialog was built without a checkbox.
            return suppressBox != null && suppressBox.isSelected();
        }

        void choose(CommandLink link) {
            // dispose ends the modal loop, so the caller's setVisible returns and reads this
            // result.
            result = link;
            dispose();
        }
    }

    /**
     * Closes the command link dialog with its link.
     */
    static class LinkListener implements java.awt.event.ActionListener {
        private final CommandLinkDialog dialog;
        private final CommandLink link;

        LinkListener(CommandLinkDialog dialog, CommandLink link) {
            this.dialog = dialog;
            this.link = link;
        }

        public void actionPerformed(java.awt.event.ActionEvent e) {
            dialog.choose(link);
        }
    }
}
