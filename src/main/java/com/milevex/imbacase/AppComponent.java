/*
 * Holds the App and its ImbaApi and passes out the API's services. Each inject call calls
 * api.initialize again for the given screen, in addition to the call from App.onCreate.
 */
package com.milevex.imbacase;

import com.milevex.imbacase.services.AdPlacementProvider;
import com.milevex.share.api.ImbaApi;
import com.milevex.share.login.UserProfile;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.trade.item.ItemApi;
import com.milevex.share.trade.post.PostService;

/**
 * Hands the screens the services of the app's one ImbaApi.
 */
public class AppComponent {

    private final App app;
    private final ImbaApi<AdPlacementProvider, UserProfile> api;

    /**
     * Package-private, so only classes of this package, such as App, create it.
     */
    AppComponent(App app, ImbaApi<AdPlacementProvider, UserProfile> api) {
        this.app = app;
        this.api = api;
    }

    /**
     * Makes sure the API is initialized before the screen uses its services.
     */
    public void inject(BaseActivity activity) {
        api.initialize(app);
    }

    public void inject(SettingsActivity activity) {
        api.initialize(app);
    }

    public UserApi getUserApi() {
        return api.getUserApi();
    }

    public ItemApi getItemApi() {
        return api.getItemApi();
    }

    public PostService getPostService() {
        return api.getPostService();
    }

    /**
     * Typed as AdPlacementProvider because App builds the ImbaApi with that ad factory type.
     */
    public AdPlacementProvider getAdProvider() {
        return api.getAdFactory();
    }
}
