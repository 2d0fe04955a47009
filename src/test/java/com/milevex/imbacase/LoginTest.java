package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.milevex.share.callback.DelegatingCallback;
import com.milevex.share.callback.Listener;
import com.milevex.share.model.account.CurrentUser;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startBackend() {
        AppTestSupport.backend();
    }

    @Test
    public void loginButtonSignsInAndTheDrawerShowsTheUser() throws Exception {
        System.setProperty("facebook.standin.id", "login-1");
        System.setProperty("facebook.standin.first_name", "Ilse");
        System.setProperty("facebook.standin.last_name", "Marrow");
        final MainActivity activity = AppTestSupport.launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());

        activity.findViewById(R.id.login_btn).performClick();
        // The user block becoming visible marks the end of the asynchronous sign-in.
        waitFor(() -> activity.findViewById(R.id.user_block).getVisibility() == View.VISIBLE);

        CurrentUser user = App.getInstance().getAccountManager().getCurrentUser();
        // The app's user id is the server's id for this Facebook id.
        assertEquals(AppTestSupport.backend().userId("login-1"), Integer.parseInt(user.getId()));
        assertEquals(View.GONE, activity.findViewById(R.id.login_container).getVisibility());
        assertEquals("Ilse Marrow", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        // A new user starts with 100 coins, shown with two decimals.
        assertEquals("Balance: 100.00 coins", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void restartRestoresTheSavedUserWithTheServersBalance() throws Exception {
        CurrentUser user = signIn(AppTestSupport.launch(true), "login-2");
        AppTestSupport.openCase(0, false);
        // Two spins of the 5-coin case 0 leave 90 coins on the server, which the restored session
        // must show.
        AppTestSupport.openCase(0, false);

        // A new start runs App's own start code: a new API and login manager.
        App restarted = new App();
        // attachBaseContext is protected, so it is called through reflection; it gives the new App
        // the running application's base context before onCreate.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, restarted, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        // The same id and token show the session was read back from storage, not made by a new
        // sign-in.
        assertTrue(restarted.getAccountManager().isLoggedIn());
        assertEquals(user.getId(), restarted.getAccountManager().getCurrentUser().getId());
        assertEquals(user.getAccessToken(), restarted.getAccountManager().getCurrentUser().getAccessToken());
        final MainActivity activity = AppTestSupport.launch(true);
        // The wait ends only once the drawer shows the server's 90.00 coins.
        waitFor(() -> "Balance: 90.00 coins".equals(((TextView) activity.findViewById(R.id.balance)).getText().toString()));
    }

    @Test
    public void signOutClearsTheUserAndTheRememberedId() throws Exception {
        final MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "login-3");
        // A listener registered inside a holder is removed by the listener itself.
        final AtomicBoolean heard = new AtomicBoolean();
        Listener<Object> listener = new Listener<Object>() {
            @Override
            public void onSuccess(Object body) {
                heard.set(true);
            }
        };
        // The listener is added inside a holder, but removal is asked for with the bare listener.
        App.getInstance().getAccountManager().addLogoutCallback(new DelegatingCallback<Object>(listener));
        App.getInstance().getAccountManager().removeLogoutCallback(listener);

        activity.findViewById(R.id.logout_btn).performClick();
        waitFor(() -> !App.getInstance().getAccountManager().isLoggedIn());
        AppTestSupport.settle();
        // Signing out also removes the remembered id from default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("last_logged_in_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());
        // heard stays false: removing by the wrapped listener took the holder out, so logout never
        // reached it.
        assertFalse(heard.get());
        // Settings need a user: signed out, they close at once.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().isFinishing());
    }

    @Test
    public void cancelledFacebookSignInReachesSuccessListenersAsACancel() throws Exception {
        final MainActivity activity = AppTestSupport.launch(true);
        final AtomicBoolean cancelled = new AtomicBoolean();
        App.getInstance().getAccountManager().addSuccessCallback(new Listener<Object>() {
            @Override
            public void onCancel() {
                cancelled.set(true);
            }
        });
        com.facebook.login.LoginManager.setCancelNextLogin(true);
        activity.findViewById(R.id.login_btn).performClick();
        // A cancel reaches success listeners through onCancel; the test waits for that call.
        waitFor(cancelled::get);
        assertFalse(App.getInstance().getAccountManager().isLoggedIn());
        // After the cancel no user is set at all.
        assertNull(App.getInstance().getAccountManager().getCurrentUser());
    }

    @Test
    public void unauthorizedAnswerWhileSignedInEndsTheSession() throws Exception {
        final MainActivity activity = AppTestSupport.launch(true);
        CurrentUser user = signIn(activity, "login-5");
        // The server now answers this token as unauthorized.
        AppTestSupport.backend().expireToken(user.getAccessToken());

        App.getAppComponent().getUserApi().refreshUser();
        // A request with the dead token, here a user refresh, ends the session without the logout
        // button being pressed.
        waitFor(() -> !App.getInstance().getAccountManager().isLoggedIn());
        AppTestSupport.settle();
        // The drawer falls back to the login container.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());
    }
}
