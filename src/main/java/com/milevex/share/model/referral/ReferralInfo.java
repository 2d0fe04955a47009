/*
 * Holds the referral summary Gson reads from the server: the user's code, whether a code was
 * activated, total and per-user income, and texts for sharing. Income arrives as an integer count
 * of hundredths.
 */
package com.milevex.share.model.referral;

import com.google.gson.annotations.SerializedName;

public class ReferralInfo {
    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("code_activated")
    private boolean codeActivated;

    @SerializedName("total_income_from_referrals")
    private int totalIncome;

    @SerializedName("income_by_users")
    private ReferralUser[] incomeByUsers;

    @SerializedName("share_text")
    private String shareText;

    @SerializedName("referrals_text")
    private String referralsText;

    public String getReferralCode() {
        return referralCode;
    }

    public float getTotalIncome() {
        // E.g. 1550 gives 15.5.
        return totalIncome / 100.0f;
    }

    public ReferralUser[] getIncomeByUsers() {
        return incomeByUsers;
    }

    public String getReferralsText() {
        return referralsText;
    }

    public String getShareText() { return shareText; }

    public boolean isCodeActivated() { return codeActivated; }

    /**
     * Changes only this in-memory object; nothing is sent to the server.
     */
    public void setCodeActivated(boolean codeActivated) { this.codeActivated = codeActivated; }
}
