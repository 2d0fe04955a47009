/*
 * Holds one referred user's name, login and the income they brought, read from JSON; amount is in
 * hundredths, so getAmount turns 75 into 0.75.
 */
package com.milevex.share.model.referral;

import com.google.gson.annotations.SerializedName;

public class ReferralUser {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("login")
    private String login;

    @SerializedName("amount")
    private int amount;

    public float getAmount() {
        return amount / 100.0f;
    }

    public String getLogin() {
        return login;
    }
    public String getFirstName() {
        return this.firstName;
    }
    public String getLastName(){
        return this.lastName;
    }

}
