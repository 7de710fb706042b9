/*
 * Action labelled "Copy" whose handler asks its session list to copy the selected session; the
 * list does the copying.
 */
package com.zendeno.frontend.startcenter.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.startcenter.SessionList;

import java.awt.event.ActionEvent;

/**
 * Adds a copy of the selected session to a session list.
 */
public class SessionCopyAction extends BaseAction {
    /**
     * Set once by the constructor; every action event goes to this list.
     */
    private SessionList sessionList;

    public SessionCopyAction(SessionList sessionList) {
        this.sessionList = sessionList;
        putValue(NAME, "Copy");
        putValue(SHORT_DESCRIPTION, "Copy the selected session");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        sessionList.copySelected();
    }
}
