package com.milevex.ads.placement;

/**
 * The placement type the app's provider hands out. It is an offers.OfferWall, so a provider of
 * these satisfies an AdFactory bound.
 */
public interface OfferWall extends com.milevex.ads.offers.OfferWall {
}
