package com.milevex.share.model.account;

import com.milevex.share.trade.TradeGson;
import com.google.a.a.c_2;

import java.util.UUID;

public class Transaction {
    @c_2(a = "id")
    private UUID id;

    @c_2(a = "created_at")
    private String createdAt;

    @c_2(a = "localized_comment")
    private String localizedComment;

    @c_2(a = "amount")
    private int amount;

    public UUID getId() {
        return id;
    }

    public String getLocalizedComment() {
        return localizedComment;
    }

    /**
     * Parsed again on every call and not cached.
     */
    public org.a.a.b_2 getCreatedAt() {
        return TradeGson.parseDateTime(createdAt);
    }

    /**
     * The amount is stored in hundredths, so 350 becomes 3.5.
     */
    public float getAmount() {
        return amount / 100.0f;
    }
}
