package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;

import java.awt.event.ActionEvent;

/**
 * Tool bar action for the settings of the shown view. The views of this program have no settings
 * dialog of their own, so it stays disabled; what a view hands to BaseView.refreshAction is its
 * export action, which ExportViewAction follows.
 */
public class ViewOptionsAction extends BaseAction {
    final FrontendContext context;

    public ViewOptionsAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "View Settings");
        putValue(TOOLBAR_TEXT, new String[] {"View", "Settings"});
        putValue(SMALL_ICON, Dialogs.loadIcon("view_settings_16.png"));
        putValue(LARGE_ICON, Dialogs.loadIcon("view_settings_24.png"));
        putValue(SHORT_DESCRIPTION, "Settings of the current view");
        // Starts disabled, since no view of this program has a settings dialog.
        setEnabled(false);
    }

    /**
     * Whatever view is shown, the action stays disabled, and the view is not kept.
     */
    public void setView(BaseView view) {
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
    }
}
