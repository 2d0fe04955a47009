/*
 * Trade order states parsed from server strings: null stays null, and unrecognised values map to
 * UNKNOWN, a constant separate from UNKNOWN_ERROR.
 */
package com.milevex.share.trade.item;

import java.util.Locale;

public enum OrderStatus {
    WAITING_PROCESSING,
    SENDED,
    ACCEPTED,
    USER_DECLINED,
    BOT_CANCELLED,
    INVALID,
    COUNTERED,
    EXPIRED,
    INVALID_ITEMS,
    NEEDS_CONFIRMATION,
    CANCELLED_BY_SECOND_FACTOR,
    IN_ESCROW,
    UNKNOWN,
    RESERVED,
    PROCESSING,
    INVALID_TRADE_URL,
    UNKNOWN_ERROR,
    PRIVATE_INVENTORY,
    NOT_AVAILABLE_TO_TRADE,
    STEAM_UNREACHABLE;

    public static OrderStatus parse(final String status) {
        OrderStatus result;
        if (status == null) {
            result = null;
        } else {
            try {
                String stringValue = status;

                // Map the single-l "canceled" spellings onto the enum names
                if (stringValue.toLowerCase().equals("bot_canceled")) {
                    // The check ignores case, so "BOT_CANCELED" also becomes "bot_cancelled" and
                    // then BOT_CANCELLED.
                    stringValue = "bot_cancelled";
                }

                if (stringValue.toLowerCase().equals("canceled_by_second_factor")) {
                    stringValue = "cancelled_by_second_factor";
                }

                // Constant names are the accepted strings, so renaming one changes what parses and
                // what Item.setOrderStatus stores.
                result = OrderStatus.valueOf(stringValue.toUpperCase(Locale.US));
            } catch (final IllegalArgumentException e) {
                result = UNKNOWN;
            }
        }
        return result;
    }
}
