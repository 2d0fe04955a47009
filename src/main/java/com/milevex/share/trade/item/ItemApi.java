/*
 * Asynchronous prize and case operations, each reporting its result through a Callback;
 * ItemApiImpl sends them through the context's network client.
 */
package com.milevex.share.trade.item;

import com.milevex.share.api.ApiContext;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.callback.Callback;

import java.util.List;

public interface ItemApi {
    void setClient(final ApiContext client);

    void loadItems(final int limit, final int offset, final Callback<List<Item>> callback);

    void sendItems(final List<SteamItem> items, final Callback<AcceptTimeInfo> callback);

    void sendItem(final SteamItem item, final Callback<AcceptTimeInfo> callback);

    /**
     * ItemApiImpl passes boosted on to the case-opening request and ignores it when there is no
     * current user.
     */
    void loadTradeItem(boolean boosted, final Callback<TradeItem> callback);

    void loadCaseInfo(Callback<CaseInfo> caseInfoCallback);

    void loadPuzzles(Callback<List<PieceSet>> callback);
}
