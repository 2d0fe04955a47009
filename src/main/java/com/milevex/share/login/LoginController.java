/*
 * Contract for a login controller: one-time initialize, success, login and logout callback
 * registries, an optional session listener, login state, Activity-driven login and logout, and
 * access to the profile of type T.
 */
package com.milevex.share.login;

import android.app.Activity;
import android.content.Intent;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.SessionListener;

public interface LoginController<T extends UserProfile> {
    void initialize(ImbaApi shareHost);
    void addLoginCallback(Callback<T> clbk);
    void removeLoginCallback(Callback<T> clbk);
    void addSuccessCallback(Callback clbk);
    void removeSuccessCallback(Callback clbk);
    void addLogoutCallback(Callback clbk);
    void removeLogoutCallback(Callback clbk);
    void setSessionListener(SessionListener listener);
    boolean isLoggedIn();
    void logIn(Activity context);
    void logOut(Activity context);
    /**
     * Hosts forward their Activity results here; FacebookLoginController passes them to the
     * Facebook SDK.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
    T getUser();
    void clearSessionListener();
}
