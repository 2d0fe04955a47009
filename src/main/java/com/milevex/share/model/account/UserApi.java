/*
 * Declares the account operations the app calls: refreshing and reading the current user, trade
 * URL and referral calls, paged transactions, feedback, offerwall impressions and balance
 * listeners. Results arrive through Callback objects, not return values.
 */
package com.milevex.share.model.account;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.model.referral.ReferralInfo;
import com.milevex.share.callback.Callback;

import java.util.List;

public interface UserApi {
    void refreshUser();

    CurrentUser getCurrentUser();

    void recordOfferwallImpression(boolean isVideo, Callback<Object> callback);

    void setTradeUrl(String tradeUrl, Callback<CurrentUser> callback);

    /**
     * Offset comes before limit here. The endpoint below this takes limit before offset.
     */
    void getTransactions(int offset, int limit, Callback<List<Transaction>> callback);

    void removeBalanceListener(Callback<Float> callback);

    void addBalanceListener(Callback<Float> callback);

    void sendFeedback(String title, String body, String email, Callback callback);

    void initialize(ImbaApi container);

    void activateReferral(String code, Callback<Object> callback);

    void getReferralInfo(Callback<ReferralInfo> callback);

}
