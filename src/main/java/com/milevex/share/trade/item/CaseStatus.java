/*
 * Case states parsed case-insensitively from server strings; parse gives null for null and UNKNOWN
 * for any unrecognised value.
 */
package com.milevex.share.trade.item;

import java.util.Locale;

public enum CaseStatus {
    CLOSED,
    OPENED,
    FINISHED,
    EXPIRED,
    UNKNOWN;

    public static CaseStatus parse(final String status) {
        CaseStatus result;
        try {
            result = status == null ? null : CaseStatus.valueOf(status.toUpperCase(Locale.US));
        } catch (final IllegalArgumentException e) {
            result = UNKNOWN;
        }
        return result;
    }
}
