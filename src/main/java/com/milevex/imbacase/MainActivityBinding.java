/*
 * Butter Knife style view binding for MainActivity: the constructor looks up the toolbar,
 * navigation view, drawer, login container and feedback link by id into the activity's fields, and
 * wires the login button to onLoginButtonClick. unbind nulls the fields, detaches the click
 * listener and drops the target, after which another unbind throws.
 */
package com.milevex.imbacase;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.milevex.imbacase.ui.MainNavigationView;
import com.sunwell.studio.realcases.R;

public class MainActivityBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  private View loginButton;

  public MainActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mNavView = finder.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavView'", MainNavigationView.class);
    target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mLoginContainer = finder.findRequiredViewAsType(source, R.id.login_container, "field 'mLoginContainer'", ViewGroup.class);
    target.mFeedbackLink = finder.findRequiredView(source, R.id.feedback_link, "field 'mFeedbackLink'");
    // The button is kept in a field so unbind can remove its listener; the description string
    // names the bound method in the error raised when the view is missing.
    loginButton = finder.findRequiredView(source, R.id.login_btn, "method 'onLoginButtonClick'");
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so rapid taps call onLoginButtonClick once.
    loginButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLoginButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;
    target.mNavView = null;
    target.mDrawerLayout = null;
    target.mLoginContainer = null;
    target.mFeedbackLink = null;

    // Removing the listener ends the button's reference to the activity through the anonymous
    // listener.
    loginButton.setOnClickListener(null);
    loginButton = null;

    this.target = null;
  }
}
