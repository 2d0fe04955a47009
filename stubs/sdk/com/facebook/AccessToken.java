// Stand-in for the Facebook SDK: the token of the local sign-in. It also carries the signed-in
// profile, which GraphRequest's "me" request answers with.
package com.facebook;

public final class AccessToken {

    private static AccessToken current;

    private final String token;
    private final String userId;
    private final String firstName;
    private final String lastName;
    private final String email;

    public AccessToken(String token, String userId, String firstName, String lastName, String email) {
        this.token = token;
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Tells every AccessTokenTracker when the token actually changes. Null signs out.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        // The token is held only in memory, and a change is judged by identity; the Facebook SDK
        // also caches the token in SharedPreferences and compares tokens with equals.
        AccessToken old;
        synchronized (AccessToken.class) {
            old = current;
            current = token;
        }
        if (old != token) {
            AccessTokenTracker.notifyChanged(old, token);
        }
    }

    static synchronized void clearCurrentAccessToken() {
        current = null;
    }

    public String getToken() {
        return token;
    }

    /**
     * The value of a Graph user field (id, first_name, last_name, email), or null for any other.
     */
    String getProfileField(String field) {
        switch (field) {
            case "id":
                return userId;
            case "first_name":
                return firstName;
            case "last_name":
                return lastName;
            case "email":
                return email;
            default:
                return null;
        }
    }
}
