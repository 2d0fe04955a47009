package com.milevex.imbacase.services;

import com.milevex.imbacase.App;
import com.milevex.share.network.api.BaseApiClient;

public class ClientIdTracker extends BaseApiClient {

    public ClientIdTracker() {
        super(true);
    }

    // Uses the analytics tracker's client id, or an empty string if it is unavailable
    @Override
    protected String getDeviceId() {
        String cid = "";
        try {
            // Every exception is caught, so a missing tracker also gives the empty id.
            cid = App.getInstance().getTracker().get("&cid");
        } catch (Exception ignore){}
        return cid;
    }
}
