/*
 * Shows a dialog with one tab that offers a combo box of IntelliJ IDEA and JDeveloper
 * integrations, and on OK installs the chosen one. createComponents builds the combo box and the
 * tabbed pane, and createContentPanel returns that pane, so it depends on createComponents having
 * run first. selectPage finds a tab by the name of its component.
 */
package com.zendeno.frontend.ui.integration;

import com.welneria.framework.gui.ButtonDialog;
import com.welneria.framework.gui.DialogOwner;
import com.zendeno.frontend.integration.ide.IdeIntegration;
import com.zendeno.frontend.integration.ide.IntelliJIdeaIntegration;
import com.zendeno.frontend.integration.ide.JDeveloperIntegration;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import net.miginfocom.swing.MigLayout;

/**
 * Installs the ZendeNo plugin into an IDE chosen from the supported ones.
 */
public class IdeIntegrationsDialog extends ButtonDialog {
    private static final String IDE_PAGE = "ide";

    private JTabbedPane pages;
    private JComboBox ideCombo;

    public static IdeIntegrationsDialog create(Window owner) {
        // The owner must also implement DialogOwner, or the cast throws ClassCastException.
        return new IdeIntegrationsDialog((DialogOwner)owner);
    }

    private IdeIntegrationsDialog(DialogOwner owner) {
        super(owner);
        initDialog();
    }

    @Override
    protected void createComponents() {
        super.createComponents();
        getOkButton().setText("Integrate");
        ideCombo = new JComboBox();
        // Adds one item for each product constant from the first to the last inclusive, so the
        // constants are expected to be consecutive integers; the JDeveloper loop below works the
        // same way.
        for (int product = IntelliJIdeaIntegration.PRODUCT_IDEA6; product <= IntelliJIdeaIntegration.PRODUCT_IDEA14; product++) {
            ideCombo.addItem(new IntelliJIdeaIntegration(product));
        }
        for (int product = JDeveloperIntegration.PRODUCT_JDEV10; product <= JDeveloperIntegration.PRODUCT_JDEV11; product++) {
            ideCombo.addItem(new JDeveloperIntegration(product));
        }
        JPanel idePage = new JPanel(new MigLayout("wrap 1"));
        // The name is what selectPage matches against.
        idePage.setName(IDE_PAGE);
        idePage.add(new JLabel("Select the IDE into which the ZendeNo plugin is installed:"));
        idePage.add(ideCombo);
        pages = new JTabbedPane();
        pages.addTab("IDE Integrations", idePage);
    }

    @Override
    protected JComponent createContentPanel() {
        return pages;
    }

    @Override
    protected String getDialogTitle() {
        return "IDE Integrations";
    }

    /**
     * Shows the page with the given name.
     */
    public void selectPage(String name) {
        for (int i = 0; i < pages.getTabCount(); i++) {
            // Every tab component needs a name, because a null name would throw here. Only the
            // page named IDE_PAGE is added.
            if (pages.getComponentAt(i).getName().equals(name)) {
                pages.setSelectedIndex(i);
            }
        }
    }

    @Override
    protected void doOk() {
        // super.doOk runs first, then the integration selected in the combo box is installed with
        // the dialog's owner.
        super.doOk();
        ((IdeIntegration)ideCombo.getSelectedItem()).installIntegration(getOwner());
    }
}
