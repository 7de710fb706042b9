/*
 * Base for start-center panels that holds the host and the action listener and tracks whether Open
 * should be enabled. Subclasses override hasSelection, setActive and canAttach, and fireOpenChange
 * publishes the "openEnabled" property.
 */
package com.zendeno.frontend.startcenter;

import com.welneria.framework.platform.PlatformUtil;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public abstract class JvmPanelBase extends JPanel {
    public static final String OPEN_ENABLED = "openEnabled";
    private FrontendContext host;
    private ActionListener listener;
    private boolean lastOpenable = false;

    protected JvmPanelBase(FrontendContext aHost, ActionListener aListener) {
        this.host = aHost;
        this.listener = aListener;
    }

    public void fireOpenChange(boolean aFireIfNone) {
        boolean openable = hasSelection();
        // The old value is passed as !openable, so old and new always differ and the event is
        // delivered. lastOpenable suppresses repeats unless aFireIfNone forces one. Example: last
        // is false, a row gets selected, openable becomes true, and the event fires false to true.
        if ((aFireIfNone) || (openable != this.lastOpenable)) {
            firePropertyChange("openEnabled", !openable, openable);
            this.lastOpenable = openable;
        }
    }

    protected FrontendContext getHost() {
        return this.host;
    }

    protected ActionListener getListener() {
        return this.listener;
    }

    protected boolean hasSelection() {
        return false;
    }

    public void setActive(boolean aActive) {
    }

    public boolean canAttach() {
        return true;
    }

    public void resetOpenState() {
        this.lastOpenable = false;
    }

    protected JButton createButton(Action aAction) {
        JButton result = new JButton(aAction);
        // On macOS the action's icon is dropped, and tooltips are cleared on every platform.
        if (PlatformUtil.isMacOs()) {
            result.setIcon(null);
        }
        result.setToolTipText(null);
        return result;
    }

    public void onModeChanged(StartMode aMode) {
    }
}
