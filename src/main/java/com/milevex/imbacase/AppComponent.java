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

    public UserApi getAccountService() {
        return api.getTradeService();
    }

    public UserApi getTradeService() {
        return api.getTradeService();
    }

    public UserApi getUserApi() {
        return api.getTradeService();
    }

    public UserApi getApi() {
        return api.getTradeService();
    }

    public ItemApi getItemApi() {
        return api.getSessionManager();
    }

    public ItemApi getItemService() {
        return api.getSessionManager();
    }

    public ItemApi getRepository() {
        return api.getSessionManager();
    }

    public PostService getFeedRepository() {
        return api.getInterceptor();
    }

    public PostService getPostService() {
        return api.getInterceptor();
    }

    public AdPlacementProvider getAdProvider() {
        return api.getAdFactory();
    }
}
