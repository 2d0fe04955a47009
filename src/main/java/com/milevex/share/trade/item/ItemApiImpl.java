/*
 * Implements ItemApi by forwarding each call to the network client of the ApiContext given to
 * setClient, which must be called first. Opening or previewing a case branches on whether the user
 * API has a current user. With one, the regular requests run; without one, an advertising id is
 * fetched first and sent with the first-case requests. After a case is opened, the user's balance
 * is updated from the reply or the user is reloaded.
 */
package com.milevex.share.trade.item;

import com.milevex.share.api.ApiContext;
import com.milevex.share.deviceinfo.AdIdInfo;
import com.milevex.share.login.LoginManager;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.network.api.BaseApiClient;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.DelegatingCallback;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class ItemApiImpl implements ItemApi {

    private ApiContext client;

    @Override
    public void setClient(final ApiContext client) {
        // Later requests read the client at call time through getApi and getUserApi, so a replaced
        // context applies to the next request.
        this.client = client;
    }

    @Override
    public void loadItems(final int limit, final int offset, final Callback<List<Item>> callback) {
        getApi().getPrizes(limit, offset, callback);
    }

    @Override
    public void sendItems(final List<SteamItem> items, final Callback<AcceptTimeInfo> callback) {
        final List<Integer> ids = new ArrayList<>();
        // Ids are sent in list order; an item whose id is missing contributes -1 from Item.getId.
        for (final Item item : items) {
            ids.add(item.getId());
        }
        getApi().tradePrizes(ids, callback);
    }

    @Override
    public void sendItem(final SteamItem item, final Callback<AcceptTimeInfo> callback) {
        // A null item is rejected before any request is made.
        Preconditions.checkNotNull(item, "item");
        getApi().retryPrize(item.getId(), callback);
    }

    // Without a current user the first-case request is used instead
    @Override
    public void loadTradeItem(final boolean boosted, final Callback<TradeItem> callback) {
        if (getUserApi().getCurrentUser() != null) {
            // The wrapper forwards results to callback, and the overrides add the user update
            // afterwards. getUserApi is read again when the reply arrives. When the reply carries
            // a user, the success path requires that user API to be a LoginManager.
            getApi().openCase(boosted, new DelegatingCallback<TradeItem>(callback) {
                @Override
                public void onSuccess(final TradeItem item) {
                    // The caller is notified before the user is updated or refreshed.
                    super.onSuccess(item);
                    // A reply without a user has the user refreshed from the server.
                    if (item.getUser() != null) {
                        ((LoginManager) getUserApi()).updateBalance(item.getUser());
                    } else {
                        getUserApi().refreshUser();
                    }
                }

                @Override
                public void onError(final ApiException e) {
                    super.onError(e);

                    // Any error also has the user refreshed from the server.
                    getUserApi().refreshUser();
                }
            });
        } else {
            this.loadFirstTradeItem(callback);
        }
    }

    /**
     * Public, and it uses the first-case request whether or not a user exists. The ad-id provider
     * answers asynchronously. Its errors and cancellations go straight to callback, and only a
     * success sends openFirstCase with the id and the source's string form.
     */
    public void loadFirstTradeItem(final Callback<TradeItem> callback) {
        client.getAdIdProvider().requestAdIdInfo(new Callback<AdIdInfo>() {
            @Override
            public void onSuccess(final AdIdInfo adIdInfo) {
                getApi().openFirstCase(adIdInfo.getId(), adIdInfo.getSource().toString(), callback);
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void loadCaseInfo(final Callback<CaseInfo> callback) {
        if (getUserApi().getCurrentUser() != null) {
            // Same current-user branch as loadTradeItem, but previewing a case leaves the user
            // untouched.
            getApi().showCase(callback);
        } else {
            this.loadFirstCaseInfo(callback);
        }
    }

    public void loadFirstCaseInfo(final Callback<CaseInfo> callback) {
        // The same ad-id step as loadFirstTradeItem, used for the case preview.
        client.getAdIdProvider().requestAdIdInfo(new Callback<AdIdInfo>() {
            @Override
            public void onSuccess(final AdIdInfo adIdInfo) {
                // The CaseInfo result goes straight to callback with no user update.
                getApi().showFirstCase(adIdInfo.getId(), adIdInfo.getSource().toString(), callback);
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    @Override
    public void loadPuzzles(final Callback<List<PieceSet>> callback) {
        getApi().getPuzzles(callback);
    }

    private BaseApiClient getApi() {
        // Fetched from the context on each call rather than cached.
        return client.getNetworkApi();
    }

    private UserApi getUserApi() {
        return client.getUserApi();
    }
}
