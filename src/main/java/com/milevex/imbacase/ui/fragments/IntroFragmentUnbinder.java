/*
 * Wires IntroFragment's root view and done-button click, and undoes that wiring. The constructor
 * stores the required root ViewGroup in target.mRoot and, when the optional done button exists,
 * sends its clicks to onDoneBtnClick. unbind clears the field and the button listener again; the
 * Finder decides how views are found in source.
 */
package com.milevex.imbacase.ui.fragments;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class IntroFragmentUnbinder<T extends IntroFragment> implements Unbinder {
  protected T target;

  private View doneBtn;

  public IntroFragmentUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRoot = finder.findRequiredViewAsType(source, R.id.intro_frag_root, "field 'mRoot'", ViewGroup.class);
    // The done button is optional, so a layout without it still binds and doneBtn stays null,
    // which unbind checks before touching it.
    view = finder.findOptionalView(source, R.id.intro_done_btn);
    if (view != null) {
      doneBtn = view;
      // DebouncingOnClickListener drops rapid repeat clicks, so onDoneBtnClick is not run twice by
      // a double tap.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onDoneBtnClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once; target is set to null at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mRoot = null;

    if (doneBtn != null) {
      doneBtn.setOnClickListener(null);
      doneBtn = null;
    }

    this.target = null;
  }
}
