package com.zendeno.frontend.startcenter.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.startcenter.SessionList;

import java.awt.event.ActionEvent;

/**
 * Edits the selected session of a session list in the session settings dialog.
 */
public class SessionEditAction extends BaseAction {
    private SessionList sessionList;

    public SessionEditAction(SessionList sessionList) {
        this.sessionList = sessionList;
        // NAME is the shown text and SHORT_DESCRIPTION the tooltip of the button or menu item.
        putValue(NAME, "Edit");
        putValue(SHORT_DESCRIPTION, "Edit the selected session");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Acts on whatever the list has selected when the action fires; the enabled state of the
        // action is not changed here.
        sessionList.editSelected();
    }
}
