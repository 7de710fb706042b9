package com.zendeno.state;

import com.zendeno.config.JvmStateProvider;

/**
 * Gives dialogs the session of a window without the window itself.
 */
public class JvmStateAdapter {
    public JvmStateAdapter(JvmStateProvider provider) {
    }
}
