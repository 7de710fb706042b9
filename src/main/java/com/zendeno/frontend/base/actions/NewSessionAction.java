package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.session.SessionEditDialog;
import com.zendeno.frontend.startcenter.StartCenterDialog;

import java.awt.Window;
import java.awt.event.ActionEvent;

/**
 * Creates a session by manual configuration in the session settings dialog. An accepted session is
 * added to the saved sessions and started; from the start center it is started through the start
 * center.
 */
public class NewSessionAction extends BaseAction {
    final FrontendContext context;

    public NewSessionAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "New Session");
        putValue(SMALL_ICON, Dialogs.loadIcon("new_session_16.png"));
        putValue(SHORT_DESCRIPTION, "Configure a new session manually");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window owner = getEventWindow(e);
        if (owner == null) {
            owner = context.getWindow();
        }
        AppSettings settings = AppSettings.getInstance();
        SessionConfig session = new SessionConfig();
        session.initialize();
        session.setId(settings.nextId());
        session.setName("New session");

        SessionEditDialog dialog = SessionEditDialog.create(owner, context);
        dialog.setSession(session);
        dialog.setVisible(true);
        if (dialog.isCanceled()) {
            return;
        }
        dialog.commitChanges();
        settings.getSessions().add(session);
        settings.save();

        StartCenterDialog startCenter = context.getSessionEditor();
        if (startCenter.isVisible()) {
            startCenter.openSession(session);
            startCenter.finishWithSession();
        } else if (context instanceof SessionFrame) {
            ((SessionFrame)context).openSession(session);
        }
    }
}
