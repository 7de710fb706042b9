package com.zendeno.frontend.views.config;

import com.zendeno.frontend.SessionFrame;

import java.util.List;

/**
 * Applies the view settings of a session to its window. The settings name the views of the
 * session by their titles; the first of them that the window has is shown.
 */
public class ViewConfigurator {
    private ViewConfigurator() {
    }

    public static void configure(List viewTitles, SessionFrame frame) {
        for (int i = 0; i < viewTitles.size(); i++) {
            // String.valueOf lets entries that are not strings use their toString; a null entry
            // becomes "null".
            String title = String.valueOf(viewTitles.get(i));
            if (frame.getMainPanel().getViewSelector().hasItemTitled(title)) {
                frame.selectView(title);
                // Only the first title that the window has is shown; if none matches, the shown
                // view stays as it was.
                return;
            }
        }
    }
}
