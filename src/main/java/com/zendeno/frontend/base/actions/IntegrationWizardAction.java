package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Starts one of the wizards that integrate ZendeNo with an application server, a remote or
 * containerized JVM, or that convert a session to another kind.
 */
public class IntegrationWizardAction extends BaseAction {
    public static final String SERVER = "New Server Integration";
    public static final String REMOTE = "New Remote Integration";
    public static final String CONTAINER = "New Container Integration";
    public static final String CLOUD = "New Cloud Integration";
    public static final String CONVERT_TO_REMOTE = "Convert Application Session to Remote";
    public static final String CONVERT_TO_OFFLINE = "Convert Application Session to Offline";
    public static final String CONVERT_TO_LOCAL = "Convert Remote Session to Local";

    final FrontendContext context;
    private final String wizardName;

    public IntegrationWizardAction(FrontendContext context, String wizardName) {
        this.context = context;
        this.wizardName = wizardName;
        putValue(NAME, wizardName);
        putValue(SMALL_ICON, Dialogs.WIZARD_ICON);
        putValue(SHORT_DESCRIPTION, wizardName);
    }

    public String getWizardName() {
        return wizardName;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Dialogs.showMessage(context.getWindow(), wizardName, "The integration wizards are not part of this installation.", JOptionPane.INFORMATION_MESSAGE);
    }
}
