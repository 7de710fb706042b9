package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.startcenter.ResultType;
import com.zendeno.frontend.startcenter.StartCenterDialog;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Shows the start center of a window and starts what was chosen there: a saved session or an
 * attach session, or the snapshot chooser.
 */
public class StartCenterAction extends BaseAction {
    public static final Icon startCenterIcon = Dialogs.loadIcon("startcenter_16.png");
    public static final Icon startCenterLargeIcon = Dialogs.loadIcon("startcenter_24.png");

    final FrontendContext context;

    public StartCenterAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Start Center");
        putValue("toolbarText", new String[] {"Start", "Center"});
        putValue(SMALL_ICON, startCenterIcon);
        putValue("largeIcon", startCenterLargeIcon);
        putValue(SHORT_DESCRIPTION, "Open a session, attach to a JVM, create a new session or open a snapshot");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StartCenterDialog dialog = context.getSessionEditor();
        prepareDialog(dialog);
        dialog.setVisible(true);
        ResultType resultType = dialog.getResultType();
        if (resultType == ResultType.TYPE_SESSION || resultType == ResultType.TYPE_ATTACH) {
            getSessionFrame().attachToProcess(resultType, dialog);
        } else if (resultType == ResultType.TYPE_SNAPSHOT) {
            getSessionFrame().openSnapshot();
        }
    }

    /**
     * Called before the start center is shown.
     */
    protected void prepareDialog(StartCenterDialog dialog) {
    }

    /**
     * Sessions are started in this window if it is a session window, otherwise in a new one.
     */
    private SessionFrame getSessionFrame() {
        if (context instanceof SessionFrame) {
            return (SessionFrame)context;
        }
        return FrontendApplication.getInstance().createSession(false);
    }
}
