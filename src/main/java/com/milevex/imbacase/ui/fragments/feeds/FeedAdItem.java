/*
 * A Post subtype that fills an ad slot in the feed. It carries its own id and published date, so
 * the feed's sorting and identity checks treat it like a post. It also keeps the AdAdapter that
 * serves the slot, an ad and an ad listener.
 */
package com.milevex.imbacase.ui.fragments.feeds;

import android.view.View;

import com.milevex.ads.adapter.AdAdapter;
import com.milevex.share.trade.post.Post;

import org.joda.time.DateTime;

class FeedAdItem<TAdType, TAdView extends View> extends Post implements AdAdapter.Listener<TAdType> {

    private int id;
    private DateTime publishedDate;
    private TAdType ad;
    private AdAdapter.Listener<TAdType> adListener;
    private AdAdapter<TAdType, TAdView> adLoader;


    FeedAdItem(final DateTime date, final int id) {
        super();
        this.publishedDate = date;
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public DateTime getPublishedDate() {
        return publishedDate;
    }

    /**
     * Registers this item as the loader's listener, so loader must not be null; FeedAdapter calls
     * this right after creating each ad item.
     */
    void setAdLoader(AdAdapter<TAdType, TAdView> loader) {
        this.adLoader = loader;
        adLoader.setListener(this);
    }

    TAdType getAd() {
        return ad;
    }

    /**
     * FeedAdViewHolder uses this to decide whether to bind the ad now or set a listener instead.
     */
    boolean hasAd() {
        return ad != null;
    }

    void setAdListener(AdAdapter.Listener<TAdType> listener) {
        this.adListener = listener;
    }

    AdAdapter<TAdType, TAdView> getAdLoader() {
        return adLoader;
    }
}
