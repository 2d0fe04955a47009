/*
 * Declares each backend HTTP call for Retrofit, with paths relative to the client's base URL.
 * Form-encoded POSTs send @Field values as a form body and GETs send @Query values in the URL;
 * Retrofit omits a parameter whose value is null. Calls typed Call<Object> are used where the
 * caller reads no typed body. The interface is package-private, so code outside this package
 * reaches it through BaseApiClient.
 */
package com.milevex.share.network.api;

import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.model.account.Transaction;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.AcceptTimeInfo;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.TradeItem;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.trade.post.Post;
import com.milevex.share.model.referral.ReferralInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

interface ApiEndpoints {
    @FormUrlEncoded
    @POST("users/fb_login")
    Call<CurrentUser> fbLogin(@Field("fbToken") String fbToken,
                             @Field("fbId") String fbId,
                             @Field("email") String email,
                             @Field("external_identifier") String identifier,
                             @Field("external_identifier_type") String identifierType,
                             @Field("device_fingerprint") String deviceFingerprint);

    @POST("users/logout")
    Call<Object> logout();

    @FormUrlEncoded
    @POST("users/send_feedback")
    Call<Object> sendFeedback(@Field("title") String title,
                             @Field("body") String body,
                             @Field("email") String email,
                             @Field("data") String data);

    @FormUrlEncoded
    @POST("cases/open_first")
    Call<TradeItem> openFirstCase(@Field("external_identifier") String identifier,
                                 @Field("external_identifier_type") String identifierType);

    @FormUrlEncoded
    @POST("users/set_trade_url")
    Call<CurrentUser> setTradeUrl(@Field("trade_url") String tradeUrl);

    @FormUrlEncoded
    @POST("cases/open")
    Call<TradeItem> openCase(@Field("boosted") boolean boosted);

    @GET("cases/show")
    Call<CaseInfo> showCase();

    @GET("cases/show_first")
    Call<CaseInfo> showFirstCase(@Query("external_identifier") String identifier,
                                @Query("external_identifier_type") String identifierType);

    @GET("prizes")
    Call<List<Item>> getPrizes(@Query("limit") Integer limit,
                              @Query("offset") Integer offset,
                              @Query("show_expired") boolean showExpired);

    @FormUrlEncoded
    @POST("prizes/trade")
    Call<AcceptTimeInfo> tradePrizes(@Field("prize_ids[]") List<Integer> prizeIds);

    /**
     * prizeId fills the {prizeId} segment, e.g. 12 gives prizes/12/retry.
     */
    @POST("prizes/{prizeId}/retry")
    Call<AcceptTimeInfo> retryPrize(@Path("prizeId") int prizeId);

    @GET("user_transactions")
    Call<List<Transaction>> getTransactions(@Query("limit") Integer limit,
                                           @Query("offset") Integer offset);

    @GET("referrals")
    Call<ReferralInfo> getReferralInfo();

    /**
     * Fetched by POST although it sends no form data.
     */
    @POST("puzzles/list")
    Call<List<PieceSet>> getPuzzles();

    @FormUrlEncoded
    @POST("activate_referral_code")
    Call<Object> activateReferralCode(@Field("code") String code);

    @FormUrlEncoded
    @POST("users/offerwall_impression")
    Call<Object> recordOfferwallImpression(@Field("is_video") boolean isVideo);

    @GET("blog_posts")
    Call<List<Post>> getBlogPosts(@Query("limit") Integer limit,
                                 @Query("offset") Integer offset);

    /**
     * feedId fills the {feedId} segment; the reply is the updated post.
     */
    @POST("blog_posts/{feedId}/like")
    Call<Post> likeBlogPost(@Path("feedId") int feedId);

    @POST("blog_posts/{feedId}/dislike")
    Call<Post> dislikeBlogPost(@Path("feedId") int feedId);

    /**
     * Also a POST with no form data; the reply is the full user.
     */
    @POST("users/user_info")
    Call<CurrentUser> getCurrentUser();
}
