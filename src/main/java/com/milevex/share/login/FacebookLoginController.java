/*
 * Drives login through the Facebook SDK. initialize sets up the SDK, registers a LoginManager
 * callback through a CallbackManager and starts an AccessTokenTracker that reports logout when the
 * token becomes null. A successful login result starts a Graph "me" request, and the parsed
 * profile is passed to updateUser. updateUser notifies login callbacks on every change and
 * notifies success callbacks once for a login started by the flow. The host Activity must forward
 * onActivityResult, and that method relies on the callbackManager created in initialize.
 */
package com.milevex.share.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milevex.share.api.ImbaApi;
import com.milevex.share.callback.SessionListener;
import com.milevex.share.exception2.ApiException;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class FacebookLoginController extends BaseLoginController<UserProfile> {

    /**
     * Guards the one-time SDK setup, so a repeated initialize call only replaces shareHost.
     */
    private boolean initialized = false;
    private ImbaApi shareHost;
    private UserProfile user;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Set when a login result arrives, so that the next non-null profile passed to updateUser is
     * also reported as a success, once.
     */
    private boolean awaitingUser = false;

    public void initialize (ImbaApi shareHost) {
        // Assigned before the guard because getContext, which sdkInitialize uses, reads shareHost.
        this.shareHost = shareHost;
        if (!initialized) {
            FacebookSdk.sdkInitialize(getContext());
            callbackManager = CallbackManager.Factory.create();
            getFacebookLoginManager().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    fetchProfile ();
                    awaitingUser = true;
                }

                @Override
                public void onCancel() {
                    // Cancel and error clear the profile only when no token is left, so an
                    // existing session survives an aborted login attempt.
                    if (!isLoggedIn()) {
                        updateUser(null);
                    }
                    notifyCancelled();
                }

                @Override
                public void onError(FacebookException error) {
                    if (!isLoggedIn()) {
                        updateUser(null);
                    }
                    notifyFailure(new ApiException(error));
                }
            });
            // Reacts only when the token becomes null: it clears the user and notifies the logout
            // callbacks. A new token is handled by the login result callback instead.
            accessTokenTracker = new AccessTokenTracker() {
                @Override
                protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                    if (newAccessToken == null) {
                        updateUser(null);
                        notifyLogout();
                    }
                }
            };
            initialized = true;
            // Restores the profile of an existing session at startup. awaitingUser is still false
            // here, so only the login callbacks fire and no success is reported.
            if (isLoggedIn())
                fetchProfile ();
        }
    }

    public boolean isLoggedIn () {
        return AccessToken.getCurrentAccessToken() != null;
    }

    public void logIn (Activity context){
        // Logs out of the SDK first, so isLoggedIn is normally false afterwards and the "Already
        // logged in" branch runs only if a token is still present.
        getFacebookLoginManager().logOut();
        if (!isLoggedIn()) {
            // The result comes back through onActivityResult into the callback registered in
            // initialize.
            getFacebookLoginManager().logInWithReadPermissions(context, Arrays.asList("public_profile", "email"));
        }
        else {
            notifyFailure(new ApiException("Already logged in"));
        }
    }

    public void logOut (Activity context){
        // When logged in, the user is cleared and the SDK logout nulls the token, which lets the
        // tracker report the logout. Without a token, the logout callbacks are notified directly.
        if (isLoggedIn()) {
            updateUser (null);
            getFacebookLoginManager().logOut();
        } else {
            notifyLogout();
        }
    }

    public void onActivityResult (int requestCode, int resultCode, Intent data){
        // callbackManager exists only after initialize.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public UserProfile getUser (){
        return user;
    }
    /**
     * The listener is ignored, so clearSessionListener has no effect in this controller.
     */
    public void setSessionListener (SessionListener listener){
    }
    public void clearSessionListener () {
        setSessionListener(null);
    }

    private com.facebook.login.LoginManager getFacebookLoginManager () {
        return com.facebook.login.LoginManager.getInstance();
    }

    private void fetchProfile () {
        // Uses the token current at call time. A Graph error or a JSON error is reported to the
        // login callbacks as a failure, and a parsed profile goes to updateUser.
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),new GraphRequest.GraphJSONObjectCallback () {
            @Override
            public void onCompleted(JSONObject json, GraphResponse response) {
                FacebookRequestError error = response.getError();
                if (error != null) {
                    notifyLoginFailure(new ApiException(error.getErrorMessage()));
                }
                else {
                    try {
                        updateUser(parseUser(json));
                    } catch (JSONException e) {
                        notifyLoginFailure(new ApiException(e));
                    }
                }
            }
        });
        Bundle bundle =  new Bundle();
        // Requests only the four fields that FacebookUser maps.
        bundle.putString("fields", "id,first_name,last_name,email");
        request.setParameters(bundle);
        request.executeAsync();
    }


    private UserProfile parseUser (JSONObject json) throws JSONException  {
        Gson gson = new Gson();
        // Serializes the JSONObject to a string, then Gson fills FacebookUser through its
        // SerializedName field names.
        return  gson.fromJson(JSONObjectInstrumentation.toString(json), FacebookUser.class);
    }


    /**
     * Login callbacks are notified on every call, even when the user is null or unchanged.
     */
    private void updateUser (UserProfile user) {
        this.user = user;
        notifyLogin(user);
        // success is reported only once for a login started through the login flow
        if (awaitingUser && user != null) {
            awaitingUser = false;
            notifySuccess(user);
        }
    }

    private Context getContext () {
        return shareHost.getAppContext();
    }


    /**
     * Gson fills these fields from the Graph field names requested in fetchProfile.
     */
    private static class FacebookUser implements UserProfile {

        @SerializedName("id")
        private String userId;
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("email")
        private String email;

        @Override
        public String getFirstName() {
            return firstName;
        }
        @Override
        public String getLastName() {
            return lastName;
        }
        @Override
        public String getEmail() {
            return email;
        }

        @Override
        public String getId() { return userId; }

        @Override
        public String getPictureUrl(int width, int height) {
            // width and height are ignored, and the URL always asks for the large picture of
            // userId; for example, id 42 gives .../42/picture?type=large.
            return String.format("https://graph.facebook.com/%1$s/picture?type=large", userId);
        }
        @Override
        public String getAccessToken() {
            // The token is read live from the SDK at call time, so it is null after logout even on
            // a profile object that was kept.
            AccessToken token = AccessToken.getCurrentAccessToken();
            return token != null ? token.getToken() : null ;
        }
    }

}
