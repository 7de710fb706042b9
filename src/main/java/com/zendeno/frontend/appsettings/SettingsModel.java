package com.zendeno.frontend.appsettings;

import com.welneria.framework.gui.CustomDialog;
import com.zendeno.config.AppSettings;
import com.zendeno.config.options.FilterSpec;
import com.zendeno.config.settings.GeneralSettings;
import com.zendeno.config.settings.JvmConfiguration;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Selects the JVM that a session is started with from the JVMs configured in the general
 * settings.
 */
public class SettingsModel extends JPanel {
    private GeneralSettings settings;
    private JComboBox jreSelector = new JComboBox();

    public SettingsModel(CustomDialog parentFrame, GeneralSettings settings) {
        super(new BorderLayout());
        this.settings = settings;
        jreSelector.setRenderer(new JvmListRenderer());
        // The initial selection is null here, so after filling the list nothing is selected.
        updateFilter(null);
        add(jreSelector, BorderLayout.CENTER);
    }

    /**
     * Lists the configured JVMs that the filter accepts, all of them for a null filter. The
     * selection is kept if the selected JVM is still listed.
     */
    public void updateFilter(FilterSpec filter) {
        // Read before removeAllItems, which clears the selection.
        Object selected = jreSelector.getSelectedItem();
        jreSelector.removeAllItems();
        // The setup wizard that configures the first JVM is absent: until one is configured the running JVM is offered.
        if (settings.getJvmConfigurations().isEmpty()) {
            JvmConfiguration running = new JvmConfiguration();
            running.setId(AppSettings.getInstance().nextId());
            running.setJavaHome(System.getProperty("java.home"));
            // The entry stays in the settings, so later calls list it instead of creating another
            // one.
            settings.getJvmConfigurations().add(running);
        }
        for (Iterator it = settings.getJvmConfigurations().iterator(); it.hasNext(); ) {
            JvmConfiguration jvm = (JvmConfiguration)it.next();
            if (filter == null || filter.accepts(jvm)) {
                jreSelector.addItem(jvm);
            }
        }
        // A non-editable JComboBox ignores an item it doesn't hold, so if the old JVM was filtered
        // out, the first listed JVM stays selected.
        jreSelector.setSelectedItem(selected);
    }

    public JvmConfiguration getSelectedJre() {
        return (JvmConfiguration)jreSelector.getSelectedItem();
    }

    /**
     * Selects the JVM with this name; nothing is selected if there is none.
     */
    void setSelectedJre(String name) {
        // Cleared first so that a name matching no JVM leaves nothing selected. If several JVMs
        // share the name, the last one wins.
        jreSelector.setSelectedItem(null);
        for (int i = 0; i < jreSelector.getItemCount(); i++) {
            if (((JvmConfiguration)jreSelector.getItemAt(i)).getName().equals(name)) {
                jreSelector.setSelectedIndex(i);
            }
        }
    }

    public JComponent getJreSelector() {
        return jreSelector;
    }
}
