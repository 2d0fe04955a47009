/*
 * Binds ReferralFragment's views by hand. The constructor finds each required id in `source`
 * through Finder and assigns it to the fragment's fields. It also attaches a
 * DebouncingOnClickListener to each of four clickable views, and each listener forwards to the
 * matching click handler. Those four views are kept in this binder's own fields so `unbind` can
 * detach their listeners. `unbind` nulls the fragment's fields, the listeners and `target`. A
 * second call throws IllegalStateException.
 */
package com.milevex.imbacase.ui.fragments.referral;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class ReferralFragmentBinder<T extends ReferralFragment> implements Unbinder {
  protected T target;

  private View myCodeView;
  private View retryBtnView;
  private View enterCodeBtnView;
  private View shareBtnView;

  public ReferralFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // `my_code` is both a field and a click target, so it is found once, cast to EditText for the
    // field, and reused for the listener. The description string appears in the error raised if
    // the view is missing.
    View view = finder.findRequiredView(source, R.id.my_code, "field 'mMyCode' and method 'onMyCodeClick'");
    target.mMyCode = finder.castView(view, R.id.my_code, "field 'mMyCode'", EditText.class);
    myCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMyCodeClick();
      }
    });
    target.mMyCodeDesc = finder.findRequiredViewAsType(source, R.id.my_code_desc, "field 'mMyCodeDesc'", TextView.class);
    target.mTotalBonusBlock = finder.findRequiredViewAsType(source, R.id.total_bonus_block, "field 'mTotalBonusBlock'", ViewGroup.class);
    target.mTotalBonus = finder.findRequiredViewAsType(source, R.id.total_bonus, "field 'mTotalBonus'", TextView.class);
    target.mFriendsList = finder.findRequiredViewAsType(source, R.id.friends_list, "field 'mFriendsList'", RecyclerView.class);
    target.mEnterCodeBlock = finder.findRequiredViewAsType(source, R.id.enter_code_block, "field 'mEnterCodeBlock'", ViewGroup.class);
    target.mEnterCodeEdit = finder.findRequiredViewAsType(source, R.id.enter_code, "field 'mEnterCodeEdit'", EditText.class);
    target.mFriendsListBlock = finder.findRequiredViewAsType(source, R.id.friends_list_block, "field 'mFriendsListBlock'", ViewGroup.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mMainBusy = finder.findRequiredView(source, R.id.main_loading, "field 'mMainBusy'");
    // The retry button is stored as a plain View because the fragment only toggles its visibility.
    view = finder.findRequiredView(source, R.id.retry_btn, "field 'mRetryBtn' and method 'onRetryBtnClick'");
    target.mRetryBtn = view;
    retryBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryBtnClick();
      }
    });
    // The enter-code and share buttons have no fragment field. Only their listeners and this
    // binder's references are set.
    view = finder.findRequiredView(source, R.id.enter_code_btn, "method 'onEnterCodeBtnClick'");
    enterCodeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEnterCodeBtnClick();
      }
    });
    view = finder.findRequiredView(source, R.id.share_btn, "method 'onShareBtnClick'");
    shareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds `target` already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMyCode = null;
    target.mMyCodeDesc = null;
    target.mTotalBonusBlock = null;
    target.mTotalBonus = null;
    target.mFriendsList = null;
    target.mEnterCodeBlock = null;
    target.mEnterCodeEdit = null;
    target.mFriendsListBlock = null;
    target.mSwipeRefreshLayout = null;
    target.mMainBusy = null;
    target.mRetryBtn = null;

    // Detaching the listeners drops the views' references to the fragment, which the anonymous
    // listeners capture.
    myCodeView.setOnClickListener(null);
    myCodeView = null;
    retryBtnView.setOnClickListener(null);
    retryBtnView = null;
    enterCodeBtnView.setOnClickListener(null);
    enterCodeBtnView = null;
    shareBtnView.setOnClickListener(null);
    shareBtnView = null;

    this.target = null;
  }
}
