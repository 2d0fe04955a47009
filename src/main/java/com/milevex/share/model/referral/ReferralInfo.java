package com.milevex.share.model.referral;

import com.google.a.a.c_2;

public class ReferralInfo {
    @c_2(a = "referral_code")
    private String referralCode;

    @c_2(a = "code_activated")
    private boolean codeActivated;

    @c_2(a = "total_income_from_referrals")
    private int totalIncome;

    @c_2(a = "income_by_users")
    private ReferralUser[] incomeByUsers;

    @c_2(a = "share_text")
    private String shareText;

    @c_2(a = "referrals_text")
    private String referralsText;

    public String getReferralCode() {
        return referralCode;
    }

    /**
     * The server sends hundredths, so 250 becomes 2.5.
     */
    public float getTotalIncome() {
        return totalIncome / 100.0f;
    }

    /**
     * Returns the held array itself, so changes made by callers change this object. It is null
     * when the payload omits it.
     */
    public ReferralUser[] getIncomeByUsers() {
        return incomeByUsers;
    }

    public String getReferralsText() {
        return referralsText;
    }

    public String getShareText() { return shareText; }

    public boolean isCodeActivated() { return codeActivated; }
}
