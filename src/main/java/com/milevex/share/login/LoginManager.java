/*
 * Acts as the top-level login facade. initialize creates a FacebookLoginController, subscribes to
 * its success and logout callbacks, and restores the last saved user from SharedPreferences. A
 * Facebook profile success triggers an ad-id request and then a server fbLogin call. The returned
 * CurrentUser becomes the current user, is saved, and this manager's success callbacks fire.
 * Logout goes through both the Facebook controller and the server, and clears the user and the
 * saved id on either outcome. The UserApi methods delegate to the network client. Balance
 * listeners are updated whenever the user is applied or refreshed. initialize must run before
 * anything else, because shareHost and controller are null until then.
 */
package com.milevex.share.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.deviceinfo.AdIdInfo;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.model.account.Transaction;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.model.referral.ReferralInfo;
import com.milevex.share.network.api.BaseApiClient;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.DelegatingCallback;
import com.milevex.share.callback.Listener;
import com.milevex.share.callback.SessionListener;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public final class LoginManager extends BaseLoginController implements UserApi {

    /**
     * SharedPreferences key holding the id of the last user confirmed by the server;
     * restoreLastUser reads it at startup.
     */
    private static final String LAST_LOGGED_IN_ID = "last_logged_in_id";
    private ImbaApi shareHost;
    /**
     * The Facebook controller; its callback lists are separate from those this manager inherits.
     */
    private LoginController controller;
    private boolean initialized = false;
    /**
     * The server-side user; isLoggedIn depends only on this field, not on the Facebook token.
     */
    private CurrentUser currentUser;
    /**
     * Removal goes through the inherited removeCallback, so a listener registered inside a
     * CallbackHolder can still be removed by passing the inner callback.
     */
    private ArrayList<Callback<Float>> balanceCallbacks;

    public LoginManager(){
        balanceCallbacks = new ArrayList<>();
    }

    @Override
    public void addLoginCallback(Callback clbk) {
        super.addLoginCallback(clbk);
    }

    @Override
    public UserProfile getUser() {
        // Returns the server CurrentUser, not the Facebook profile.
        return getCurrentUser();
    }

    @Override
    public void removeLoginCallback(Callback clbk) {
        super.removeLoginCallback(clbk);
    }

    @Override
    public void addSuccessCallback(Callback clbk) {
        super.addSuccessCallback(clbk);
    }

    @Override
    public void removeSuccessCallback(Callback clbk) {
        super.removeSuccessCallback(clbk);
    }

    @Override
    public void addLogoutCallback(Callback clbk) {
        super.addLogoutCallback(clbk);
    }

    @Override
    public void removeLogoutCallback(Callback clbk) {
        super.removeLogoutCallback(clbk);
    }

    public void initialize (ImbaApi shareHost) {
        if (!initialized) {
            this.shareHost = shareHost;
            controller = new FacebookLoginController();
            // The controller may restore a Facebook profile here, but that never triggers a server
            // sync, because it reports success only for a login flow. The user comes from
            // preferences instead.
            controller.initialize(shareHost);
            observeLogin();
            // Runs after observeLogin, and it notifies this manager's login and balance callbacks
            // with the stored user, or with null.
            restoreLastUser();
            initialized = true;
        }
    }

    public boolean isLoggedIn () {
        return currentUser != null;
    }

    public void logIn (Activity context){
        controller.logIn(context);
    }

    public void logOut (Activity context){
        // Facebook logout and server logout are both started. Either server outcome clears the
        // user with notification and removes the saved id; success then notifies logout and an
        // error notifies logout failure.
        controller.logOut(context);
        getApi().logout(new Listener() {
            @Override
            public void onSuccess(Object body) {
                applyUser(null, true, false);
                clearLastLoggedInId();
                notifyLogout();
            }

            @Override
            public void onError(final ApiException error) {
                applyUser(null, true, false);
                clearLastLoggedInId();
                notifyLogoutFailure(error);
            }
        });
        // Resets whichever user is still held when this line runs; if the listener has already
        // applied null, nothing is reset.
        if (currentUser != null) {
            currentUser.reset();
        }
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data){
        controller.onActivityResult(requestCode, resultCode, data);
    }

    public CurrentUser getCurrentUser () {
        return currentUser;
    }
    public void setSessionListener (SessionListener listener) {
        getApi().setSessionListener(listener);
    }
    public void clearSessionListener () {
        getApi().clearSessionListener();
    }

    /**
     * Exchanges the Facebook token, id and email, plus the optional ad-id data, for a CurrentUser.
     * A null adIdInfo sends null ad id and null source.
     */
    private void syncUserWithServer(final UserProfile profile, AdIdInfo adIdInfo) {
        final String id = profile.getId();
        final String token = profile.getAccessToken();
        final String email = profile.getEmail();
        final String adId = adIdInfo != null ? adIdInfo.getId() : null;
        final String adIdSource = adIdInfo != null ? adIdInfo.getSource().toString() : null;
        getApi().fbLogin(token, id, email, adId, adIdSource, new Callback<CurrentUser>() {
            @Override
            public void onSuccess(CurrentUser body) {
                // Order matters: applying the user notifies login and balance callbacks, then the
                // user and its id are persisted, and only then is success reported.
                applyUser(body, true, false);
                body.save(getContext());
                saveLastLoggedInId(body.getId());
                notifySuccess(body);
            }

            @Override
            public void onError(final ApiException error) {
                notifyFailure(error);
            }

            @Override
            public void onCancel() {
                notifyCancelled();
            }
        });
    }

    private void observeLogin (){
        // The controller's success list carries the login success, failure and cancel events, and
        // each is mapped to this manager's matching notification.
        controller.addSuccessCallback(new Callback<UserProfile>() {
            @Override
            public void onSuccess(final UserProfile profile) {
                shareHost.getAdIdProvider().requestAdIdInfo(new Callback<AdIdInfo>() {
                    @Override
                    public void onSuccess(AdIdInfo body) {
                        syncUserWithServer(profile, body);
                    }

                    @Override
                    public void onError(final ApiException error) {
                        // A failed ad-id lookup still completes the login without ad data; only a
                        // cancel stops it.
                        syncUserWithServer(profile, null);
                    }

                    @Override
                    public void onCancel() {
                        notifyCancelled();
                    }
                });
            }
            @Override
            public void onError(final ApiException error) {
                notifyFailure(error);
            }
            @Override
            public void onCancel() {
                notifyCancelled();
            }
        });

        // Logout success from the controller is ignored because logOut reports logout from the
        // server response; only errors are forwarded.
        controller.addLogoutCallback(new Callback() {
            @Override
            public void onSuccess(Object body) {
            }
            @Override
            public void onError(final ApiException error) {
                notifyLogoutFailure(error);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void saveLastLoggedInId (String id) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().putString(LAST_LOGGED_IN_ID, id).apply();
    }

    private String loadLastLoggedInId () {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Returns null when the key was never saved, which restoreLastUser uses to skip loading.
        if (sharedPreferences.contains(LAST_LOGGED_IN_ID)) {
            return sharedPreferences.getString(LAST_LOGGED_IN_ID,"");
        }
        else {
            return null;
        }

    }
    private void clearLastLoggedInId ()  {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit().remove(LAST_LOGGED_IN_ID).apply();
    }

    @Override
    public void setTradeUrl(String tradeUrl, Callback<CurrentUser> clbk) {
        // The returned trade URL is stored on the held user before the caller's callback runs; if
        // no user is held, the caller still gets the result.
        getApi().setTradeUrl(tradeUrl, new DelegatingCallback<CurrentUser>(clbk){
            @Override
            public void onSuccess(CurrentUser body) {
                if (currentUser != null)
                    currentUser.saveTradeUrl(body.getTradeUrl(), getContext());
                super.onSuccess(body);
            }
        });
    }

    @Override
    public void sendFeedback(String title, String body, String email, Callback clbk) {
        getApi().sendFeedback(title,body,email, clbk);
    }

    @Override
    public void getTransactions(int offset, int limit, Callback<List<Transaction>> clbk) {
        getApi().getTransactions(offset, limit, clbk);
    }

    @Override
    public void getReferralInfo(Callback<ReferralInfo> clbk) {
        getApi().getReferralInfo(clbk);
    }

    @Override
    public void activateReferral(String code, Callback<Object> clbk) {
        getApi().activateReferralCode(code, new DelegatingCallback<Object>(clbk) {
            @Override
            public void onSuccess(Object body) {
                // The caller is notified first, then the user is refreshed on either outcome.
                super.onSuccess(body);
                refreshUser();
            }
            @Override
            public void onError(final ApiException error) {
                super.onError(error);
                refreshUser();
            }
        });
    }

    @Override
    public void refreshUser() {
        // Does nothing, and calls no listener, when no user is held.
        if (getCurrentUser() != null) {
            getApi().getCurrentUser(new Listener<CurrentUser>() {
                @Override
                public void onSuccess(CurrentUser body) {
                    CurrentUser current = getCurrentUser();
                    // The response is applied only if the same user is still held, so a refresh
                    // that finishes after logout or an account switch is dropped. The call passes
                    // no notification and keeps the old auth token.
                    if (current != null && current.getId().equals(body.getId())) {
                        applyUser(body, false, true);
                        getCurrentUser().save(getContext());
                        // Balance listeners get the refreshed balance, or the error below.
                        notifyBalance(getCurrentUser().getBalance());
                    }
                }

                @Override
                public void onError(final ApiException error) {
                    // Refresh errors reach the balance listeners, not the login callbacks.
                    notifyBalanceFailure(error);
                }
            });
        }
    }

    /**
     * Adds clbk as a balance listener. removeBalanceListener removes it again.
     */
    @Override
    public void addBalanceListener(Callback<Float> clbk) {
        Preconditions.checkNotNull(clbk, "callback");
        balanceCallbacks.add(clbk);
    }

    @Override
    public void removeBalanceListener(Callback<Float> clbk) {
        Preconditions.checkNotNull(clbk, "callback");
        removeCallback(clbk ,balanceCallbacks);
    }

    @Override
    public void recordOfferwallImpression(boolean isVideoOfferWall, Callback<Object> clbk) {
        getApi().recordOfferwallImpression(isVideoOfferWall, clbk);
    }

    public void updateBalance(CurrentUser user) {
        CurrentUser currentUser = getCurrentUser();
        // Applies only to the held user with a matching id, copying the balance onto the existing
        // object rather than replacing it.
        if (currentUser != null && currentUser.getId().equals(user.getId())) {
            currentUser.setBalance(user.getBalance());
            notifyBalance(user.getBalance());
        }
    }

    private void notifyBalance(Float value) {
        for (Callback<Float> callback : balanceCallbacks) {
            callback.onSuccess(value);
        }
    }

    private void notifyBalanceFailure(ApiException error) {
        for (Callback<Float> callback : balanceCallbacks) {
            callback.onError(error);
        }
    }

    private void restoreLastUser () {
        String lastLoggedInId = loadLastLoggedInId();
        // With no saved id, the user becomes null and the login callbacks are notified of null.
        CurrentUser loadedUser = lastLoggedInId != null ? CurrentUser.load(lastLoggedInId, getContext()) : null;
        applyUser(loadedUser, true, false);
    }

    private BaseApiClient getApi() {
        return shareHost.getNetworkApi();
    }

    private Context getContext () {
        return shareHost.getAppContext();
    }

    // preserveToken carries the previous user's auth token over to the new user object
    private void applyUser (CurrentUser user, boolean notify, boolean preserveToken) {
        // The token is captured before currentUser is replaced. For example, when user A holds
        // token t and a refresh returns A', the token t is copied onto A' with setAuthToken.
        String authToken = preserveToken && currentUser != null ? currentUser.getAccessToken() : null;
        currentUser = user;
        if (preserveToken && currentUser != null) {
            currentUser.setAuthToken(authToken);
        }
        // refreshUser passes false, so a refresh fires no login callbacks and reports the balance
        // by itself.
        if (notify) {
            notifyLogin(currentUser);
            // A null user notifies the login callbacks with null but sends no balance.
            if (currentUser != null) {
                notifyBalance(currentUser.getBalance());
            }
        }
    }

}
