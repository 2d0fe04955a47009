/*
 * Holds the signed-in user's profile as Gson fills it from JSON, and keeps a copy in a per-user
 * SharedPreferences file. The file name comes from the numeric id through prefsNameFor, so save,
 * saveTradeUrl and load must see the same id to reach the same file. save writes fields under keys
 * equal to their JSON names, and load reads those keys back, returning null when no id was stored.
 * Money is kept as a whole count of hundredths and exposed as a float.
 */
package com.milevex.share.model.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.milevex.share.login.UserProfile;
import com.google.gson.annotations.SerializedName;

public class CurrentUser implements UserProfile {
    @SerializedName("id")
    private int userId;

    @SerializedName("login")
    private String login;

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("trade_url")
    private String tradeUrl;

    /**
     * Same key that save writes the trade URL under, so saveTradeUrl replaces just that entry and
     * load reads it back.
     */
    private static final String TRADE_URL_KEY = "trade_url";

    /**
     * Balance in hundredths as the server sends it; getBalance and setBalance convert to and from
     * a float amount.
     */
    @SerializedName("user_balance")
    private long balance;

    @SerializedName("image")
    private String image;

    @SerializedName("auth_token")
    private String authToken;

    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("offerwall_disabled")
    private boolean offerwallDisabled;

    @SerializedName("offerwall_disabled_message")
    private String offerwallDisabledMessage;

    @SerializedName("video_type")
    private String videoType;


    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public String getLastName(){
        return lastName;
    }

    /**
     * Returns the one stored image URL whatever width and height are asked for.
     */
    @Override
    public String getPictureUrl(int width, int height) {
        return image;
    }

    @Override
    public String getId() {
        // An id of 0 means no id was set; it becomes an empty string, and getPrefsName then yields
        // just the prefix.
        if (userId == 0) {
            return "";
        }
        return String.valueOf(userId);
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public String getAccessToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public boolean isOfferwallDisabled() {
        return offerwallDisabled;
    }

    public String getOfferwallDisabledMessage() {
        return offerwallDisabledMessage;
    }

    /**
     * Divides the hundredths by 100 in float, e.g. 1234 becomes 12.34.
     */
    public float getBalance() {
        return balance / 100f;
    }

    public void setBalance(float balance) {
        // Math.round on a float returns an int, so 12.34 becomes 1234; amounts beyond the int
        // range clamp before being widened to long.
        this.balance = Math.round(balance * 100);
    }

    public String getTradeUrl() {
        return tradeUrl;
    }

    public void setTradeUrl(String tradeUrl){this.tradeUrl = tradeUrl;}

    /**
     * Sets the field, then writes only the trade URL entry; apply persists in the background, so
     * the value is in memory at once but reaches disk later.
     */
    public void saveTradeUrl(String tradeUrl, Context context) {
        setTradeUrl(tradeUrl);
        getEditor(context).putString(TRADE_URL_KEY, this.tradeUrl).apply();
    }

    public String getVideoType() {
        return videoType;
    }

    public String getPrefsName() {
        // E.g. id 42 gives user_pref_42.
        return prefsNameFor(getId());
    }

    public void reset() {
    }

    /**
     * Overwrites this user's entries with the current field values; apply returns before the disk
     * write finishes.
     */
    public void save(Context context) {
        getEditor(context)
                .putInt("id", userId)
                .putString("login", login)
                .putString("email", email)
                .putString("first_name", firstName)
                .putString("last_name", lastName)
                .putString("trade_url", tradeUrl)
                .putLong("user_balance", balance)
                .putString("image", image)
                .putString("auth_token", authToken)
                .putBoolean("offerwall_disabled", offerwallDisabled)
                .putString("offerwall_disabled_message", offerwallDisabledMessage)
                .putString("video_type", videoType)
                .apply();
    }

    /**
     * user_id must be the string getId produced when saving, or a different file is opened.
     */
    public static CurrentUser load(String user_id, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(prefsNameFor(user_id), Context.MODE_PRIVATE);

        // -1 marks a file with no saved user, so the caller gets null instead of an empty profile.
        int userId = preferences.getInt("id", -1);
        if (userId == -1) {
            return null;
        } else {
            CurrentUser loginInfo =  new CurrentUser();

            loginInfo.userId = userId;
            loginInfo.login = preferences.getString("login", "");
            loginInfo.email = preferences.getString("email", "");
            loginInfo.firstName = preferences.getString("first_name", "");
            loginInfo.lastName = preferences.getString("last_name", "");
            loginInfo.tradeUrl = preferences.getString(TRADE_URL_KEY, "");
            // A missing balance reads as -1 hundredths, unlike the string fields, which fall back
            // to empty.
            loginInfo.balance = preferences.getLong("user_balance", -1);
            loginInfo.image = preferences.getString("image", "");
            loginInfo.authToken = preferences.getString("auth_token", "");
            loginInfo.referralCode = preferences.getString("referral_code", "");
            loginInfo.offerwallDisabled = preferences.getBoolean("offerwall_disabled", false);
            loginInfo.offerwallDisabledMessage = preferences.getString("offerwall_disabled_message", "");
            loginInfo.videoType = preferences.getString("video_type", "");
            return loginInfo;
       }
    }

    /**
     * Each call opens an editor on the file named from the current id, so the id must be set
     * before anything is saved.
     */
    private SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE).edit();
    }
    private static String prefsNameFor(String userId) {
        return "user_pref_" + userId;
    }
}
