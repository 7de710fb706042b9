package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;

import java.awt.event.ActionEvent;

/**
 * Exports the shown view to HTML, CSV or XML.
 */
public class ExportViewAction extends BaseAction {
    final FrontendContext context;
    private BaseView view;

    public ExportViewAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "Export View");
        putValue(SMALL_ICON, Dialogs.loadIcon("export_16.png"));
        putValue(SHORT_DESCRIPTION, "Export the current view");
        setEnabled(false);
    }

    public void setView(BaseView view) {
        this.view = view;
        setEnabled(view != null && view.isExportEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (view != null) {
            context.exportView(view);
        }
    }
}
