package com.milevex.ads.placement;

import android.view.View;

import com.milevex.ads.adapter.AdAdapter;

/**
 * The ad adapter that fills the feed's ad slots.
 */
public interface Reporter extends AdAdapter<Object, View> {
}
