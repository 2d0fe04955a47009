/*
 * Connects the optional play-again button in an InventoryFragment's layout to
 * target.onPlayAgainBtnClick through a debouncing click listener. unbind removes that listener and
 * drops the references, and calling it a second time throws.
 */
package com.milevex.imbacase.ui.fragments.inventory;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class InventoryFragmentBinder<T extends InventoryFragment> implements Unbinder {
  protected T target;

  private View playAgainButton;

  public InventoryFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The layout may lack this button; in that case no listener is set and unbind skips it.
    view = finder.findOptionalView(source, R.id.play_again_btn);
    if (view != null) {
      playAgainButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onPlayAgainBtnClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    if (playAgainButton != null) {
      playAgainButton.setOnClickListener(null);
      playAgainButton = null;
    }

    target = null;
  }
}
