/*
 * Item subtype for Steam skin prizes, adding reservation and failure checks on the order status
 * and sized icons for Steam community image URLs.
 */
package com.milevex.share.trade.item;

public class SteamItem extends Item {

    public boolean isReserved() {
        return getOrderStatus() == OrderStatus.RESERVED;
    }

    // Steam community icons accept a size suffix
    @Override
    public String getSizedIconUrl(final int width, final int height) {
        // The prefix test is case-sensitive and requires plain http. For width 96 and height 64 it
        // appends "/96x64"; any other URL is returned unchanged.
        if (iconUrl != null && iconUrl.startsWith("http://steamcommunity")) {
            return iconUrl + "/" + width + "x" + height;
        } else {
            return super.getSizedIconUrl(width, height);
        }
    }

    @Override
    public void setOrderStatus(final OrderStatus value) {
        this.orderStatus = value == null ? null : value.toString().toLowerCase();
    }

    public boolean isInvalid() {
        final OrderStatus status = getOrderStatus();
        // A null status, or WAITING_PROCESSING, SENDED, ACCEPTED, EXPIRED, NEEDS_CONFIRMATION,
        // IN_ESCROW, UNKNOWN, RESERVED or PROCESSING, gives false.
        return status == OrderStatus.INVALID_ITEMS
                || status == OrderStatus.INVALID
                || status == OrderStatus.USER_DECLINED
                || status == OrderStatus.CANCELLED_BY_SECOND_FACTOR
                || status == OrderStatus.COUNTERED
                || status == OrderStatus.INVALID_TRADE_URL
                || status == OrderStatus.UNKNOWN_ERROR
                || status == OrderStatus.PRIVATE_INVENTORY
                || status == OrderStatus.NOT_AVAILABLE_TO_TRADE
                || status == OrderStatus.STEAM_UNREACHABLE
                || status == OrderStatus.BOT_CANCELLED;
    }
}
