/*
 * Keeps an export action in step with whichever view is current and exports that view on demand.
 * setView moves the two property listeners from the previous view to the new one and takes the
 * enabled state from the view, after which property events update it; the export itself is done by
 * the context.
 */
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
 * Exports the shown view to HTML, CSV or XML. It is enabled while the view is.
 */
public class ExportViewAction extends BaseAction implements PropertyChangeListener {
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
        // The listeners must come off the old view, otherwise its later changes would still toggle
        // this action.
        if (this.view != null) {
            this.view.removePropertyChangeListener(BaseView.EXPORT_PROPERTY, this);
            this.view.removePropertyChangeListener(BaseView.ACTION_PROPERTY, this);
        }
        this.view = view;
        if (view != null) {
            view.addPropertyChangeListener(BaseView.EXPORT_PROPERTY, this);
            view.addPropertyChangeListener(BaseView.ACTION_PROPERTY, this);
        }
        setEnabled(view != null && view.isExportEnabled());
    }

    /**
     * Follows the view's export state, or the export action the view hands to refreshAction.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        // An Action value copies that action's enabled state, a Boolean is used directly, and any
        // other value, including null, leaves the state unchanged.
        if (evt.getNewValue() instanceof Action) {
            setEnabled(((Action)evt.getNewValue()).isEnabled());
        } else if (evt.getNewValue() instanceof Boolean) {
            setEnabled(((Boolean)evt.getNewValue()).booleanValue());
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (view != null) {
            context.exportView(view);
        }
    }
}
