/*
 * View action that brings its controller's target view to the front in the session frame's main
 * panel; refresh is empty, so the action never updates its own state.
 */
package com.zendeno.frontend.threaddump;

import com.zendeno.frontend.SessionFrame;
import com.zendeno.frontend.export.BaseView;
import com.zendeno.frontend.views.control.actions.ViewAction;
import com.zendeno.frontend.views.control.actions.ViewController;

public class DumpOpenAction extends ViewAction
{
    public DumpOpenAction (ViewController controller)
    {
        super(controller);
    }

    @Override
    public void refresh ()
    {
    }

    @Override
    protected void performAction ()
    {
        // The cast requires the target view to belong to a SessionFrame.
        BaseView view = getController().getTargetView();
        ((SessionFrame) view.getFrame())
                .getMainPanel()
                .showView(view);
    }
}
