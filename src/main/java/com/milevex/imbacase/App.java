/*
 * Sets up the process at start: the static instance, the shared context, Joda-Time and an
 * analytics tracker. It then builds the ImbaApi and the AppComponent over it, and initializes the
 * API last. Screens reach all of these through the static getters, which depend on onCreate having
 * run; Android runs it before any activity starts.
 */
package com.milevex.imbacase;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.milevex.imbacase.services.AdPlacementProvider;
import com.milevex.imbacase.services.ClientIdTracker;
import com.milevex.share.api.ImbaApi;
import com.milevex.share.common.AppContext;
import com.milevex.share.login.LoginManager;
import com.milevex.share.login.UserProfile;
import com.milevex.share.trade.item.ItemApi;
import com.sunwell.studio.realcases.R;

import net.danlew.android.joda.JodaTimeAndroid;

/**
 * Builds the ImbaApi with the app's services and hands them on. One LoginManager serves as both
 * the login controller and the user service, so there is one signed-in user.
 */
public class App extends Application {

    private static App instance;

    private ImbaApi<AdPlacementProvider, UserProfile> api;
    private AppComponent appComponent;
    private LoginManager accountManager;
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so code reached from here on can use getInstance.
        instance = this;
        AppContext.setContext(this);
        JodaTimeAndroid.init(this);
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.analytics_tracking_id));
        accountManager = new LoginManager();
        api = new ImbaApi.Builder<AdPlacementProvider, UserProfile>()
                .adFactory(new AdPlacementProvider())
                .networkApi(new ClientIdTracker())
                .authAdapter(accountManager)
                .userApi(accountManager)
                .build();
        appComponent = new AppComponent(this, api);
        api.initialize(this);
    }

    public static App getInstance() {
        return instance;
    }

    public static AppComponent getAppComponent() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.appComponent;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public LoginManager getAccountManager() {
        return accountManager;
    }

    /**
     * Returns the same ItemApi as AppComponent.getItemApi, since both ask the one api.
     */
    public ItemApi getItemApi() {
        return api.getItemApi();
    }
}
