/*
 * Lays the roulette out as a horizontal list and replaces smooth scrolling, so every
 * smoothScrollToPosition call from PlayFragment's spin code runs through a
 * ConfigurableSmoothScroller. That scroller uses equal start and end speeds and the SNAP_TO_CENTER
 * mode.
 */
package com.milevex.imbacase.ui.fragments.play;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.milevex.imbacase.ui.scroll.ConfigurableSmoothScroller;

public class RouletteLayoutManager extends LinearLayoutManager {

    /**
     * This four-argument signature is the one RecyclerView uses when a layout manager is named in
     * XML; the orientation is forced to horizontal after the XML attributes are applied.
     */
    public RouletteLayoutManager(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyleAttr,
                                 final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state,
                                       final int position) {
        startSmoothScroll(createScroller(position, recyclerView.getContext()));
    }

    /**
     * Builds a new scroller for each call, fully configured before the target position is set.
     */
    private static RecyclerView.SmoothScroller createScroller(final int position, final Context context) {
        final RecyclerView.SmoothScroller scroller = new ConfigurableSmoothScroller(context)
                .setStartSpeed(200f)
                .setEndSpeed(200f)
                .setScrollMode(ConfigurableSmoothScroller.SNAP_TO_CENTER);

        scroller.setTargetPosition(position);

        return scroller;
    }
}
