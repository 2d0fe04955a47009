/*
 * ButterKnife ViewBinder for PuzzlesFragment that hands target, finder and source to a
 * PuzzlesFragmentViewBinding, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.puzzles;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PuzzlesFragment_ViewBinder implements ViewBinder<PuzzlesFragment> {
  @Override
  public Unbinder bind(Finder finder, PuzzlesFragment target, Object source) {
    return new PuzzlesFragmentViewBinding<>(target, finder, source);
  }
}
