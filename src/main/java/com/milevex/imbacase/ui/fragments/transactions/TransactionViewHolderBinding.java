/*
 * Attaches a TransactionViewHolder's three text views by id and detaches them again through
 * unbind.
 */
package com.milevex.imbacase.ui.fragments.transactions;

import android.widget.TextView;

import butterknife.Unbinder;

import com.sunwell.studio.realcases.R;

public class TransactionViewHolderBinding<T extends TransactionViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a layout lacking any of the three ids fails here rather than
   * leaving a null field.
   */
  public TransactionViewHolderBinding(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    target.mComment = finder.findRequiredViewAsType(source, R.id.comment, "field 'mComment'", TextView.class);
    target.mTime = finder.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mAmount = finder.findRequiredViewAsType(source, R.id.amount, "field 'mAmount'", TextView.class);
  }

  @Override public void unbind() {
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mComment = null;
    target.mTime = null;
    target.mAmount = null;

    target = null;
  }
}
