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

import f.b_2;
import f.b.c_2;
import f.b.e_2;
import f.b.f_2;
import f.b.o;
import f.b.s;
import f.b.t;

import java.util.List;

/**
 * Paths are relative to the client's base URL. Form-encoded calls send fields in the body. The
 * others use query or path parameters.
 */
interface ApiEndpoints {
    /**
     * The client replaces null fbToken, fbId and email with an empty string. The identifier fields
     * may be null.
     */
    @e_2
    @o(a = "users/fb_login")
    b_2<CurrentUser> fbLogin(@c_2(a = "fbToken") String fbToken,
                             @c_2(a = "fbId") String fbId,
                             @c_2(a = "email") String email,
                             @c_2(a = "external_identifier") String identifier,
                             @c_2(a = "external_identifier_type") String identifierType,
                             @c_2(a = "device_fingerprint") String deviceFinger);

    @o(a = "users/logout")
    b_2<Object> logout();

    @e_2
    @o(a = "users/send_feedback")
    b_2<Object> sendFeedback(@c_2(a = "title") String title,
                             @c_2(a = "body") String body,
                             @c_2(a = "email") String email,
                             @c_2(a = "data") String data);

    @e_2
    @o(a = "cases/open_first")
    b_2<TradeItem> openFirstCase(@c_2(a = "external_identifier") String identifier,
                                 @c_2(a = "external_identifier_type") String identifierType);

    @e_2
    @o(a = "users/set_trade_url")
    b_2<CurrentUser> setTradeUrl(@c_2(a = "trade_url") String tradeUrl);

    @e_2
    @o(a = "cases/open")
    b_2<TradeItem> openCase(@c_2(a = "boosted") boolean boosted);

    @f_2(a = "cases/show")
    b_2<CaseInfo> showCase();

    @f_2(a = "cases/show_first")
    b_2<CaseInfo> showFirstCase(@t(a = "external_identifier") String identifier,
                                @t(a = "external_identifier_type") String identifierType);

    /**
     * Limit and offset are boxed, so passing null leaves them out of the query.
     */
    @f_2(a = "prizes")
    b_2<List<Item>> getPrizes(@t(a = "limit") Integer limit,
                              @t(a = "offset") Integer offset,
                              @t(a = "show_expired") boolean showExpired);

    /**
     * Each id is sent as a repeated prize_ids[] field.
     */
    @e_2
    @o(a = "prizes/trade")
    b_2<AcceptTimeInfo> tradePrizes(@c_2(a = "prize_ids[]") List<Integer> prizeIds);

    @o(a = "prizes/{prizeId}/retry")
    b_2<AcceptTimeInfo> retryPrize(@s(a = "prizeId") int prizeId);

    @f_2(a = "user_transactions")
    b_2<List<Transaction>> getTransactions(@t(a = "limit") Integer limit,
                                           @t(a = "offset") Integer offset);

    @f_2(a = "referrals")
    b_2<ReferralInfo> getReferralInfo();

    /**
     * Uses POST even though it only reads, so it is not cacheable as a GET.
     */
    @o(a = "puzzles/list")
    b_2<List<PieceSet>> getPuzzles();

    @e_2
    @o(a = "activate_referral_code")
    b_2<Object> activateReferralCode(@c_2(a = "code") String code);

    @e_2
    @o(a = "users/offerwall_impression")
    b_2<Object> recordOfferwallImpression(@c_2(a = "is_video") boolean isVideo);

    @f_2(a = "blog_posts")
    b_2<List<Post>> getBlogPosts(@t(a = "limit") Integer limit,
                                 @t(a = "offset") Integer offset);

    @o(a = "blog_posts/{feedId}/like")
    b_2<Post> likeBlogPost(@s(a = "feedId") int feedId);

    @o(a = "blog_posts/{feedId}/dislike")
    b_2<Post> dislikeBlogPost(@s(a = "feedId") int feedId);

    /**
     * Also a POST that returns the user record, not a GET.
     */
    @o(a = "users/user_info")
    b_2<CurrentUser> getCurrentUser();
}
