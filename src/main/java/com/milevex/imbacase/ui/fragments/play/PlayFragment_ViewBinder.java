/*
 * ButterKnife ViewBinder for PlayFragment that builds a PlayFragmentBinding from target, finder
 * and source.
 */
package com.milevex.imbacase.ui.fragments.play;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayFragment_ViewBinder implements ViewBinder<PlayFragment> {
  @Override
  public Unbinder bind(Finder finder, PlayFragment target, Object source) {
    // The returned Unbinder must be kept and its unbind() called once to release the fragment's
    // views and click listeners.
    return new PlayFragmentBinding<>(target, finder, source);
  }
}
