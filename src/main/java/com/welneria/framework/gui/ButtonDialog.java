package com.welneria.framework.gui;

import com.welneria.framework.DialogService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Modal dialog with OK and Cancel buttons, built by template hooks. initDialog (or setupDialog)
 * runs setupComponents, setupLayout, setupListeners and completeSetup. Several hooks are known
 * under more than one name; each name calls the next one of its chain, so a subclass may override
 * any of them:
 * <ul>
 * <li>components: setupComponents, createComponents, buildPanel (the last creates the buttons)</li>
 * <li>listeners: setupListeners, addListeners, addPanelListeners</li>
 * <li>content: createContentPanel, createContent, getPanelComponent, getContentComponent,
 * createContentPane</li>
 * <li>id for help: getHelpId, getKey, getSessionKey, getDialogId</li>
 * <li>size: getInitialWidth, getDialogWidth, getDefaultWidth, getPreferredWidth (a value of 0
 * or less means the packed size; with usesPackedSize the value is a minimum), and the same for the
 * height</li>
 * <li>OK: okPressed, onConfirm, confirmOpen, doOk (the last closes the dialog)</li>
 * <li>cancel: cancelDialog, doCancel (the last closes the dialog)</li>
 * <li>initial state: initState, resetOpenButton</li>
 * </ul>
 * Closing the window in any other way counts as cancel.
 */
public abstract class ButtonDialog extends CustomDialog implements ActionListener, PropertyChangeListener {
    /**
     * Indent of text that belongs to the control above it.
     */
    public static final int INDENT = 20;

    private JButton okButton;
    private JButton cancelButton;
    /**
     * Starts true, so a dialog closed without OK reports cancelled.
     */
    private boolean canceled = true;

    protected ButtonDialog(DialogOwner owner) {
        // The owner must be a Window. Any other DialogOwner throws ClassCastException.
        super((Window) owner);
        // The close box does nothing by itself. CloseHandler turns it into a cancel.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    // setup

    protected void initDialog() {
        setupDialog();
    }

    protected void setupDialog() {
        // The order matters. Layout and listeners need the buttons made in setupComponents, and
        // completeSetup packs the finished layout.
        setupComponents();
        setupLayout();
        setupListeners();
        completeSetup();
    }

    protected void setupComponents() {
        createComponents();
    }

    protected void createComponents() {
        buildPanel();
    }

    protected void buildPanel() {
        // A repeated call keeps the existing buttons.
        if (okButton == null) {
            okButton = new JButton("OK");
            cancelButton = new JButton("Cancel");
        }
    }

    /**
     * The content goes to the centre of the content pane and the buttons to its bottom.
     */
    protected void setupLayout() {
        // A null content leaves the centre empty.
        JComponent content = createContentPanel();
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
        if (content != null) {
            contentPanel.add(content, BorderLayout.CENTER);
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(contentPanel, BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JComponent createButtonPanel() {
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 10, 10));
        // Called again in completeSetup, so the help button and the help topic both depend on
        // getHelpId returning the same value.
        String helpId = getHelpId();
        if (helpId != null) {
            JPanel helpPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            helpPanel.add(DialogService.getInstance().createHelpButton(helpId));
            buttonPanel.add(helpPanel, BorderLayout.WEST);
        }
        JPanel okCancelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
        // Both buttons take the wider preferred width, e.g. OK 60 and Cancel 75 make both 75 wide.
        Dimension size = okButton.getPreferredSize();
        size.width = Math.max(size.width, cancelButton.getPreferredSize().width);
        okButton.setPreferredSize(size);
        cancelButton.setPreferredSize(size);
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);
        buttonPanel.add(okCancelPanel, BorderLayout.EAST);
        return buttonPanel;
    }

    protected void setupListeners() {
        addListeners();
    }

    protected void addListeners() {
        addPanelListeners();
    }

    protected void addPanelListeners() {
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        // Enter presses OK.
        getRootPane().setDefaultButton(okButton);
        // Escape sends the command "cancel" to actionPerformed from anywhere in the window.
        getRootPane().registerKeyboardAction(this, "cancel", KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        addWindowListener(new CloseHandler());
        // componentShown fires each time the dialog becomes visible, not only the first time.
        addComponentListener(new ShowHandler());
    }

    /**
     * Sets title, help topic, size and position, then the initial state.
     */
    protected void completeSetup() {
        setTitle(getDialogTitle());
        String helpId = getHelpId();
        if (helpId != null) {
            DialogService.getInstance().setHelpTopic(getRootPane(), helpId);
        }
        int width = getInitialWidth();
        int height = getInitialHeight();
        // Packed first, so getWidth and getHeight hold the packed size the requested values are
        // compared with.
        pack();
        if (width > 0) {
            // With usesPackedSize the requested width is a minimum: packed 300 and requested 250
            // gives 300, otherwise 250.
            width = usesPackedSize() ? Math.max(width, getWidth()) : width;
            setSize(width, getHeight());
            // Validating at the new width lets wrapping content report its height for that width.
            validate();
            // The height only grows, e.g. packed 200 and preferred 260 at the new width gives 260.
            setSize(width, Math.max(getHeight(), getPreferredSize().height));
        }
        if (height > 0) {
            // Applied after the width step, so a requested height overrides the height found
            // there.
            setSize(getWidth(), usesPackedSize() ? Math.max(height, getHeight()) : height);
        }
        if (getPlacement() == DialogPlacement.OFFSET && getOwner() != null) {
            // 40 pixels right of and below the owner's top-left corner. Other placements, or no
            // owner, centre on the owner (or on the screen for null).
            setLocation(getOwner().getX() + 40, getOwner().getY() + 40);
        } else {
            setLocationRelativeTo(getOwner());
        }
        // Runs last, after size and position are set.
        initState();
    }

    protected void initState() {
        resetOpenButton();
    }

    protected void resetOpenButton() {
    }

    protected boolean usesPackedSize() {
        return false;
    }

    protected DialogPlacement getPlacement() {
        return DialogPlacement.CENTER;
    }

    /**
     * Called each time the dialog is shown.
     */
    protected void onShown() {
    }

    // hooks for subclasses

    protected String getDialogTitle() {
        return "";
    }

    protected String getHelpId() {
        return getKey();
    }

    protected String getKey() {
        return getSessionKey();
    }

    protected String getSessionKey() {
        return getDialogId();
    }

    protected String getDialogId() {
        return null;
    }

    protected JComponent createContentPanel() {
        return createContent();
    }

    protected JComponent createContent() {
        return getPanelComponent();
    }

    protected JComponent getPanelComponent() {
        return getContentComponent();
    }

    protected JComponent getContentComponent() {
        return createContentPane();
    }

    protected JComponent createContentPane() {
        return null;
    }

    protected int getInitialWidth() {
        return getDialogWidth();
    }

    protected int getDialogWidth() {
        return getDefaultWidth();
    }

    protected int getDefaultWidth() {
        return getPreferredWidth();
    }

    protected int getPreferredWidth() {
        return -1;
    }

    protected int getInitialHeight() {
        return getDialogHeight();
    }

    protected int getDialogHeight() {
        return getDefaultHeight();
    }

    protected int getDefaultHeight() {
        return getPreferredHeight();
    }

    protected int getPreferredHeight() {
        return -1;
    }

    // closing

    protected void okPressed() {
        onConfirm();
    }

    protected void onConfirm() {
        confirmOpen();
    }

    protected void confirmOpen() {
        doOk();
    }

    /**
     * Closes the dialog as confirmed.
     */
    protected void doOk() {
        // Set before hiding, so code that runs when the dialog hides reads the result.
        canceled = false;
        // isCanceled now reports false until the dialog is shown again.
        setVisible(false);
    }

    public void cancelDialog() {
        doCancel();
    }

    /**
     * Closes the dialog as cancelled.
     */
    protected void doCancel() {
        canceled = true;
        setVisible(false);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    /**
     * Showing the dialog sets it to cancelled until OK closes it.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            // Reset on every show, so a reused dialog does not report an earlier OK.
            canceled = true;
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) {
        // Buttons are matched by identity. The Escape binding comes from the root pane, so it is
        // matched by its command.
        if (e.getSource() == okButton) {
            okPressed();
        } else if (e.getSource() == cancelButton || "cancel".equals(e.getActionCommand())) {
            cancelDialog();
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    class CloseHandler extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
            // Any other way of closing the window counts as cancel.
            cancelDialog();
        }
    }

    class ShowHandler extends ComponentAdapter {
        public void componentShown(ComponentEvent e) {
            onShown();
        }
    }
}
