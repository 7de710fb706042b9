/*
 * Confirms a session's CPU recording mode and its two record-on-start options for the session of a
 * SessionFrame. The controls are filled only in setVmInfo, which writes the JVM name and Java
 * version into the label and loads the current choices from frame.getSession(). doOk writes the
 * controls back into the session returned by frame.getSession() and then lets the base class
 * finish. The session is fetched from the frame on each call rather than kept in a field.
 */
package com.zendeno.frontend.settings;

import com.welneria.framework.gui.ButtonDialog;
import com.zendeno.config.SessionConfig;
import com.zendeno.core.session.response.VmInfo;
import com.zendeno.core.settings.profiling.RecordingMode;
import com.zendeno.frontend.SessionFrame;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.miginfocom.swing.MigLayout;

/**
 * Confirms the profiling settings of a session before the profiling agent uses them: how CPU data
 * is recorded and which recordings start at once. It shows which JVM is profiled.
 */
public class ProfilingSettingsDialog extends ButtonDialog {
    private static final String HELP_ID = "zendeno.sessions.profilingSettings";

    /**
     * Both setVmInfo and doOk read the session from this frame, so they work on whatever session
     * it holds at that moment.
     */
    private final SessionFrame frame;
    private JLabel vmLabel;
    private JRadioButton samplingButton;
    private JRadioButton instrumentationButton;
    private JCheckBox recordCpuBox;
    private JCheckBox recordAllocBox;

    public ProfilingSettingsDialog(SessionFrame frame) {
        // The frame's parent window owns the dialog.
        super(frame.getParentWindow());
        this.frame = frame;
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        vmLabel = new JLabel();
        samplingButton = new JRadioButton("Sampling");
        instrumentationButton = new JRadioButton("Dynamic instrumentation");
        // The group lets only one of the two recording modes be selected at a time.
        ButtonGroup group = new ButtonGroup();
        group.add(samplingButton);
        group.add(instrumentationButton);
        recordCpuBox = new JCheckBox("Record CPU data on startup");
        recordAllocBox = new JCheckBox("Record allocation data on startup");
    }

    @Override
    protected JComponent createContentPanel() {
        JPanel panel = new JPanel(new MigLayout("insets 0, wrap 1"));
        panel.add(vmLabel, "gapbottom para");
        panel.add(new JLabel("Method call recording:"));
        // INDENT is a constant from the base dialog and sets the mode options in from their label.
        panel.add(samplingButton, "gapleft " + INDENT);
        panel.add(instrumentationButton, "gapleft " + INDENT);
        panel.add(recordCpuBox, "gaptop para");
        panel.add(recordAllocBox);
        return panel;
    }

    @Override
    protected String getDialogTitle() {
        return "Profiling Settings";
    }

    @Override
    protected String getHelpId() {
        return HELP_ID;
    }

    /**
     * Shows the settings of the session and the JVM they are for.
     */
    public void setVmInfo(VmInfo vmInfo) {
        // A null vmInfo changes only the label, which then reads "unknown"; the session values are
        // loaded either way.
        vmLabel.setText(vmInfo == null ? "Profiled JVM: unknown" : "Profiled JVM: " + vmInfo.getVmName() + " " + vmInfo.getJavaVersion());
        SessionConfig session = frame.getSession();
        samplingButton.setSelected(session.getRecordingMode() == RecordingMode.SAMPLING);
        instrumentationButton.setSelected(session.getRecordingMode() == RecordingMode.DYNAMIC_INSTRUMENTATION);
        recordCpuBox.setSelected(session.isRecordCpuOnStart());
        recordAllocBox.setSelected(session.isRecordAllocOnStart());
    }

    @Override
    protected void doOk() {
        SessionConfig session = frame.getSession();
        // Whenever sampling is not selected, including when neither button is selected, the
        // session gets dynamic instrumentation.
        session.setRecordingMode(samplingButton.isSelected() ? RecordingMode.SAMPLING : RecordingMode.DYNAMIC_INSTRUMENTATION);
        session.setRecordCpuOnStart(recordCpuBox.isSelected());
        session.setRecordAllocOnStart(recordAllocBox.isSelected());
        super.doOk();
    }
}
