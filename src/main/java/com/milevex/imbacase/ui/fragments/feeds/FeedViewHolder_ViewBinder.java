/*
 * ButterKnife ViewBinder for FeedViewHolder that wraps target, finder and source in a
 * FeedViewHolderUnbinder, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FeedViewHolder_ViewBinder implements ViewBinder<FeedViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FeedViewHolder target, Object source) {
    return new FeedViewHolderUnbinder<>(target, finder, source);
  }
}
