/*
 * ButterKnife ViewBinder for InventoryFragment that hands target, finder and source to an
 * InventoryFragmentBinder, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InventoryFragment_ViewBinder implements ViewBinder<InventoryFragment> {
  @Override
  public Unbinder bind(Finder finder, InventoryFragment target, Object source) {
    return new InventoryFragmentBinder<>(target, finder, source);
  }
}
