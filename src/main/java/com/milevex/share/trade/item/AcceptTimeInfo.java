/*
 * Gson-read reply to sending prizes, holding the server's time_to_accept_trade value as an int.
 */
package com.milevex.share.trade.item;

import com.google.gson.annotations.SerializedName;

public class AcceptTimeInfo {

    @SerializedName("time_to_accept_trade")
    private int timeToAcceptTrade;

    public int getTimeToAcceptTrade() {
        return timeToAcceptTrade;
    }
}
