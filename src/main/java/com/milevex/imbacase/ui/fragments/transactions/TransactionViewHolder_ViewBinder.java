/*
 * ButterKnife ViewBinder for TransactionViewHolder that hands target, finder and source to a
 * TransactionViewHolderBinding, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.transactions;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransactionViewHolder_ViewBinder implements ViewBinder<TransactionViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TransactionViewHolder target, Object source) {
    return new TransactionViewHolderBinding<>(target, finder, source);
  }
}
