/*
 * Turns API failures, offer wall failures and trade order states into user-facing text. API errors
 * are sorted by exception type first, so network, auth and maintenance failures always get fixed
 * strings. Other errors show the server's description when there is one, else a generic text.
 * Order states fall into a handful of shared labels returned as resource ids.
 */
package com.milevex.imbacase.util;

import android.content.Context;
import android.text.TextUtils;

import com.milevex.ads.error.OfferWallException;
import com.milevex.share.exception.AuthException;
import com.milevex.share.exception.NetworkException;
import com.milevex.share.exception.type.MaintenanceException;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.network.api.ApiError;
import com.milevex.share.trade.item.OrderStatus;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

/**
 * The texts users see for errors and order states.
 */
public class ErrorFormatter {

    /**
     * The server's description when it sent one, else a text for the kind of failure.
     */
    public static String format(ApiException error, Context context) {
        // The type checks come first, so these three kinds never show a server description even
        // when one was sent.
        if (error instanceof NetworkException) {
            return context.getString(R.string.error_network);
        } else if (error instanceof AuthException) {
            return context.getString(R.string.error_no_connection);
        } else if (error instanceof MaintenanceException) {
            return context.getString(R.string.error_maintenance);
        }
        // A null info and an empty description both fall through to the unknown text.
        ApiError info = Utils.getErrorInfo(error);
        if (info != null && !TextUtils.isEmpty(info.getErrorDescription())) {
            return info.getErrorDescription();
        }
        return context.getString(R.string.error_unknown);
    }

    public static String format(OfferWallException error, Context context) {
        // A null or empty message gives the generic offer wall text; any other message is shown as
        // is.
        return TextUtils.isEmpty(error.getMessage()) ? context.getString(R.string.error_offerwall) : error.getMessage();
    }

    public static int getStatusTextRes(OrderStatus status) {
        // A null status throws NullPointerException, as any switch on a null enum does.
        switch (status) {
            case RESERVED:
                return R.string.status_reserved;
            // Queued and in-progress orders share one label.
            case WAITING_PROCESSING:
            case PROCESSING:
                return R.string.status_processing;
            case SENDED:
            case NEEDS_CONFIRMATION:
            case IN_ESCROW:
                return R.string.status_sent;
            case ACCEPTED:
                return R.string.status_accepted;
            case EXPIRED:
                return R.string.status_expired;
            case INVALID_TRADE_URL:
                return R.string.status_invalid_trade_url;
            case PRIVATE_INVENTORY:
                return R.string.status_private_inventory;
            case USER_DECLINED:
            // Refusals by either side and cancellations share the declined label.
            case BOT_CANCELLED:
            case COUNTERED:
            case CANCELLED_BY_SECOND_FACTOR:
                return R.string.status_declined;
            case INVALID:
            case INVALID_ITEMS:
            case NOT_AVAILABLE_TO_TRADE:
            case STEAM_UNREACHABLE:
            case UNKNOWN_ERROR:
                return R.string.status_failed;
            // Any OrderStatus constant not listed here shows the unknown label.
            default:
                return R.string.status_unknown;
        }
    }
}
