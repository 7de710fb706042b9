/*
 * Each trigger builds a fresh general settings dialog over the context's parent window and shows
 * it, so no dialog instance is kept between uses.
 */
package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.settings.GeneralSettingsDialog;

import java.awt.event.ActionEvent;

/**
 * Edits the settings that apply to all sessions.
 */
public class GeneralSettingsAction extends BaseAction {
    final FrontendContext context;

    public GeneralSettingsAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "General Settings");
        putValue(SMALL_ICON, Dialogs.loadIcon("settings_16.png"));
        putValue(SHORT_DESCRIPTION, "Settings that apply to all sessions");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The parent window, not the context's own window, owns the dialog.
        new GeneralSettingsDialog(context.getParentWindow()).setVisible(true);
    }
}
