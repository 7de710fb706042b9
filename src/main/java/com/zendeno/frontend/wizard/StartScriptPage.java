package com.zendeno.frontend.wizard;

import com.welneria.framework.gui.ExtensionFileFilter;
import com.zendeno.frontend.wizard.integration.WizardContext;

/**
 * Locates the start script of an application server on this computer. The session runs it when it
 * starts, and then connects to the profiling agent of the server.
 */
public class StartScriptPage extends FileLocatePage {

    public StartScriptPage(WizardContext context) {
        super(context, StartScriptPage.class.getName());
        // Runs after super, once the page is built with this class's name as its key.
        initialize();
    }

    @Override
    public String getTitle() {
        return "Start script";
    }

    @Override
    protected String getItemName(boolean plural) {
        return "start script";
    }

    @Override
    protected String getItemLabel(boolean plural) {
        return "the start script of your application server";
    }

    @Override
    protected boolean isLocating() {
        return true;
    }

    @Override
    protected ExtensionFileFilter getFileFilter() {
        // Shell and Windows batch scripts are offered; files are matched by extension only.
        return new ExtensionFileFilter(new String[] {"sh", "bat", "cmd"}, "Start scripts");
    }

    @Override
    public boolean validate() {
        // Assumes a file has been chosen; with none, getSelectedFile is null and this fails.
        getContext().getSession().setStartCommand(getSelectedFile().getPath());
        // A start script always turns on remote launch for the session.
        getContext().getSession().setRemoteLaunch(true);
        // Always accepts; nothing about the script is checked here.
        return true;
    }
}
