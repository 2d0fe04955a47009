/*
 * Adds nothing to AdFactory; it names the factory that supplies placements of type T.
 */
package com.milevex.ads.provider;

import com.milevex.ads.factory.AdFactory;
import com.milevex.ads.offers.OfferWall;

public interface PlacementProvider<T extends OfferWall> extends AdFactory<T> {
}
