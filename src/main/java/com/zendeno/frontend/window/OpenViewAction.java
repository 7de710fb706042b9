/*
 * A Swing action that, when fired, asks the FrontendApplication singleton to show either its
 * owning session context or that context's frame.
 */
package com.zendeno.frontend.window;

import com.zendeno.frontend.FrontendApplication;
import com.zendeno.frontend.context.FrontendContext;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class OpenViewAction extends AbstractAction {
    final FrontendContext owner;

    public OpenViewAction(FrontendContext context, String text) {
        super(text);
        owner = context;
    }

    public OpenViewAction(FrontendContext context, String text, Icon icon) {
        super(text, icon);
        owner = context;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        FrontendApplication frontendApplication = FrontendApplication.getInstance();
        // The choice is made by identity: the action shows the context when it is the owner's
        // showContextAction and the frame when it is the owner's showFrameAction. An instance
        // stored in neither field does nothing.
        if (this == owner.showContextAction) {
            frontendApplication.showContext(owner, false);
        } else if (this == owner.showFrameAction) {
            frontendApplication.showFrame(owner.getFrame(), false);
        }
    }
}
