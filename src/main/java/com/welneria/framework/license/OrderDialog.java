package com.welneria.framework.license;

import javax.swing.JOptionPane;
import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Shown when the license key has expired: offers to buy a license, to ask for a new evaluation
 * key or to enter a key.
 */
public class OrderDialog {

    private static final String DEFAULT_MESSAGE = "Your license key has expired.\n\n" +
            "You can buy a license, request a new evaluation key or enter another license key.";

    /**
     * The message comes from the order resource of that name next to this class; without one a
     * default message is shown. Closing the dialog counts as {@link OrderAction#ENTER_KEY}, which
     * only opens the license dialog again.
     * @param parent the parent window, or <code>null</code>
     * @param orderResource the name of the order resource, e.g. "zendeno.order"
     */
    public static OrderAction show(Window parent, String orderResource) {
        OrderAction[] actions = OrderAction.values();
        int choice = JOptionPane.showOptionDialog(parent, readMessage(orderResource), "License expired",
                JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, actions, OrderAction.ENTER_KEY);
        // A negative choice means the dialog was closed. Otherwise the choice indexes the actions
        // array passed as options.
        return choice < 0 ? OrderAction.ENTER_KEY : actions[choice];
    }

    private static String readMessage(String orderResource) {
        // A name without a leading "/" is resolved relative to this class's package.
        InputStream in = OrderDialog.class.getResourceAsStream(orderResource);
        if (in == null) {
            return DEFAULT_MESSAGE;
        }
        try {
            // The \A delimiter makes the whole stream a single token. An empty resource has no
            // token, so the default message is used.
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : DEFAULT_MESSAGE;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
