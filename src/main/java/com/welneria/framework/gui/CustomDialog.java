package com.welneria.framework.gui;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;

/**
 * Base of the application's dialogs; such a dialog can own further dialogs.
 */
public class CustomDialog extends JDialog implements DialogOwner {

    public CustomDialog(Window owner) {
        // Application modal: other windows of the application get no input while this one shows.
        super(owner, Dialog.ModalityType.APPLICATION_MODAL);
    }
}
