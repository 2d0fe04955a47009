/*
 * Holds one account transaction as Gson reads it from JSON, with the timestamp kept as text and
 * the amount as an integer count of hundredths.
 */
package com.milevex.share.model.account;

import com.milevex.share.trade.TradeGson;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import org.joda.time.DateTime;

public class Transaction {
    @SerializedName("id")
    private UUID id;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("localized_comment")
    private String localizedComment;

    @SerializedName("amount")
    private int amount;

    public UUID getId() {
        return id;
    }

    public String getLocalizedComment() {
        return localizedComment;
    }

    public DateTime getCreatedAt() {
        // Parses the stored text on every call; nothing is cached.
        return TradeGson.parseDateTime(createdAt);
    }

    public float getAmount() {
        // E.g. 250 gives 2.5.
        return amount / 100.0f;
    }
}
