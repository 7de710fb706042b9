/*
 * Menu action that forwards its stored parameter to a tree command target when fired; the
 * constructor gives the superclass the display name and the section index.
 */
package com.zendeno.frontend.tree.action;

import com.zendeno.frontend.view.export.action.ParameterizedAction;
import com.zendeno.frontend.calltree.icon.TreeCommandTarget;

import java.awt.event.ActionEvent;

public class SectionAction extends ParameterizedAction {

    private TreeCommandTarget target;

    public SectionAction(TreeCommandTarget target, String name, int sectionIndex) {
        super(name, sectionIndex);
        this.target = target;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        target.execute(getParameter());
    }
}
