/*
 * Holds one configured set of API services and the application context they share. Builder fills
 * the fields, rejecting a missing ad factory, network client or login controller and defaulting
 * the rest. initialize then hands this object to each service except the ad factory, whose SDK
 * initializer, if any, it starts, and does this once. After that the getters return the services;
 * before it they throw.
 */
package com.milevex.share.api;

import android.content.Context;

import com.milevex.ads.factory.AdFactory;
import com.milevex.ads.offers.OfferWall;
import com.milevex.ads.sdk.SdkInitializer;
import com.milevex.share.deviceinfo.AdIdProvider;
import com.milevex.share.deviceinfo.GoogleAdIdProvider;
import com.milevex.share.login.LoginController;
import com.milevex.share.login.LoginManager;
import com.milevex.share.login.UserProfile;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.trade.item.ItemApi;
import com.milevex.share.trade.item.ItemApiImpl;
import com.milevex.share.trade.post.PostService;
import com.milevex.share.trade.post.PostServiceImpl;
import com.milevex.share.network.api.BaseApiClient;
import com.milevex.share.exception2.AppException;
import com.milevex.share.util.Preconditions;

/**
 * Configuration holder for a instance of imba API.
 */
public class ImbaApi<TAdFactory extends AdFactory<? extends OfferWall>, TProfileInfo extends UserProfile> implements ApiContext {

	/**
	 * Set in initialize; getAppContext has no initialization check and returns null before then.
	 */
	private Context appContext;

	private TAdFactory adFactory;
	private LoginController<TProfileInfo> authAdapter;

	private UserApi userApi;
	private PostService postService;

	private ItemApi itemApi;
	private AdIdProvider adIdProvider;
	private BaseApiClient networkApi;

	private Boolean initialized = false;

	public synchronized void initialize(Context context) {
		// Same as initializing with no callback.
		initialize(context, null);
	}

	public synchronized void initialize(Context context, InitCallback callback) {
		// Later calls skip the wiring and only notify the callback, if one was given.
		if (initialized) {
			if (callback != null) {
				callback.onInitialized();
			}
			return;
		}

		Preconditions.checkNotNull(context, "applicationContext");
		Preconditions.checkContext(context, false);

		// Keeping the application context rather than the one passed in means an activity given
		// here is not held for the life of this object.
		this.appContext = context.getApplicationContext();

		// These calls need every service field to be non-null, which build ensures by requiring
		// three fields and defaulting the other four.
		postService.setClient(this);

		itemApi.setClient(this);
		authAdapter.initialize(this);
		userApi.initialize(this);
		networkApi.setShareHost(this);
		adIdProvider.initialize(this);

		SdkInitializer initializer = adFactory.getInitializer();
		// The ad factory may supply no SDK initializer; when it does supply one, it is started
		// with the application context and no callback.
		if (initializer != null) {
			initializer.initialize(getAppContext(), null);
		}

		// Set last, so if any step above throws, the flag stays false and the next call redoes the
		// whole wiring.
		initialized = true;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	public TAdFactory getAdFactory() {
		checkInitialized();
		return adFactory;
	}

	public LoginController<TProfileInfo> getAuthAdapter() {
		checkInitialized();
		return authAdapter;
	}

	public UserApi getUserApi() {
		checkInitialized();
		return userApi;
	}

	public ItemApi getItemApi() {
		checkInitialized();
		return itemApi;
	}

	public PostService getPostService() {
		checkInitialized();
		return postService;
	}

	public AdIdProvider getAdIdProvider() {
		checkInitialized();
		return adIdProvider;
	}

	public BaseApiClient getNetworkApi() {
		checkInitialized();
		return networkApi;
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * Goes through the synchronized isInitialized, so a getter on another thread sees the flag set
	 * by initialize.
	 */
	private void checkInitialized() {
		if (!isInitialized()) {
			throw new AppException("The API has not been initialized, make sure to call "
					+ "ImbaApi.initialize() first.");
		}
	}

	public interface InitCallback {
		void onInitialized();
	}

	public static class Builder<TAdFactory extends AdFactory<? extends OfferWall>, TProfileInfo extends UserProfile> {
		/**
		 * A builder owns a single instance: each build returns that same object, and setters
		 * called after build change it.
		 */
		private ImbaApi<TAdFactory, TProfileInfo> api = new ImbaApi<>();

		public Builder<TAdFactory, TProfileInfo> adFactory(TAdFactory adFactory) {
			api.adFactory = adFactory;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> authAdapter(LoginController<TProfileInfo> adapter) {
			api.authAdapter = adapter;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> userApi(UserApi service) {
			api.userApi = service;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> adIdProvider(AdIdProvider service) {
			api.adIdProvider = service;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> itemApi(ItemApi service) {
			api.itemApi = service;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> postService(PostService postService) {
			api.postService = postService;
			return this;
		}

		public Builder<TAdFactory, TProfileInfo> networkApi(BaseApiClient networkApi) {
			api.networkApi = networkApi;
			return this;
		}

		public ImbaApi<TAdFactory, TProfileInfo> build() {
			// These three have no default and must be set.
			if (api.adFactory == null) {
				throw new IllegalArgumentException("adFactory is required");
			}
			if (api.networkApi == null) {
				throw new IllegalArgumentException("networkApi is required");
			}
			if (api.authAdapter == null) {
				throw new IllegalArgumentException("authAdapter is required");
			}
			// For example, a builder given only an ad factory, a network client and a login
			// controller builds with PostServiceImpl, ItemApiImpl, GoogleAdIdProvider and the
			// default user API.
			if (api.postService == null) {
				postService(new PostServiceImpl());
			}
			if (api.itemApi == null) {
				itemApi(new ItemApiImpl());
			}
			if (api.adIdProvider == null) {
				adIdProvider(new GoogleAdIdProvider());
			}
			// With no user API given, LoginManager is used.
			if (api.userApi == null) {
				userApi(new LoginManager());
			}

			return api;
		}
	}
}
