/*
 * Assigns a row's `user_login` and `amount` TextViews to the holder's fields through Finder,
 * failing if either is missing. `unbind` nulls both fields and the target, and throws
 * IllegalStateException if called a second time.
 */
package com.milevex.imbacase.ui.fragments.referral;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class ReferralViewHolderBinder<T extends ReferralRecyclerViewAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ReferralViewHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    target.mLogin = finder.findRequiredViewAsType(source, R.id.user_login, "field 'mLogin'", TextView.class);
    target.mAmount = finder.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLogin = null;
    target.mAmount = null;

    this.target = null;
  }
}
