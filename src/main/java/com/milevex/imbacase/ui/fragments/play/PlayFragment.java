/*
 * Runs the case-opening screen: it shows the selected case's price and item grid, spins a
 * horizontal roulette when the player pays, and then shows a dialog with the won item. Case data
 * comes from the shared CaseSelector instance. CaseSelector pushes results to the roulette
 * adapter, the grid adapter and the case-items callback, which are registered in onCreateView and
 * removed in onDestroyView. A spin runs from onPlayBtnClick to ItemApi.loadTradeItem, then to the
 * spin callback, then to showSpinResult, which scrolls the roulette onto the won item and shows
 * the win dialog once scrolling stops. The flags loadingCaseItems and awaitingSpinResult and the
 * scrollListener field hold the screen state, and refreshAllControls reads them to set the play
 * button, progress bar, retry block and boost block. First-play mode, set by the IS_FIRST_PLAY
 * argument, skips the price check, hides the right-hand buttons and calls playAgainListener after
 * the win dialog closes.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.milevex.imbacase.App;
import com.milevex.imbacase.MainActivity;
import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.imbacase.ui.fragments.BaseFragment;
import com.milevex.imbacase.ui.fragments.inventory.InventoryFragment;
import com.milevex.imbacase.ui.fragments.puzzles.PuzzlesFragment;
import com.milevex.share.network.api.ApiError;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.ItemApi;
import com.milevex.share.trade.item.PrizeType;
import com.milevex.share.trade.item.TradeItem;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Utils;
import com.squareup.picasso.Picasso;
import com.sunwell.studio.realcases.R;
import com.tapjoy.Tapjoy;

import java.text.DecimalFormat;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.joda.time.DurationFieldType;
import org.joda.time.Period;
import org.joda.time.DateTime;
import org.joda.time.PeriodType;

public class PlayFragment extends BaseFragment {

    /**
     * Prints hours, then minutes padded to two digits; seconds are not printed. For example, 2
     * hours 5 minutes prints as "2 h 05 m".
     */
    private static final PeriodFormatter durationFormatter = new PeriodFormatterBuilder()
            .appendHours()
            .minimumPrintedDigits(2).appendSuffix(" h").appendSeparator(" ")
            .appendMinutes()
            .minimumPrintedDigits(2).appendSuffix(" m")
            .toFormatter();

    @BindView(R.id.play_btn)
    Button mPlayBtn;
    /**
     * True from a case load request until the case-items callback reports back. While it is true,
     * play and boost are disabled and the progress bar shows.
     */
    private boolean loadingCaseItems = false;
    /**
     * Read once in onCreate from the fragment arguments; it changes the title, the price display,
     * the affordability check and what happens after the win dialog closes.
     */
    private boolean firstPlay = false;
    @BindView(R.id.roulette_view)
    RecyclerView mRoulette;
    @BindView(R.id.roulette_case_holder)
    FrameLayout mRouletteCaseHolder;
    @BindView(R.id.roulette_holder)
    CardView mRouletteHolder;
    @BindView(R.id.boost_block)
    ViewGroup mBoostBlock;
    @BindView(R.id.boost_btn)
    ToggleButton mBoostBtn;
    @BindView(R.id.boost_btn_desc)
    TextView mBoostBtnDesc;
    @BindView(R.id.case_progress_bar)
    View mCaseProgress;
    @BindView(R.id.right_btn_container)
    ViewGroup mRightBtnContainer;
    @BindView(R.id.refresh_caseitems_grid_block)
    ViewGroup mRefeshCaseItemsBlock;
    @BindView(R.id.refresh_caseitems_grid_error)
    TextView mRefeshCaseItemsError;
    @BindView(R.id.case_grid_view)
    GridView mCaseItemsGrid;
    private RouletteAdapter rouletteAdapter;
    private CaseItemAdapter caseItemsAdapter;
    private Callback<CaseInfo> caseItemsCallback;
    /**
     * Non-null from the moment a spin result is known until the roulette goes idle.
     * isSpinInProgress counts this period as part of the spin.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Adapter position of the last smooth scroll toward a won item. updateRouletteScroll scrolls
     * back to it when the view is rebuilt; it is 0 until a spin lands.
     */
    private int scrollTargetPosition;
    /**
     * True between the play click and the spin callback; while true, the roulette keeps scrolling
     * toward its end.
     */
    private boolean awaitingSpinResult;
    /**
     * Holds a won item that arrived while the fragment was not resumed; onResume shows it and
     * clears it.
     */
    private TradeItem pendingSpinResult;
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate added.
     */
    private Callback<Float> balanceListener;
    private Unbinder unbinder;
    /**
     * Called only in first-play mode, after the win dialog is dismissed.
     */
    private Refreshable playAgainListener;

    public static PlayFragment newInstance() {
        return new PlayFragment();
    }

    @Override
    public int getTitleResId() {
        return firstPlay ? R.string.first_play_fragment_title : R.string.play_fragment_title;
    }

    /**
     * When the fragment is attached again and an adapter already exists, the adapter is given the
     * new context.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        if (rouletteAdapter != null) {
            rouletteAdapter.setContext(context);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any balance change re-checks whether the play button should be enabled.
        balanceListener = new Listener<Float>() {
            @Override
            public void onSuccess(final Float aFloat) {
                refreshPlayButton();
            }
        };

        App.getInstance().getAccountManager().addBalanceListener(balanceListener);

        Bundle bundle = getArguments();
        firstPlay = bundle != null ? bundle.getBoolean("IS_FIRST_PLAY", false) : false;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_play, container, false);

        // ButterKnife fills the @BindView fields from root; onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, root);
        if (firstPlay) {
            mRightBtnContainer.setVisibility(View.GONE);
        }
        rouletteAdapter = new RouletteAdapter(root.getContext());
        caseItemsAdapter = new CaseItemAdapter(root.getContext());
        mRoulette.setHasFixedSize(true);
        mRoulette.setAdapter(rouletteAdapter);
        mCaseItemsGrid.setAdapter(caseItemsAdapter);

        // The same adapters and callback are removed in onDestroyView. getCaseItemsCallback
        // returns a cached instance, so the removal matches the addition.
        getPlayViewModel().addListener(rouletteAdapter);
        getPlayViewModel().addListener(caseItemsAdapter);
        getPlayViewModel().addListener(getCaseItemsCallback());
        getPlayViewModel().load();

        // Spin state is kept in fields on the fragment, not on the view, so a rebuilt view picks
        // up a spin that is still running.
        updateRouletteScroll();
        // Done before the case info so the case price and boost block shown reflect the saved
        // toggle.
        restoreBoostToggle();
        showCaseInfo(getPlayViewModel().getCase());
        setLoadingCaseItems(true);

        return root;
    }

    /**
     * Re-applies spin state to a newly built roulette. If a result is still pending, the roulette
     * keeps scrolling to its end. Otherwise, if a result is already animating, the saved
     * scrollListener is attached again so the win dialog still appears when scrolling stops, and
     * the roulette then scrolls to scrollTargetPosition.
     */
    private void updateRouletteScroll() {
        if (awaitingSpinResult) {
            refreshRouletteVisibility();
            refreshAllControls();
            scrollRouletteToEnd();
        } else {
            if (scrollListener != null) {
                refreshRouletteVisibility();
                refreshAllControls();
                mRoulette.addOnScrollListener(scrollListener);
            }

            mRoulette.smoothScrollToPosition(scrollTargetPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A result parked while the fragment was paused is shown once, then cleared so it does not
        // show again on the next resume.
        if (pendingSpinResult != null) {
            showSpinResult(pendingSpinResult);
            pendingSpinResult = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // CaseSelector outlives this view, so the adapters and callback are detached here before
        // ButterKnife unbinding clears the bound fields; that clearing is why later methods
        // null-check views.
        mRoulette.setAdapter(null);
        // scrollListener itself is kept, so updateRouletteScroll can attach it to the next view.
        mRoulette.removeOnScrollListener(scrollListener);
        mCaseItemsGrid.setAdapter(null);
        getPlayViewModel().removeListener(rouletteAdapter);
        getPlayViewModel().removeListener(caseItemsAdapter);
        getPlayViewModel().removeListener(getCaseItemsCallback());
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        App.getInstance().getAccountManager().removeBalanceListener(balanceListener);
    }

    public void setPlayAgainListener(Refreshable playAgainListener) {
        this.playAgainListener = playAgainListener;
    }
    public void clearPlayAgainListener() {
        this.playAgainListener = null;
    }

    /**
     * awaitingSpinResult is set before the refresh calls, so play and boost disable and the
     * roulette replaces the case image. The roulette then scrolls toward its end while ItemApi is
     * asked for the prize with the current boost state. First play skips canAffordSpin, which
     * would otherwise show the insufficient-funds dialog when the balance is short.
     */
    @OnClick(R.id.play_btn)
    void onPlayBtnClick() {
        if (isReady() && (firstPlay || canAffordSpin())) {
            awaitingSpinResult = true;
            refreshAllControls();
            refreshRouletteVisibility();
            scrollRouletteToEnd();
            getSpinService().loadTradeItem(isBoostActive(), getSpinCallback());

            Tapjoy.trackEvent("Play_Click");
        }
    }

    @OnClick(R.id.earn_coins_btn)
    void onEarnCoinsBtnClick() {
        // The earn-coins buttons do nothing when there is no MainActivity.
        MainActivity activity = getMainActivity();

        if (activity != null) {
            activity.showOfferWall();
        }
    }

    @OnClick(R.id.earn_coins_video_btn)
    void onEarnCoinsVideoBtnClick() {
        MainActivity activity = getMainActivity();

        if (activity != null) {
            activity.showVideoOffer();
        }
    }

    /**
     * Tapping anywhere on the block flips the toggle and then runs the same handler as a direct
     * tap on the toggle.
     */
    @OnClick(R.id.boost_block)
    void onBoostBlockClick() {
        if (mBoostBtn != null && canToggleBoost()) {
            mBoostBtn.setChecked(!mBoostBtn.isChecked());
            onBoostBtnClick();
        }
    }

    /**
     * Saves the effective boost state, then redraws the price (boost changes it) and the boost
     * block text.
     */
    @OnClick(R.id.boost_btn)
    void onBoostBtnClick() {
        if (mBoostBtn != null) {
            saveBoostEnabled(isBoostActive());
            showCaseInfo(getPlayViewModel().getCase());
            refreshBoostBlock();
        }
    }

    /**
     * A checked toggle counts only while the current case offers an enabled boost, so a saved
     * preference cannot boost a case that has no boost.
     */
    private boolean isBoostActive() {
        return mBoostBtn != null && mBoostBtn.isChecked() && isBoostAvailable();
    }

    private boolean isBoostAvailable() {
        CaseInfo ci = getPlayViewModel().getCase();

        return ci != null && ci.getBoostInfo() != null && ci.getBoostInfo().isEnabled();
    }

    @OnClick(R.id.refresh_caseitems_grid_btn)
    void onRefreshCaseItemsGridBtnClick() {
        if (isReady()) {
            reloadCaseItems();
        }
    }

    /**
     * Created once and cached, so onDestroyView removes the same instance that onCreateView added.
     * Every outcome clears the loading flag and swaps the roulette back for the case image. An
     * error writes its message above the retry block; success clears that message and updates the
     * price.
     */
    private Callback<CaseInfo> getCaseItemsCallback() {
        if (caseItemsCallback == null) {
            caseItemsCallback = new Callback<CaseInfo>() {
                @Override
                public void onError(final ApiException e) {
                    showCaseItemsError(e);
                    setLoadingCaseItems(false);
                    refreshRouletteVisibility();
                }

                @Override
                public void onSuccess(final CaseInfo caseInfo) {
                    showCaseItemsError(null);
                    setLoadingCaseItems(false);
                    refreshRouletteVisibility();
                    showCaseInfo(caseInfo);
                }

                @Override
                public void onCancel() {
                    setLoadingCaseItems(false);
                    refreshRouletteVisibility();
                }
            };
        }

        return caseItemsCallback;
    }

    /**
     * A new listener is built for each spin. On success the result is shown now, or parked in
     * pendingSpinResult until onResume. On error the roulette glides 15 positions past the last
     * fully visible item. An insufficient_funds error opens the funds dialog; any other error
     * reloads the case data and shows the error.
     */
    private Callback<TradeItem> getSpinCallback() {
        return new Listener<TradeItem>() {
            @Override
            public void onSuccess(final TradeItem item) {
                awaitingSpinResult = false;

                if (!isResumed()) {
                    pendingSpinResult = item;
                } else {
                    showSpinResult(item);
                }
            }

            @Override
            public void onError(final ApiException e) {
                awaitingSpinResult = false;
                refreshAllControls();
                scrollRouletteAfterSpin(true);
                refreshRouletteVisibility();

                final ApiError error = Utils.getErrorInfo(e);

                if (error != null && ApiError.matchesError(error, "insufficient_funds")) {
                    showInsufficientFunds();
                } else {
                    reloadCaseItems();
                    showError(e);
                }
            }
        };
    }

    private void showSpinResult(final TradeItem item) {
        // indexOfItem returns -1 when the prize is not among the roulette's cases; the dialog then
        // shows at once and the roulette resets to position 0.
        int index = rouletteAdapter.indexOfItem(item);

        if (index == -1) {
            refreshAllControls();
            showWinDialog(item);
            mRoulette.scrollToPosition(0);
        } else {
            // Storing the listener keeps isSpinInProgress true until scrolling ends, and lets
            // updateRouletteScroll attach it again after the view is rebuilt.
            scrollListener = createRouletteScrollListener(item);
            mRoulette.addOnScrollListener(scrollListener);
            int currentRoundCount = 0;
            final RouletteLayoutManager lm = getRouletteLayoutManager();

            if (lm != null) {
                int firstVisible = lm.findFirstVisibleItemPosition();

                // An empty roulette, or one not yet laid out, reports NO_POSITION; this counts as
                // the first round.
                if (firstVisible == RecyclerView.NO_POSITION) {
                    firstVisible = 0;
                }

                // Example: with 20 cases and first visible position 45, currentRoundCount is 2, so
                // a prize at index 7 gets target 7 + 20 × 5 = 107.
                currentRoundCount = firstVisible / rouletteAdapter.getCaseCount();
            }

            // Spin three more full rounds before stopping on the won item
            index += rouletteAdapter.getCaseCount() * (currentRoundCount + 3);
            scrollTargetPosition = index;
            mRoulette.smoothScrollToPosition(scrollTargetPosition);
        }
    }

    private RecyclerView.OnScrollListener createRouletteScrollListener(final TradeItem item) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When scrolling goes idle, the listener removes itself and clears the field
                // first. refreshAllControls then sees no spin in progress and re-enables the
                // controls before the win dialog appears.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.removeOnScrollListener(this);
                    scrollListener = null;
                    refreshAllControls();
                    showWinDialog(item);
                }
            }
        };
    }

    /**
     * Does nothing when detached from a context. However the dialog is dismissed, normal play
     * reloads the case data for the next spin, while first play disables the play button and calls
     * playAgainListener.
     */
    private void showWinDialog(final TradeItem item) {
        if (getContext() != null) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.win)
                    .setView(createWinDialogView(item))
                    .setPositiveButton(R.string.win_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (!firstPlay) {
                                reloadCaseItems();
                                refreshRouletteVisibility();
                            } else {
                                mPlayBtn.setEnabled(false);
                                if (playAgainListener != null) {
                                    playAgainListener.refresh();
                                }
                            }
                        }
                    });

            // Outside first play, a STEAM_ITEM prize gets a button that opens the inventory.
            // Otherwise, a prize carrying a puzzle piece gets a button that opens the puzzles
            // screen. All other prizes get no neutral button.
            if (!firstPlay && isSteamItem(item)) {
                dialog.setNeutralButton(R.string.to_inventory, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                        MainActivity activity = getMainActivity();

                        if (activity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("showPlayAgain", true);
                            activity.showFragment(InventoryFragment.newInstance(), bundle);
                        }
                    }
                });
            } else if (!firstPlay && item.hasPuzzlePiece()) {
                dialog.setNeutralButton(R.string.to_puzzles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                        MainActivity activity = getMainActivity();

                        if (activity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("from_play", true);
                            activity.showFragment(PuzzlesFragment.newInstance(), bundle);
                        }
                    }
                });
            }

            dialog
                    .create()
                    .show();
        }
    }

    private boolean isSteamItem(final TradeItem item) {
        return item.getPrizeType() == PrizeType.STEAM_ITEM;
    }

    /**
     * Returns null when the fragment has no activity.
     */
    private View createWinDialogView(final TradeItem item) {
        View root = null;

        if (getActivity() != null) {
            root = getActivity().getLayoutInflater().inflate(R.layout.play_fragment_dialog, null);
            TextView itemName = (TextView) root.findViewById(R.id.item_name);
            itemName.setText(item.getName());
            TextView expiresAt = (TextView) root.findViewById(R.id.expires_at);
            final DateTime itemExpiresAt = item.getExpiresDate();

            // Prizes without an expiry date hide the expiry line.
            if (itemExpiresAt == null) {
                expiresAt.setVisibility(View.GONE);
            } else {
                expiresAt.setText(formatExpiry(itemExpiresAt));
            }

            ImageView icon = (ImageView) root.findViewById(R.id.icon);
            String iconUrl = item.getIconUrl();

            // Icon URLs starting with "$" name bundled drawables rather than network images; these
            // are capped at 80 dp wide, converted to pixels by screen density. Only "$coins" has a
            // drawable, so any other "$" name sets no image.
            if (iconUrl.startsWith("$")) {
                final DisplayMetrics dm = root.getContext().getResources().getDisplayMetrics();
                icon.setAdjustViewBounds(true);
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                icon.setMaxWidth(Math.round(80 * dm.density));

                switch (iconUrl) {
                    case "$coins":
                        icon.setImageResource(R.drawable.ic_coins);
                        break;
                }
            } else {
                Picasso.with(root.getContext())
                        .load(iconUrl)
                        .into(icon);
            }

            // The puzzle block is made visible only for prizes that carry a piece.
            if (item.hasPuzzlePiece()) {
                ViewGroup pieceBlock = (ViewGroup) root.findViewById(R.id.puzzle_piece_block);
                PuzzlePieceView piece = (PuzzlePieceView) root.findViewById(R.id.puzzle_piece_view);
                piece.setPiece(item.getPuzzlePiece());
                pieceBlock.setVisibility(View.VISIBLE);
            }
        }

        return root;
    }

    private String formatExpiry(final DateTime itemExpiresAt) {
        // The period counts only hours, minutes and seconds, so days roll into hours: 1 day 3
        // hours 20 minutes prints as "27 h 20 m".
        final Period itemLife = new Period(
                DateTime.now(),
                itemExpiresAt,
                PeriodType.forFields(new DurationFieldType[]{DurationFieldType.hours(), DurationFieldType.minutes(), DurationFieldType.seconds()}));

        return getString(R.string.inv_item_expires_at, durationFormatter.print(itemLife));
    }

    private String formatCoins(final float price) {
        // "#.##" keeps at most two decimals and drops trailing zeros. The plural form uses the
        // truncated integer, so 1.5 prints "1.5" with the quantity-1 form and 2.0 prints "2" with
        // the quantity-2 form.
        final String coins = new DecimalFormat("#.##").format(price);

        return getResources().getQuantityString(R.plurals.coins_template_unformatted, (int) price, coins);
    }

    /**
     * As a side effect, shows the insufficient-funds dialog whenever it returns false; a missing
     * current user counts as not enough coins.
     */
    private boolean hasEnoughCoins(final float price) {
        final CurrentUser u = App.getInstance().getAccountManager().getCurrentUser();
        final boolean res = u != null && u.getBalance() >= price;

        if (!res) {
            showInsufficientFunds();
        }

        return res;
    }

    /**
     * With no case loaded, it passes only when a current user exists, and no dialog appears.
     * Otherwise the price checked includes boost when boost is active.
     */
    private boolean canAffordSpin() {
        final CaseInfo ci = getPlayViewModel().getCase();

        return ci == null
                ? App.getInstance().getAccountManager().getCurrentUser() != null
                : hasEnoughCoins(ci.getPrice(isBoostActive()));
    }

    /**
     * The OK button leads to the offer wall. Any exception from building or showing the dialog is
     * caught and ignored.
     */
    private void showInsufficientFunds() {
        if (getContext() != null) {
            try {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.insufficient_funds_title)
                        .setMessage(R.string.insufficient_funds_text)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                                MainActivity activity = getMainActivity();

                                if (activity != null) {
                                    activity.showOfferWall();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialogInterface, final int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } catch (final Exception e) {
            }
        }
    }

    /**
     * A missing case leaves the price null, and the play button falls back to its plain label. In
     * first play the price also goes to MainActivity.showBalance, null included.
     */
    private void showCaseInfo(final CaseInfo caseInfo) {
        Float price = null;

        if (caseInfo != null) {
            price = caseInfo.getPrice(isBoostActive());
        }

        setPlayButtonPrice(price);

        if (firstPlay) {

            MainActivity activity = getMainActivity();

            if (activity != null) {
                activity.showBalance(price);
            }
        }
    }

    /**
     * Text and colour follow the effective boost state. The toggle is enabled only while
     * canToggleBoost holds, so it locks during spins and loads.
     */
    private void refreshBoostBlock() {
        if (mBoostBlock != null) {
            if (!isBoostAvailable()) {
                mBoostBlock.setVisibility(View.GONE);
            } else {
                // ci is non-null here because isBoostAvailable already checked it.
                final CaseInfo ci = getPlayViewModel().getCase();
                final String boostText = isBoostActive()
                        ? ci.getBoostInfo().getActiveMessage()
                        : ci.getBoostInfo().getInactiveMessage();
                final int colorResId = isBoostActive() ? R.color.boost_on : R.color.boost_off;
                mBoostBtnDesc.setText(boostText);
                mBoostBtnDesc.setTextColor(getResources().getColor(colorResId));

                if (mBoostBtn != null) {
                    mBoostBtn.setEnabled(canToggleBoost());
                }

                mBoostBlock.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the same conditions as the play button, except that a current user is always required
     * and the case's boost must be enabled.
     */
    private boolean canToggleBoost() {
        final CurrentUser u = App.getInstance().getAccountManager().getCurrentUser();

        return getPlayViewModel().getCase() != null &&
                !isSpinInProgress() &&
                !loadingCaseItems &&
                u != null &&
                getPlayViewModel().getCase().getBoostInfo().isEnabled();
    }

    private void showCaseItemsError(final ApiException e) {
        // A null exception writes an empty message; the success path passes null.
        if (mRefeshCaseItemsError != null && getContext() != null) {
            final String error = e == null ? "" : ErrorFormatter.format(e, getContext());
            mRefeshCaseItemsError.setText(error);
        }
    }

    /**
     * Reads "boost_enabled" from the private "play_fragment" preferences; the default is off, and
     * it is also off when detached, since getPrefs then returns null.
     */
    private boolean isBoostEnabledPref() {
        final SharedPreferences prefs = getPrefs();

        return prefs != null && prefs.getBoolean("boost_enabled", false);
    }

    private void saveBoostEnabled(final boolean enabled) {
        final SharedPreferences prefs = getPrefs();

        // When detached there are no preferences, so the choice is not saved.
        if (prefs != null) {
            prefs.edit()
                    .putBoolean("boost_enabled", enabled)
                    .apply();
        }
    }

    private SharedPreferences getPrefs() {
        final Context context = getContext();
        return context == null ? null : context.getSharedPreferences("play_fragment", Context.MODE_PRIVATE);
    }

    private void setPlayButtonPrice(final Float price) {
        if (mPlayBtn != null && getContext() != null) {
            if (price != null) {
                mPlayBtn.setText(getString(R.string.play_btn_template, formatCoins(price)));
            } else {
                mPlayBtn.setText(R.string.play_btn);
            }
        }
    }

    /**
     * Enabled only when a case is loaded, no spin is running, no load is pending, and either a
     * current user exists or this is the first play.
     */
    private void refreshPlayButton() {
        if (mPlayBtn != null) {
            final CurrentUser u = App.getInstance().getAccountManager().getCurrentUser();
            mPlayBtn.setEnabled(getPlayViewModel().getCase() != null &&
                    !isSpinInProgress() &&
                    !loadingCaseItems &&
                    (u != null || firstPlay));
        }
    }

    /**
     * Runs after ButterKnife binding, so mBoostBtn is already set.
     */
    private void restoreBoostToggle() {
        mBoostBtn.setChecked(isBoostEnabledPref());
    }

    private void refreshCaseProgress() {
        if (mCaseProgress != null) {
            if (loadingCaseItems) {
                mCaseProgress.setVisibility(View.VISIBLE);
            } else {
                mCaseProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The static case image and the roulette card swap places: the roulette shows only while a
     * spin is in progress.
     */
    private void refreshRouletteVisibility() {
        if (mRouletteCaseHolder != null) {
            mRouletteCaseHolder.setVisibility(isSpinInProgress() ? View.GONE : View.VISIBLE);
        }
        if (mRouletteHolder != null) {
            mRouletteHolder.setVisibility(isSpinInProgress() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The retry block appears only after loading has finished and the grid is empty, for example
     * after a failed load.
     */
    private void refreshCaseItemsBlock() {
        if (mRefeshCaseItemsBlock != null) {
            final boolean show = !loadingCaseItems && caseItemsAdapter.getCount() == 0;
            mRefeshCaseItemsBlock.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void refreshAllControls() {
        refreshPlayButton();
        refreshCaseProgress();
        refreshCaseItemsBlock();
        refreshBoostBlock();
    }

    private void setLoadingCaseItems(final boolean loadingCaseItems) {
        // The flag is written before the refresh calls, so every control sees the new value.
        this.loadingCaseItems = loadingCaseItems;
        refreshAllControls();
    }

    private void reloadCaseItems() {
        // Setting the flag before load means a result reported straight away clears it, instead of
        // being overwritten by true.
        setLoadingCaseItems(true);
        getPlayViewModel().load();
    }

    /**
     * A spin runs from the play click until the roulette comes to rest.
     */
    private boolean isSpinInProgress() {
        return awaitingSpinResult || scrollListener != null;
    }

    private static ItemApi getSpinService() {
        return App.getInstance().getItemApi();
    }

    /**
     * Returns the shared CaseSelector instance, so case data and the listeners registered on it
     * outlive this fragment's view.
     */
    private static CaseSelector getPlayViewModel() {
        return CaseSelector.getInstance();
    }

    private void scrollRouletteToEnd() {
        if (mRoulette != null) {
            // Targets the adapter's item count, the far end of the roulette, which keeps it moving
            // while the result is pending.
            mRoulette.smoothScrollToPosition(rouletteAdapter.getItemCount());
        }
    }

    /**
     * With keepScrolling true, the roulette glides 15 positions past the last fully visible item;
     * with false it stops at once. The only caller, the spin error path, passes true.
     */
    private void scrollRouletteAfterSpin(final boolean keepScrolling) {
        final RouletteLayoutManager lm = getRouletteLayoutManager();

        if (lm != null) {
            if (keepScrolling) {
                final int lastVisible = lm.findLastCompletelyVisibleItemPosition();
                mRoulette.smoothScrollToPosition(lastVisible + 15);
            } else {
                mRoulette.stopScroll();
            }
        }
    }

    /**
     * Returns null while mRoulette is unbound; callers then skip the scroll work.
     */
    private RouletteLayoutManager getRouletteLayoutManager() {
        return mRoulette != null ?
                Utils.castIfInstance(RouletteLayoutManager.class, mRoulette.getLayoutManager())
                : null;
    }
}
