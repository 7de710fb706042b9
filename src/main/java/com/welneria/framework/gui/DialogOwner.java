package com.welneria.framework.gui;

/**
 * A window that can own the framework's dialogs: a BaseFrame or a CustomDialog.
 */
public interface DialogOwner {
}
