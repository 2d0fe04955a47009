/*
 * Connects a PlayFragment to its inflated layout. The constructor looks up each required view by
 * id through the Finder, casts it to the type of the fragment field and wires click listeners that
 * forward to the fragment's handler methods. Six clickable views are kept here so unbind can
 * detach their listeners; unbind then clears the fragment's view fields and this binding's own
 * references. The constructor needs the layout to exist already, and unbind may run only once per
 * binding, since a second call throws.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.sunwell.studio.realcases.R;

public class PlayFragmentBinding<T extends PlayFragment> implements Unbinder {
	/**
	 * Set to null by unbind, which is how a repeated unbind is detected.
	 */
	protected T target;

	/**
	 * Views that received click listeners, kept so unbind can detach them after the fragment's
	 * fields are cleared.
	 */
	private View playBtnView;
	private View boostBlockView;
	private View boostBtnView;
	private View earnCoinsBtnView;
	private View earnCoinsVideoBtnView;
	private View refreshCaseItemsBtnView;

	public PlayFragmentBinding(final T target, Finder finder, Object source) {
		this.target = target;

		// Each required lookup throws if the id is absent from the source, and the description
		// string names the field or method in that error.
		target.mRouletteCaseHolder =
				finder.findRequiredViewAsType(source, R.id.roulette_case_holder, "field 'mRouletteCaseHolder'", FrameLayout.class);
		target.mRouletteHolder =
				finder.findRequiredViewAsType(source, R.id.roulette_holder, "field 'mRouletteHolder'", CardView.class);
		target.mRoulette =
				finder.findRequiredViewAsType(source, R.id.roulette_view, "field 'mRoulette'", RecyclerView.class);
		// Looked up once as a plain View so the same object is both cast for the fragment field
		// and kept for listener removal.
		View button =
				finder.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onPlayBtnClick'");
		target.mPlayBtn =
				finder.castView(button, R.id.play_btn, "field 'mPlayBtn'", Button.class);
		this.playBtnView = button;
		// ButterKnife's debouncing listener drops repeat clicks that arrive before the main thread
		// has processed the first one.
		button.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onPlayBtnClick();
			}
		});

		View layout =
				finder.findRequiredView(source, R.id.boost_block, "field 'mBoostBlock' and method 'onBoostBlockClick'");
		target.mBoostBlock =
				finder.castView(layout, R.id.boost_block, "field 'mBoostBlock'", ViewGroup.class);
		this.boostBlockView = layout;
		layout.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBoostBlockClick();
			}
		});

		View toggleButton =
				finder.findRequiredView(source, R.id.boost_btn, "field 'mBoostBtn' and method 'onBoostBtnClick'");
		target.mBoostBtn =
				finder.castView(toggleButton, R.id.boost_btn, "field 'mBoostBtn'", ToggleButton.class);
		this.boostBtnView = toggleButton;
		toggleButton.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBoostBtnClick();
			}
		});

		target.mBoostBtnDesc = finder.findRequiredViewAsType(source, R.id.boost_btn_desc, "field 'mBoostBtnDesc'", TextView.class);
		target.mCaseItemsGrid = finder.findRequiredViewAsType(source, R.id.case_grid_view, "field 'mCaseItemsGrid'", GridView.class);
		target.mRightBtnContainer = finder.findRequiredViewAsType(source, R.id.right_btn_container, "field 'mRightBtnContainer'", ViewGroup.class);
		target.mCaseProgress = finder.findRequiredView(source, R.id.case_progress_bar, "field 'mCaseProgress'");
		target.mRefeshCaseItemsError = finder.findRequiredViewAsType(source, R.id.refresh_caseitems_grid_error, "field 'mRefeshCaseItemsError'", TextView.class);
		target.mRefeshCaseItemsBlock = finder.findRequiredViewAsType(source, R.id.refresh_caseitems_grid_block, "field 'mRefeshCaseItemsBlock'", ViewGroup.class);

		// These three views only carry click handlers; the fragment has no field for them, so only
		// this binding references them.
		this.earnCoinsBtnView = finder.findRequiredView(source, R.id.earn_coins_btn, "method 'onEarnCoinsBtnClick'");
		this.earnCoinsBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onEarnCoinsBtnClick();
			}
		});

		this.earnCoinsVideoBtnView = finder.findRequiredView(source, R.id.earn_coins_video_btn, "method 'onEarnCoinsVideoBtnClick'");
		this.earnCoinsVideoBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onEarnCoinsVideoBtnClick();
			}
		});

		this.refreshCaseItemsBtnView = finder.findRequiredView(source, R.id.refresh_caseitems_grid_btn, "method 'onRefreshCaseItemsGridBtnClick'");
		this.refreshCaseItemsBtnView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onRefreshCaseItemsGridBtnClick();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind fails fast instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.mRouletteCaseHolder = null;
		target.mRouletteHolder = null;
		target.mRoulette = null;
		target.mPlayBtn = null;
		target.mBoostBlock = null;
		target.mBoostBtn = null;
		target.mBoostBtnDesc = null;
		target.mCaseItemsGrid = null;
		target.mRightBtnContainer = null;
		target.mCaseProgress = null;
		target.mRefeshCaseItemsError = null;
		target.mRefeshCaseItemsBlock = null;
		// Each anonymous listener captures target, so detaching them keeps a view that outlives
		// the fragment from holding the fragment reachable.
		this.playBtnView.setOnClickListener(null);
		this.boostBlockView.setOnClickListener(null);
		this.boostBtnView.setOnClickListener(null);
		this.earnCoinsBtnView.setOnClickListener(null);
		this.earnCoinsVideoBtnView.setOnClickListener(null);
		this.refreshCaseItemsBtnView.setOnClickListener(null);
		this.playBtnView = null;
		this.boostBlockView = null;
		this.boostBtnView = null;
		this.earnCoinsBtnView = null;
		this.earnCoinsVideoBtnView = null;
		this.refreshCaseItemsBtnView = null;

		this.target = null;
	}
}
