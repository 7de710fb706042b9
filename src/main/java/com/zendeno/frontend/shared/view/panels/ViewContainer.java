/*
 * Wraps one BaseView in a BorderLayout panel that the view fills, and keeps the view so callers
 * can get it back.
 */
package com.zendeno.frontend.shared.view.panels;

import com.zendeno.frontend.export.BaseView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that holds one view.
 */
public class ViewContainer extends JPanel {
    private final BaseView view;

    public ViewContainer(BaseView view) {
        super(new BorderLayout());
        this.view = view;
        add(view, BorderLayout.CENTER);
    }

    public BaseView getView() {
        return view;
    }
}
