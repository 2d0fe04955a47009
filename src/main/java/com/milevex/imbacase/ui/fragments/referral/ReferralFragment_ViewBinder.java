/*
 * ButterKnife ViewBinder for ReferralFragment that hands target, finder and source to a
 * ReferralFragmentBinder, which is returned as the Unbinder.
 */
package com.milevex.imbacase.ui.fragments.referral;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReferralFragment_ViewBinder implements ViewBinder<ReferralFragment> {
  @Override
  public Unbinder bind(Finder finder, ReferralFragment target, Object source) {
    return new ReferralFragmentBinder<>(target, finder, source);
  }
}
