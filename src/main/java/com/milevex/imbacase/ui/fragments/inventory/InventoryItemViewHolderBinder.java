/*
 * Looks up the seven views of an inventory row and assigns them to the InventoryItemViewHolder's
 * fields. unbind nulls the same fields so the holder no longer references its views, and calling
 * unbind a second time throws.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class InventoryItemViewHolderBinder<T extends InventoryItemViewHolder> implements Unbinder {
  protected T target;

  public InventoryItemViewHolderBinder(T target, Finder finder, Object source) {
    this.target = target;

    // Each view is required: findRequiredViewAsType fails if the id is missing or the view is not
    // of the given class, and the quoted field name shows which binding failed.
    target.mIcon = finder.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTitle = finder.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mPrice = finder.findRequiredViewAsType(source, R.id.price, "field 'mPrice'", TextView.class);
    target.mWasted = finder.findRequiredViewAsType(source, R.id.wasted, "field 'mWasted'", ImageView.class);
    target.mStatus = finder.findRequiredViewAsType(source, R.id.status, "field 'mStatus'", TextView.class);
    target.mExpiresAt = finder.findRequiredViewAsType(source, R.id.expires_at, "field 'mExpiresAt'", TextView.class);
    target.mProgressBar = finder.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // Reads the target into a local so the already-cleared check and the nulling all act on the
    // same holder before the field is reset.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIcon = null;
    target.mTitle = null;
    target.mPrice = null;
    target.mWasted = null;
    target.mStatus = null;
    target.mExpiresAt = null;
    target.mProgressBar = null;

    this.target = null;
  }
}
