package com.milevex.share.trade.item;

/**
 * Coin prize; its sized icon URL is always empty.
 */
public class IconlessItem extends Item {
    @Override
    public String getSizedIconUrl(final int width, final int height) {
        return "";
    }
}
