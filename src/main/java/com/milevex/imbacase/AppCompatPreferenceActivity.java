/*
 * Routes the action bar and content view of a PreferenceActivity through a lazily created
 * AppCompatDelegate.
 */
package com.milevex.imbacase;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatDelegate;

/**
 * A PreferenceActivity that shows an AppCompat action bar through an AppCompatDelegate.
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory must be installed before super.onCreate, so that views inflated
        // afterwards get AppCompat's versions.
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    /**
     * PreferenceActivity sets its layout through this; the delegate then tells the activity that
     * the content changed, so it finds its list.
     */
    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
    }

    /**
     * Created on first use, once per activity, so onCreate and every later call share one
     * delegate. Only the int overload of setContentView goes through it; the other overloads stay
     * with PreferenceActivity.
     */
    private AppCompatDelegate getDelegate() {
        if (delegate == null) {
            delegate = AppCompatDelegate.create(this, null);
        }
        return delegate;
    }
}
