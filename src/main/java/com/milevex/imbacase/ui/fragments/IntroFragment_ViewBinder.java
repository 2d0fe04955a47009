/*
 * Binds an IntroFragment by creating an IntroFragmentUnbinder, whose constructor does the view
 * lookup and click wiring; the returned Unbinder undoes it.
 */
package com.milevex.imbacase.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class IntroFragment_ViewBinder implements ViewBinder<IntroFragment> {
  @Override
  public Unbinder bind(Finder finder, IntroFragment target, Object source) {
    return new IntroFragmentUnbinder<>(target, finder, source);
  }
}
