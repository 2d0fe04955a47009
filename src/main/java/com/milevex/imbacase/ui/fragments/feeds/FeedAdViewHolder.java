/*
 * View holder for ad rows in the feed. bind takes the item's AdAdapter and binds the item's ad
 * into the row's first child view when the item has one; otherwise it sets a listener on the item.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.milevex.ads.adapter.AdAdapter;
import com.milevex.share.ui.paginatelist.PaginateViewHolder;

class FeedAdViewHolder<TAdType, TAdView extends View> extends PaginateViewHolder<FeedAdItem<TAdType, TAdView>> {

    private FeedAdItem<TAdType, TAdView> item;

    FeedAdViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bind(final FeedAdItem<TAdType, TAdView> item, final Context context) {
        this.item = item;
        final AdAdapter<TAdType, TAdView> adLoader = this.item.getAdLoader();
        // An item without a loader is rejected; FeedAdapter sets one on each ad item it creates.
        if (adLoader == null) {
            throw new IllegalArgumentException("adapter cant be null");
        }
        if (this.item.hasAd()) {
            adLoader.bind(this.item.getAd(), getAdView());
        } else {
            this.item.setAdListener(new AdAdapter.Listener<TAdType>() {

            });
        }
    }

    /**
     * Takes the container's first child, which FeedAdapter adds as the view made by the ad
     * reporter when it creates this holder.
     */
    private TAdView getAdView() {
        return (TAdView) ((ViewGroup) getItemView()).getChildAt(0);
    }
}
