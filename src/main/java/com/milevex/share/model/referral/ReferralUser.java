package com.milevex.share.model.referral;

import com.google.a.a.c_2;

public class ReferralUser {

    @c_2(a = "first_name")
    private String firstName;

    @c_2(a = "last_name")
    private String lastName;

    @c_2(a = "login")
    private String login;

    @c_2(a = "amount")
    private int amount;

    /**
     * The amount arrives in hundredths, so 1250 becomes 12.5. A float can lose exactness for large
     * sums.
     */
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
