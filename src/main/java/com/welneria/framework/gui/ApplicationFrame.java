package com.welneria.framework.gui;

/**
 * The main window of the application.
 */
public class ApplicationFrame extends BaseFrame {
}
