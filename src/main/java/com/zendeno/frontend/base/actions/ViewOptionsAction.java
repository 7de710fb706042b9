package com.zendeno.frontend.base.actions;

import com.welneria.framework.gui.BaseAction;
import com.zendeno.frontend.Dialogs;
import com.zendeno.frontend.context.FrontendContext;
import com.zendeno.frontend.export.BaseView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Tool bar copy of the settings action of the shown view. A view offers its action through
 * BaseView.refreshAction; without one this action is disabled.
 */
public class ViewOptionsAction extends BaseAction implements PropertyChangeListener {
    final FrontendContext context;
    private BaseView view;
    private Action viewAction;

    public ViewOptionsAction(FrontendContext context) {
        this.context = context;
        putValue(NAME, "View Settings");
        putValue(TOOLBAR_TEXT, new String[] {"View", "Settings"});
        putValue(SMALL_ICON, Dialogs.loadIcon("view_settings_16.png"));
        putValue(LARGE_ICON, Dialogs.loadIcon("view_settings_24.png"));
        putValue(SHORT_DESCRIPTION, "Settings of the current view");
        setEnabled(false);
    }

    public void setView(BaseView view) {
        if (this.view != null) {
            this.view.removePropertyChangeListener(BaseView.ACTION_PROPERTY, this);
        }
        this.view = view;
        viewAction = null;
        if (view != null) {
            view.addPropertyChangeListener(BaseView.ACTION_PROPERTY, this);
        }
        setEnabled(false);
    }

    public void propertyChange(PropertyChangeEvent evt) {
        viewAction = (Action)evt.getNewValue();
        setEnabled(viewAction != null && viewAction.isEnabled());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (viewAction != null) {
            viewAction.actionPerformed(e);
        }
    }
}
