// Stand-in for the Facebook SDK: a local sign-in. Logging in makes a new access token for a profile
// read from the system properties facebook.standin.id, .first_name, .last_name and .email, makes it
// current and then reports success, on the main thread. setCancelNextLogin(true) makes the next
// login report onCancel instead. The activity and permissions are not used, as no dialog is shown.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private static volatile boolean cancelNextLogin;

    private volatile FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("FacebookSdk.sdkInitialize must be called first");
        }
        return INSTANCE;
    }

    public static void setCancelNextLogin(boolean cancel) {
        cancelNextLogin = cancel;
    }

    /**
     * The callback replaces any earlier one. With no activity result to route, the callback
     * manager is not needed.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final boolean cancel = cancelNextLogin;
        cancelNextLogin = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> current = callback;
                if (cancel) {
                    if (current != null) {
                        current.onCancel();
                    }
                    return;
                }
                // The Facebook SDK's token also holds the application id, the granted permissions
                // and an expiry; this one holds the profile instead.
                AccessToken token = new AccessToken(UUID.randomUUID().toString(),
                        System.getProperty("facebook.standin.id", "100001"),
                        System.getProperty("facebook.standin.first_name", "Local"),
                        System.getProperty("facebook.standin.last_name", "User"),
                        System.getProperty("facebook.standin.email", "local.user@example.com"));
                AccessToken.setCurrentAccessToken(token);
                if (current != null) {
                    // This LoginResult carries nothing; the Facebook SDK's holds the new access
                    // token and the granted and declined permissions.
                    current.onSuccess(new LoginResult());
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
