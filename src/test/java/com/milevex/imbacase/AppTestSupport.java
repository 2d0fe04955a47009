/*
 * Robolectric helpers for end-to-end tests. backend starts one BackendStandIn and points the app
 * at it through a system property; it must run before the application is created. launch starts
 * the manifest's launcher activity with the intro flag preset, and signIn and openCase drive the
 * app's LoginManager and ItemApi. waitFor and settle pump the main looper while answers arrive
 * from network threads, and texts gathers visible strings for assertions.
 */
package com.milevex.imbacase;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milevex.share.callback.Listener;
import com.milevex.share.login.LoginManager;
import com.milevex.share.model.account.CurrentUser;
import com.milevex.share.trade.item.TradeItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BackendStandIn;

/**
 * Runs the app as Android starts it against the backend stand-in on loopback.
 */
public final class AppTestSupport {

    /**
     * Created once by backend() and reused by every later call in the same JVM.
     */
    private static BackendStandIn backend;

    /**
     * One stand-in per test run. The app reads the setting when App builds its client, so it is
     * set before Robolectric creates the application.
     */
    public static synchronized BackendStandIn backend() {
        // Together with synchronized, this null check makes the server start and the property get
        // set only once.
        if (backend == null) {
            backend = BackendStandIn.start();
            System.setProperty("api.base.url", backend.baseUrl());
        }
        return backend;
    }

    /**
     * Launches the launcher activity that the manifest declares, with the intro already seen.
     */
    public static MainActivity launch(boolean introSeen) throws Exception {
        // ButterKnife re-enables clicks through a runnable posted after each click; a test that
        // ended before it ran would leave clicks off for the next one.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so null is passed as the instance.
        enabled.setBoolean(null, true);
        // Written before the activity is built, so MainActivity sees the flag when it is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("intro_shown", introSeen).commit();
        // The launcher is resolved from the manifest, not named. The intent is null, and the next
        // line throws, when no launcher activity is declared.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible. The cast fails if the
        // launcher is not MainActivity.
        return (MainActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Signs in through the app's LoginManager with the Facebook stand-in's account of that id.
     */
    public static CurrentUser signIn(Activity activity, String facebookId) throws Exception {
        // Never cleared here, so later sign-ins use this id unless they set another.
        System.setProperty("facebook.standin.id", facebookId);
        final LoginManager accountManager = App.getInstance().getAccountManager();
        accountManager.logIn(activity);
        // logIn finishes asynchronously, hence the wait until isLoggedIn turns true.
        waitFor(() -> accountManager.isLoggedIn());
        return accountManager.getCurrentUser();
    }

    /**
     * Opens a case through the app's ItemApi, winning the seed catalogue item at that index.
     */
    public static TradeItem openCase(int item, boolean boosted) throws Exception {
        backend().forceNextItem(item);
        // Null means no result yet, so a success that carries a null item ends in the waitFor
        // timeout.
        final AtomicReference<TradeItem> won = new AtomicReference<>();
        // Errors and cancellation are ignored by this Listener, so a failed request shows only as
        // the waitFor timeout.
        App.getAppComponent().getItemApi().loadTradeItem(boosted, new Listener<TradeItem>() {
            @Override
            public void onSuccess(TradeItem result) {
                won.set(result);
            }
        });
        waitFor(() -> won.get() != null);
        return won.get();
    }

    /**
     * Runs the main looper until the condition holds: network answers arrive from other threads.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second wall-clock limit. The condition is checked before the deadline, so it gets
        // one last try after time is up.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs every task already queued on the main looper, delivering results that
            // other threads posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // The pause lets network threads post new work before the next idle.
            Thread.sleep(10);
        }
    }

    /**
     * Lets pending answers arrive when nothing visible tells that they did.
     */
    public static void settle() throws Exception {
        // Polls for a fixed 300 ms; unlike waitFor it never fails and always takes the full time.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * The texts of the shown text views under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not visible hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out. Buttons and edit fields count, since both extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first in child index order, so a parent's text comes before its children's.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
