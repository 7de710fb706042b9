/*
 * Plugs this application into the framework's DialogService. Option dialogs, messages and help
 * topics are delegated to Dialogs; the application name and resource path are fixed strings.
 */
package com.zendeno.frontend;

import java.awt.Component;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JRootPane;

import com.welneria.framework.DialogService;
import com.welneria.framework.platform.PlatformUtil;

public class FrontendUiHooks extends DialogService {
    @Override
    public Enum showOptionDialog(Component parent, String message, String title, Enum defaultOption, Enum cancelOption, int type) {
        // Returns whatever option Dialogs.showChoice reports, with defaultOption and cancelOption
        // passed through unchanged.
        return Dialogs.showChoice(parent, message, title, defaultOption, cancelOption, type);
    }

    @Override
    public void showMessage(Component parent, String message, String title, int type) {
        Dialogs.showMessage(parent, message, title, type);
    }

    @Override
    public JButton createHelpButton(String topic) {
        // The button text is "Help" and its icon is loaded from Dialogs.helpIcon. The topic is
        // attached through the same Dialogs.setHelpTopic used for other components.
        JButton button = new JButton("Help", PlatformUtil.loadIcon(Dialogs.helpIcon));
        Dialogs.setHelpTopic(button, topic);
        return button;
    }

    @Override
    public void setHelpTopic(JComponent component, String topic) {
        Dialogs.setHelpTopic(component, topic);
    }

    @Override
    public void setHelpTopic(JRootPane rootPane, String topic) {
        Dialogs.setHelpTopic(rootPane, topic);
    }

    @Override
    public List getHelpTopics() {
        // Returns the Dialogs.helpTopics list object itself, so callers see the same list Dialogs
        // holds.
        return Dialogs.helpTopics;
    }

    @Override
    public String getAppName() {
        return "ZendeNo";
    }

    @Override
    public void setHelpPath(String path) {
        Dialogs.setHelpPath(path);
    }

    @Override
    public String getResourcePath() {
        // The resource path has no leading or trailing slash.
        return "com/zendeno";
    }

}
