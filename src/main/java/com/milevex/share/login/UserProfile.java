/*
 * Read-only view of a signed-in user's identity, contact details, token and picture URL.
 */
package com.milevex.share.login;

public interface UserProfile {
    String getId();
    String getFirstName();
    String getLastName();
    String getEmail();
    String getAccessToken();
    String getPictureUrl(int width, int height);
}
