package com.zendeno.frontend.views.base.controls;

import java.util.ArrayList;

/**
 * The controls that a view group shows in the tool bar and menu of each of its views, such as the
 * thread selector.
 */
public class ControlGroup extends ArrayList {
}
