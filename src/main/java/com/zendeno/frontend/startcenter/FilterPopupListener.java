/*
 * Applies the state filter when its popup closes. The checked items are written into the session
 * config, and the summary text is updated. The table is then emptied and rescanned so that the new
 * filter takes effect, and the settings are saved. The strings tested here must match the combo
 * items defined in JvmSelectPanel. Nothing happens when there is no session.
 */
package com.zendeno.frontend.startcenter;

import com.zendeno.config.AppSettings;
import com.zendeno.config.SessionConfig;

import java.util.Arrays;
import java.util.List;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class FilterPopupListener implements PopupMenuListener {
    final JvmSelectPanel panel;

    FilterPopupListener(JvmSelectPanel aPanel) {
        this.panel = aPanel;
    }

    @Override
    public void popupMenuWillBecomeVisible(PopupMenuEvent aE) {
    }

    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent aE) {
        SessionConfig config = this.panel.stateSource.getSession();
        if (config != null) {
            List selectedItems = Arrays.asList(this.panel.stateFilter.getSelectedObjects());
            config.setShowNotProfiled(selectedItems.contains("Not profiled"));
            config.setShowProfiled(selectedItems.contains("Profiled"));
            config.setShowBusy(selectedItems.contains("Busy"));
            this.panel.updateSummary();
            this.panel.model.clearRows();
            this.panel.model.refresh();
            AppSettings.getInstance().save();
        }
    }

    @Override
    public void popupMenuCanceled(PopupMenuEvent aE) {
    }
}
