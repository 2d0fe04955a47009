/*
 * Turns ads into views: a caller checks isEnabled, has the adapter create an empty view, then
 * binds each ad into it. Results go to a Listener, which declares no methods.
 */
package com.milevex.ads.adapter;

import android.content.Context;
import android.view.View;

/**
 * Loads ads of type TAdType and shows them in views of type TAdView.
 */
public interface AdAdapter<TAdType, TAdView extends View> {

    boolean isEnabled();

    void setListener(Listener<TAdType> listener);

    TAdView createView(Context context);

    void bind(TAdType ad, TAdView view);

    /**
     * Marks the object an adapter reports its ads of type TAdType to.
     */
    interface Listener<TAdType> {
    }
}
