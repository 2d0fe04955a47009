/*
 * Single interface through which services obtain the network client, the user API and the
 * advertising id provider.
 */
package com.milevex.share.api;

import com.milevex.share.deviceinfo.AdIdProvider;
import com.milevex.share.model.account.UserApi;
import com.milevex.share.network.api.BaseApiClient;

/**
 * What the services need from the API holder.
 */
public interface ApiContext {
    BaseApiClient getNetworkApi();

    UserApi getUserApi();

    AdIdProvider getAdIdProvider();
}
