/*
 * Abstract base for prizes read by Gson, with TradeGson choosing the subclass from the type field.
 * Dates and statuses are kept as raw strings and parsed on each getter call. The status setters
 * write back lower-case enum names that the parsers accept again.
 */
package com.milevex.share.trade.item;

import com.milevex.share.trade.TradeGson;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public abstract class Item {

    @SerializedName("id")
    protected Integer id;

    @SerializedName("price")
    protected float price;

    @SerializedName("name")
    protected String name;

    @SerializedName("icon_url")
    protected String iconUrl;

    @SerializedName("created_at")
    protected String createdAt;

    @SerializedName("order_status")
    protected String orderStatus;

    @SerializedName("status")
    protected String status;

    @SerializedName("expires_at")
    protected String expiresAt;

    @SerializedName("updated_at")
    protected String updatedAt;

    public int getId() {
        // A missing id is reported as -1 rather than null.
        return id != null ? id : -1;
    }

    public float getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * The requested size is ignored here; SteamItem overrides this to add a size suffix, and
     * IconlessItem returns null.
     */
    public String getSizedIconUrl(final int width, final int height) {
        return getIconUrl();
    }

    public DateTime getCreatedDate() {
        return TradeGson.parseDateTime(createdAt);
    }

    public DateTime getExpiresDate() {
        return TradeGson.parseDateTime(expiresAt);
    }

    public DateTime getUpdatedDate() {
        return TradeGson.parseDateTime(updatedAt);
    }

    public OrderStatus getOrderStatus() {
        return OrderStatus.parse(orderStatus);
    }

    public void setOrderStatus(final OrderStatus value) {
        // Stores BOT_CANCELLED as "bot_cancelled", which OrderStatus.parse reads back as the same
        // constant.
        this.orderStatus = value != null ? value.toString().toLowerCase() : null;
    }

    public CaseStatus getStatus() {
        return CaseStatus.parse(status);
    }

    public void setStatus(final CaseStatus value) {
        this.status = value != null ? value.toString().toLowerCase() : null;
    }
}
