/*
 * ButterKnife ViewBinder for InventoryItemViewHolder that hands target, finder and source to an
 * InventoryItemViewHolderBinder, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InventoryItemViewHolder_ViewBinder implements ViewBinder<InventoryItemViewHolder> {
  @Override
  public Unbinder bind(Finder finder, InventoryItemViewHolder target, Object source) {
    return new InventoryItemViewHolderBinder<>(target, finder, source);
  }
}
