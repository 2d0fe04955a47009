/*
 * Shows the user's referral data: their own code and its description, the total bonus, each
 * friend's income, and a block for entering another user's code. When the view is created, the
 * fragment binds its views and loads the data. The first load calls the user API with the fragment
 * itself as callback. `onSuccess` draws the result and caches it in `referralInfo`, so later view
 * recreations redraw from the cache without a request. A swipe fetches again without the
 * full-screen busy view, and retry clears the cache first. `showLoading`, `updateLoadingState` and
 * `updateVisibility` together decide whether the busy view, the retry button or the refresh layout
 * is visible.
 */
package com.milevex.imbacase.ui.fragments.referral;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.imbacase.App;
import com.milevex.imbacase.ui.fragments.BaseFragment;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.referral.ReferralInfo;
import com.milevex.share.model.referral.ReferralUser;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

import java.util.Arrays;

public class ReferralFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Callback<ReferralInfo> {

    @BindView(R.id.total_bonus_block)
    ViewGroup mTotalBonusBlock;
    @BindView(R.id.total_bonus)
    TextView mTotalBonus;
    @BindView(R.id.my_code)
    EditText mMyCode;
    @BindView(R.id.my_code_desc)
    TextView mMyCodeDesc;

    @BindView(R.id.friends_list)
    RecyclerView mFriendsList;

    @BindView(R.id.enter_code_block)
    ViewGroup mEnterCodeBlock;
    @BindView(R.id.enter_code)
    EditText mEnterCodeEdit;

    @BindView(R.id.friends_list_block)
    ViewGroup mFriendsListBlock;

    private Unbinder unbinder;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.main_loading)
    View mMainBusy;
    @BindView(R.id.retry_btn)
    View mRetryBtn;

    /**
     * Last successfully loaded info, null until the first success. Copy, share and code activation
     * read it, and retry resets it to null.
     */
    private ReferralInfo referralInfo;
    /**
     * Set once a clipboard write throws SecurityException. From then on, taps on the code skip
     * copying, because the field has been made focusable so the text can be selected by hand.
     */
    private boolean clipboardFailed = false;

    public static ReferralFragment newInstance() {
        return new ReferralFragment();
    }

    @Override
    public int getTitleResId() {
        return R.string.referral_fragment_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_referral, container, false);
        this.unbinder = ButterKnife.bind(this, view);

        initialize();

        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener is cleared before unbinding, so a swipe cannot start a fetch for views that
        // are about to be released.
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setOnRefreshListener(null);
        }

        // Unbinding nulls the bound view fields. API callbacks that arrive after this then meet
        // null views, which the display helpers check before use.
        this.unbinder.unbind();
    }

    private void initialize() {
        configureRefresh();

        loadReferral(true);
    }

    private void configureRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * `withBusy` picks the full-screen busy view (first load and retry) over the swipe spinner. A
     * cached result is redrawn and no request is made.
     */
    private void loadReferral(boolean withBusy) {
        if (this.referralInfo == null) {
            fetchReferral(withBusy);
        } else {
            showReferral(this.referralInfo);
        }
    }

    private void fetchReferral(boolean withBusy) {
        showLoading(withBusy);
        App.getAppComponent().getUserApi().getReferralInfo(this);
    }

    /**
     * Also called with the cached instance itself. `showContent` runs after every view is filled,
     * so loading ends only once the data is in place.
     */
    private void showReferral(ReferralInfo referralInfo) {
        showCodeTexts(referralInfo.getReferralCode(), referralInfo.getReferralsText());
        showTotalBonus(referralInfo.getTotalIncome());
        showFriends(referralInfo.getIncomeByUsers());
        setEnterCodeBlockHidden(referralInfo.isCodeActivated());

        showContent();

        this.referralInfo = referralInfo;
    }

    private void showCodeTexts(String myCode, String myCodeDesc) {
        if (mMyCode != null) {
            mMyCode.setText(myCode);
        }
        if (mMyCodeDesc != null) {
            mMyCodeDesc.setText(myCodeDesc);
        }
    }

    /**
     * The block appears only for a strictly positive total, and zero or negative hides it. The
     * amount uses the adapter's "#.##" format, so 12.5 becomes "12.5" and 7.0 becomes "7".
     */
    private void showTotalBonus(float totalBonus) {
        if (totalBonus > 0) {
            // setup bonus
            if (mTotalBonus != null) {
                mTotalBonus.setText(ReferralRecyclerViewAdapter.ViewHolder.formatAmount(totalBonus));
            }
            // show bonus
            if (mTotalBonusBlock != null) {
                mTotalBonusBlock.setVisibility(View.VISIBLE);
            }
        } else {
            // hide bonus
            if (mTotalBonusBlock != null) {
                mTotalBonusBlock.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null or empty array hides the whole list block. Otherwise a new adapter is built from a
     * fixed-size list view over the array on every call.
     */
    private void showFriends(ReferralUser[] friends) {
        if (friends != null && friends.length > 0) {
            // setup friends
            if (mFriendsList != null) {
                mFriendsList.setAdapter(new ReferralRecyclerViewAdapter(Arrays.asList(friends)));
            }
            // show friends
            if (mFriendsListBlock != null) {
                mFriendsListBlock.setVisibility(View.VISIBLE);
            }
        } else {
            // hide friends
            if (mFriendsListBlock != null) {
                mFriendsListBlock.setVisibility(View.GONE);
            }
        }
    }

    private void setEnterCodeBlockHidden(boolean hidden) {
        if (mEnterCodeBlock != null) {
            mEnterCodeBlock.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Cancelling leaves every loading view as it is.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onSuccess(ReferralInfo referralInfo) {
        showReferral(referralInfo);
    }

    @Override
    public void onError(ApiException error) {
        handleError(error);
        // The retry button is shown only when nothing is cached. updateLoadingState(true) hides
        // the busy view, stops the spinner and hides the refresh layout. With a cached result, the
        // old content stays visible and only the spinner stops.
        updateLoadingState(this.referralInfo == null);
    }

    @OnClick(R.id.enter_code_btn)
    void onEnterCodeBtnClick() {
        if (!isActionAllowed()) {
            return;
        }

        // A field that fails validation takes focus, and no request is sent.
        if (!Utils.validateField(mEnterCodeEdit)) {
            mEnterCodeEdit.requestFocus();
            return;
        }

        prepareForRequest();

        final String code = mEnterCodeEdit.getText().toString();

        showProgress(R.string.process_activating_title, R.string.process_activating_message, true);

        // On success the entry block is hidden locally and the cached info marked activated; the
        // referral info is not fetched again.
        App.getAppComponent().getUserApi().activateReferral(code, new Listener<Object>() {
            @Override
            public void onSuccess(Object data) {
                referralInfo.setCodeActivated(true);
                setEnterCodeBlockHidden(true);
                hideProgress();
            }

            @Override
            public void onError(ApiException error) {
                // The dialog is dismissed before the error is shown.
                hideProgress();
                showError(error);
            }
        });
    }

    @OnClick(R.id.my_code)
    void onMyCodeClick() {
        if (clipboardFailed) {
            return;
        }

        final Context context = getContext();

        // Nothing can be copied while detached from a context or before the first successful load.
        if (context == null || this.referralInfo == null) {
            return;
        }

        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText(context.getString(R.string.refer_clipboard_label), this.referralInfo.getReferralCode());

        try {
            clipboardManager.setPrimaryClip(clip);

            Toast.makeText(getContext(), R.string.code_in_buffer, Toast.LENGTH_SHORT).show();
        } catch (SecurityException e) {
            // Thrown by setPrimaryClip. The user is told to copy by hand, further copy attempts
            // are blocked, and the code field becomes focusable so its text can be selected.
            showMessage(R.string.cant_copy_do_manually);

            clipboardFailed = true;

            mMyCode.setFocusable(true);
            mMyCode.setFocusableInTouchMode(true);
            mMyCode.requestFocus();
        }

    }

    @OnClick(R.id.retry_btn)
    void onRetryBtnClick() {
        // With `showContent` false, only the retry button is hidden. Clearing the cache next makes
        // `loadReferral` fetch with the busy view instead of redrawing.
        updateVisibility(false, false);

        this.referralInfo = null;

        loadReferral(true);
    }

    @OnClick(R.id.share_btn)
    void onShareBtnClick() {
        // Before the first load, a tap does nothing. Otherwise the share text is offered as plain
        // text through a system chooser.
        if (this.referralInfo != null) {
            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, this.referralInfo.getShareText());
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.share_my_code)));
        }
    }

    @Override
    public void onRefresh() {
        // A swipe always refetches and ignores the cache. Passing false keeps the current content
        // on screen under the spinner.
        fetchReferral(false);
    }

    private void showContent() {
        updateLoadingState(false);
    }

    /**
     * Always hides the busy view and stops the spinner. With true, the retry button shows and the
     * content is hidden. With false, the retry button hides and the content is shown.
     */
    private void updateLoadingState(boolean showRetry) {
        if (mMainBusy != null) {
            mMainBusy.setVisibility(View.GONE);
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        updateRetryVisibility(showRetry);
        if (!showRetry) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showLoading(boolean withBusy) {
        if (mMainBusy != null) {
            mMainBusy.setVisibility(withBusy ? View.VISIBLE : View.GONE);
        }
        // A swipe keeps the content and its spinner on screen; only the busy view hides it.
        if (mSwipeRefreshLayout != null && withBusy) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
        }
        // Hides retry; content visibility stays as set above.
        updateVisibility(false, false);
    }

    private void updateRetryVisibility(boolean showRetry) {
        updateVisibility(showRetry, true);
    }

    /**
     * When `showContent` is false, only the retry button changes. When true, the refresh layout
     * takes the opposite visibility to the retry button.
     */
    private void updateVisibility(boolean showRetry, boolean showContent) {
        final int visibilityRetry = showRetry ? View.VISIBLE : View.GONE;
        if (mRetryBtn != null) {
            mRetryBtn.setVisibility(visibilityRetry);
        }

        if (showContent) {
            final int visibilityContent = showRetry ? View.GONE : View.VISIBLE;

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setVisibility(visibilityContent);
            }
        }
    }
}
