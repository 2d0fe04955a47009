package com.milevex.share.trade.item;

/**
 * Coin prize; it has no sized icon URL (null, which Picasso takes as no image).
 */
public class IconlessItem extends Item {
    @Override
    public String getSizedIconUrl(final int width, final int height) {
        return null;
    }
}
