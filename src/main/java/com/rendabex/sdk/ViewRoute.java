/*
 * Mutable record tying a view class and its instance to enter and exit transitions, a refresh hook
 * and a menu action listener. Every field starts null.
 */
package com.rendabex.sdk;

import com.norvavel.rendabex.RendaBex;
import com.norvavel.rendabex.ui.AbsView;

public class ViewRoute {
    public Class viewClass;
    public RendaBex.EnterTransition enterTransition;
    public AbsView view;
    public RendaBex.ExitTransition exitTransition;
    public RendaBex.Refreshable refreshable;
    public RendaBex.MenuActionListener menuActionListener;
}
