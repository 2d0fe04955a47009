/*
 * Rules of the shared library, run under Robolectric so a Context is available. They cover
 * TradeGson's class choice by type and provider and its time parsing, CurrentUser storage keyed by
 * id, parsing of status enums, case price and item order, failure mapping in
 * ApiException.fromThrowable, and field length checks. Inputs are JSON literals, so each expected
 * number can be traced from the text.
 */
package com.milevex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.milevex.share.exception.AuthException;
import com.milevex.share.exception.NetworkException;
import com.milevex.share.exception.type.MaintenanceException;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.trade.TradeGson;
import com.milevex.share.trade.boost.CaseInfo;
import com.milevex.share.trade.item.CaseStatus;
import com.milevex.share.trade.item.IconlessItem;
import com.milevex.share.trade.item.Item;
import com.milevex.share.trade.item.OrderStatus;
import com.milevex.share.trade.item.PrizeType;
import com.milevex.share.trade.item.SteamItem;
import com.milevex.share.trade.item.UnknownItem;
import com.milevex.share.trade.post.Post;
import com.milevex.share.trade.post.attachment.TextAttachment;
import com.milevex.share.trade.post.attachment.UnknownAttachment;
import com.milevex.share.trade.post.attachment.video.UnknownVideo;
import com.milevex.share.trade.post.attachment.video.YoutubeVideo;
import com.milevex.share.util.Utils;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own gson from
     * TradeGson.createGson.
     */
    private final Gson gson = TradeGson.createGson();

    @Test
    public void tradeGsonPicksClassesFromTypeAndProviderAndParsesTimes() {
        // The "type" key picks the class: ExpensiveSteamSkin gives SteamItem, Coins gives
        // IconlessItem, and any other value gives UnknownItem rather than an error.
        Item[] items = gson.fromJson("[{\"type\":\"Prize::ExpensiveSteamSkin\",\"created_at\":\"2026-12-16T10:30:00.000Z\"},"
                + "{\"type\":\"Prize::Coins\"},{\"type\":\"Prize::Other\"}]", Item[].class);
        assertTrue(items[0] instanceof SteamItem);
        assertTrue(items[1] instanceof IconlessItem);
        assertTrue(items[2] instanceof UnknownItem);
        // The hour is compared in UTC, so "10:30:00.000Z" gives 10 whatever zone getCreatedDate
        // returns.
        assertEquals(10, items[0].getCreatedDate().withZone(DateTimeZone.UTC).getHourOfDay());
        assertEquals(30, items[0].getCreatedDate().getMinuteOfHour());
        // An item with no created_at gets a null date.
        assertNull(items[1].getCreatedDate());

        // Videos are picked by provider: youtube keeps its id, while an unrecognised provider
        // gives UnknownVideo. "TEXT" in upper case still gives TextAttachment, and "poll" gives
        // UnknownAttachment.
        Post post = gson.fromJson("{\"attachments\":[{\"type\":\"video\",\"provider\":\"youtube\",\"id\":\"abc\"},"
                + "{\"type\":\"video\",\"provider\":\"vimeo\"},{\"type\":\"TEXT\",\"text\":\"hi\"},{\"type\":\"poll\"}]}", Post.class);
        assertEquals("abc", ((YoutubeVideo) post.getAttachments().get(0)).getId());
        assertTrue(post.getAttachments().get(1) instanceof UnknownVideo);
        assertTrue(post.getAttachments().get(2) instanceof TextAttachment);
        assertTrue(post.getAttachments().get(3) instanceof UnknownAttachment);
    }

    @Test
    public void currentUserRoundTripsPerUserId() {
        Context context = RuntimeEnvironment.getApplication();
        // user_balance is in cents: 1999 loads as 19.99 and 5 as 0.05.
        CurrentUser first = gson.fromJson("{\"id\":7,\"login\":\"a\",\"user_balance\":1999,\"trade_url\":\"t7\","
                + "\"auth_token\":\"tok\",\"video_type\":\"appodeal\"}", CurrentUser.class);
        CurrentUser second = gson.fromJson("{\"id\":8,\"login\":\"b\",\"user_balance\":5}", CurrentUser.class);
        // Both users are saved before loading, which shows storage is keyed by id: saving 8 does
        // not overwrite 7.
        first.save(context);
        second.save(context);

        CurrentUser loaded = CurrentUser.load("7", context);
        assertEquals("7", loaded.getId());
        assertEquals(19.99f, loaded.getBalance(), 0.0001f);
        assertEquals("t7", loaded.getTradeUrl());
        assertEquals("tok", loaded.getAccessToken());
        assertEquals("appodeal", loaded.getVideoType());
        assertEquals(0.05f, CurrentUser.load("8", context).getBalance(), 0.0001f);
        // An id that was never saved loads as null.
        assertNull(CurrentUser.load("9", context));
    }

    @Test
    public void statusesParseIncludingUnknownAndNull() {
        // OrderStatus matching ignores case, as "Canceled_By_Second_Factor" shows. Unrecognised
        // text gives UNKNOWN, but null gives null.
        assertEquals(OrderStatus.BOT_CANCELLED, OrderStatus.parse("bot_canceled"));
        assertEquals(OrderStatus.CANCELLED_BY_SECOND_FACTOR, OrderStatus.parse("Canceled_By_Second_Factor"));
        assertEquals(OrderStatus.UNKNOWN, OrderStatus.parse("lost"));
        assertNull(OrderStatus.parse(null));
        assertEquals(PrizeType.STEAM_ITEM, PrizeType.parse("CsGoSkin"));
        // PrizeType matching is case-sensitive: "prize::coins" is UNKNOWN. A null argument also
        // gives UNKNOWN, unlike OrderStatus, and toString output parses back to the same constant.
        assertEquals(PrizeType.UNKNOWN, PrizeType.parse("prize::coins"));
        assertEquals(PrizeType.UNKNOWN, PrizeType.parse(null));
        assertEquals(PrizeType.COINS_ITEM, PrizeType.parse(PrizeType.COINS_ITEM.toString()));
        assertEquals(CaseStatus.OPENED, CaseStatus.parse("opened"));
        assertEquals(CaseStatus.UNKNOWN, CaseStatus.parse("half_open"));
    }

    @Test
    public void casePriceAddsOnlyAnEnabledBoostAndSortPutsNullPricesFirst() {
        // Prices are in cents. open_case 500 gives 5.0, and the 150 boost adds 1.5 to give 6.5,
        // but only when the boost is enabled and asked for.
        CaseInfo boosted = gson.fromJson("{\"open_case\":500,\"boost_info\":{\"enabled\":true,\"price\":150},"
                + "\"items\":[{\"id\":1,\"price\":3.5},null,{\"id\":2},{\"id\":3,\"price\":1.25}]}", CaseInfo.class);
        assertEquals(5.0f, boosted.getPrice(false), 0.0001f);
        assertEquals(6.5f, boosted.getPrice(true), 0.0001f);
        CaseInfo disabled = gson.fromJson("{\"open_case\":500,\"boost_info\":{\"enabled\":false,\"price\":150}}", CaseInfo.class);
        assertEquals(5.0f, disabled.getPrice(true), 0.0001f);
        assertEquals(5.0f, gson.fromJson("{\"open_case\":500}", CaseInfo.class).getPrice(false), 0.0001f);
        // With no items key, the count is 0.
        assertEquals(0, disabled.getItemCount());

        // The null entry is dropped, so four entries count as 3.
        assertEquals(3, boosted.getItemCount());
        // Sorting is by price ascending with a missing price first: id 2 (none), then id 3 (1.25),
        // then id 1 (3.5).
        assertEquals(Integer.valueOf(2), boosted.getSortedItems().get(0).getId());
        assertEquals(Integer.valueOf(3), boosted.getSortedItems().get(1).getId());
        assertEquals(Integer.valueOf(1), boosted.getSortedItems().get(2).getId());
        assertEquals(Integer.valueOf(1), boosted.getFilteredItems().get(0).getId());
    }

    @Test
    public void fromThrowableMapsFailures() {
        Context context = RuntimeEnvironment.getApplication();
        // A timeout gives NetworkException. An unknown host gives MaintenanceException while a
        // network is active, and AuthException once the active network info is null. An
        // ApiException comes back as the same object; anything else is wrapped with the original
        // as its cause.
        assertTrue(ApiException.fromThrowable(new SocketTimeoutException(), context) instanceof NetworkException);
        assertTrue(ApiException.fromThrowable(new UnknownHostException(), context) instanceof MaintenanceException);
        ApiException own = new ApiException("x");
        assertSame(own, ApiException.fromThrowable(own, context));
        ApiException wrapped = ApiException.fromThrowable(new IllegalStateException("boom"), context);
        assertEquals(IllegalStateException.class, wrapped.getCause().getClass());
        // The form without a Context maps an unknown host to AuthException.
        assertTrue(ApiException.fromThrowable(new UnknownHostException()) instanceof AuthException);

        ShadowConnectivityManager connectivity = org.robolectric.Shadows.shadowOf(
                (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(null);
        assertTrue(ApiException.fromThrowable(new UnknownHostException(), context) instanceof AuthException);
    }

    @Test
    public void validateFieldLengthRefusesLongInput() {
        Context context = RuntimeEnvironment.getApplication();
        EditText field = new EditText(context);
        // Length is counted after trimming. "  abcd " trims to 4 characters, over 3, so it fails
        // and sets the error text. " abc " trims to 3 and passes, so the limit itself is allowed.
        field.setText("  abcd ");
        assertFalse(Utils.validateFieldLength(field, 3));
        assertEquals(String.format(context.getString(R.string.field_more_than_template), 3), field.getError().toString());
        field.setText(" abc ");
        assertTrue(Utils.validateFieldLength(field, 3));
    }
}
