package com.milevex.share.model.account;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.model.referral.ReferralInfo;
import com.milevex.share.callback.Callback;

import java.util.List;

/**
 * Account operations. Results arrive through the Callback rather than as return values.
 */
public interface UserApi {
    void logout();

    CurrentUser getCurrentUser();

    void setVideoType(boolean isVideo, Callback<Object> callback);

    void loginWithToken(String token, Callback<CurrentUser> callback);

    /**
     * Page comes before perPage here. The endpoint below this takes limit before offset.
     */
    void getTransactions(int page, int perPage, Callback<List<Transaction>> callback);

    void getCurrentBalance(Callback<Float> callback);

    void getTotalIncome(Callback<Float> callback);

    void sendFeedback(String feedback, String email, String category, Callback callback);

    void initialize(ImbaApi container);

    void activateReferral(String code, Callback<Object> callback);

    void getReferralInfo(Callback<ReferralInfo> callback);

}
