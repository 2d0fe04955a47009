/*
 * Gson-read boost settings for a case: whether the boost is on, its price and the messages for its
 * active and inactive states.
 */
package com.milevex.share.trade.boost;

import com.google.gson.annotations.SerializedName;

public class BoostConfig {

    @SerializedName("enabled")
    private boolean enabled;

    @SerializedName("price")
    private int price;

    @SerializedName("active_message")
    private String activeMessage;

    @SerializedName("inactive_message")
    private String inactiveMessage;

    public boolean isEnabled() {
        return enabled;
    }

    // The raw value is stored in hundredths
    public float getPrice() {
        // For example, a raw price of 250 returns 2.5.
        return (float)price / 100;
    }

    public String getActiveMessage() {
        return activeMessage;
    }

    public String getInactiveMessage() {
        return inactiveMessage;
    }
}
