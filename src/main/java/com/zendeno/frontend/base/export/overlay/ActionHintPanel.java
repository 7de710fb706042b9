package com.zendeno.frontend.base.export.overlay;

import com.zendeno.frontend.export.BaseView;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * A card for a view that has no data yet. It shows a hint such as "Press [button] to take a thread
 * dump" in the middle of the view, with a button for the action. The view shows it as a card
 * instead of its content.
 */
public class ActionHintPanel extends JPanel {

    public ActionHintPanel(BaseView view, Action action, String textBefore, String textAfter) {
        // The push constraints around the three columns and the single row center the hint in the
        // view both ways.
        super(new MigLayout("insets 20", "push[][][]push", "push[]push"));
        setBackground(Color.WHITE);
        add(new JLabel(textBefore));
        add(new JButton(action));
        add(new JLabel(textAfter));
    }
}
