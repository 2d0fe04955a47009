package com.milevex.imbacase;

import static com.milevex.imbacase.AppTestSupport.signIn;
import static com.milevex.imbacase.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.milevex.imbacase.services.AdPlacementProvider;
import com.milevex.imbacase.services.ClientIdTracker;
import com.milevex.share.api.ImbaApi;
import com.milevex.share.callback.Listener;
import com.milevex.share.login.LoginManager;
import com.milevex.share.login.UserProfile;
import com.milevex.share.model.account.CurrentUser;
import com.sunwell.studio.realcases.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        final MainActivity activity = AppTestSupport.launch(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());

        activity.findViewById(R.id.login_btn).performClick();
        waitFor(() -> activity.findViewById(R.id.user_block).getVisibility() == View.VISIBLE);

        CurrentUser user = App.getInstance().getAccountManager().getCurrentUser();
        assertEquals(AppTestSupport.backend().userId("login-1"), Integer.parseInt(user.getId()));
        assertEquals(View.GONE, activity.findViewById(R.id.login_container).getVisibility());
        assertEquals(user.getFirstName() + " " + user.getLastName(),
                ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Balance: 100.00 coins", ((TextView) activity.findViewById(R.id.balance)).getText().toString());
    }

    @Test
    public void restartRestoresTheSavedUser() throws Exception {
        CurrentUser user = signIn(AppTestSupport.launch(true), "login-2");

        // A new start builds a new API and login manager, as App does.
        LoginManager restarted = new LoginManager();
        new ImbaApi.Builder<AdPlacementProvider, UserProfile>()
                .adFactory(new AdPlacementProvider())
                .networkApi(new ClientIdTracker())
                .authAdapter(restarted)
                .tradeService(restarted)
                .build()
                .initialize(RuntimeEnvironment.getApplication());
        assertTrue(restarted.isLoggedIn());
        assertEquals(user.getId(), restarted.getCurrentUser().getId());
        assertEquals(user.getAccessToken(), restarted.getCurrentUser().getAccessToken());
    }

    @Test
    public void signOutClearsTheUserAndTheRememberedId() throws Exception {
        final MainActivity activity = AppTestSupport.launch(true);
        signIn(activity, "login-3");

        activity.findViewById(R.id.logout_btn).performClick();
        waitFor(() -> AppTestSupport.backend().lastRequest().endsWith("users/logout"));
        AppTestSupport.settle();
        assertFalse(App.getInstance().getAccountManager().isLoggedIn());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("last_logged_in_id"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());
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
        waitFor(cancelled::get);
        assertFalse(App.getInstance().getAccountManager().isLoggedIn());
        assertNull(App.getInstance().getAccountManager().getCurrentUser());
    }

    @Test
    public void unauthorizedAnswerWhileSignedInEndsTheSession() throws Exception {
        final MainActivity activity = AppTestSupport.launch(true);
        CurrentUser user = signIn(activity, "login-5");
        AppTestSupport.backend().expireToken(user.getAccessToken());

        App.getAppComponent().getUserApi().logout();
        waitFor(() -> !App.getInstance().getAccountManager().isLoggedIn());
        AppTestSupport.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_container).getVisibility());
    }
}
