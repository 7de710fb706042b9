/*
 * Resolves the help page of a window's current view as an HTML file named after the help title in
 * the help directory, opens it through Util.showUrl, and otherwise shows an information message.
 */
package com.zendeno.frontend.base.actions;

import com.install4j.api.Util;
import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Shows the help page of the current view of a window in the browser.
 */
public class HelpAction extends BaseAction {
    final FrontendContext context;

    public HelpAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Help");
        putValue(SMALL_ICON, Dialogs.loadIcon(Dialogs.helpIcon));
        putValue(SHORT_DESCRIPTION, "Show the help for the current view");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String topic = context.getHelpTitle();
        // A title of Heap Walker gives Heap Walker.html in the help path; a missing help path or
        // title gives no page.
        File page = Dialogs.getHelpPath() == null || topic == null ? null : new File(Dialogs.getHelpPath(), topic + ".html");
        if (page != null && page.exists()) {
            try {
                Util.showUrl(page.toURI().toURL());
                return;
            } catch (Exception ex) {
                // A failure to open the browser is printed and then falls through to the
                // not-installed message.
                ex.printStackTrace();
            }
        }
        Dialogs.showMessage(context.getWindow(), "Help not available",
                "The help " + (topic != null ? "for \"" + topic + "\" " : "") + "is not installed.", JOptionPane.INFORMATION_MESSAGE);
    }
}
