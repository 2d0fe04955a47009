/*
 * Extends NavigationView with one switch that enables or disables every menu item together.
 */
package com.milevex.imbacase.ui;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.Menu;

/**
 * The drawer's menu. While locked, no item can be chosen, so the screen cannot change under a
 * pending request.
 */
public class MainNavigationView extends NavigationView {

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlocking enables every item, including any that other code disabled.
     */
    public void setLockedState(boolean locked) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setEnabled(!locked);
        }
    }
}
