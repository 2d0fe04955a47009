// Stand-in for Google Play services' advertising id client: the id is a UUID made once per install
// and kept in the SharedPreferences file "adid_standin". It refuses to run on the main thread, as the
// real one does.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.UUID;

public class AdvertisingIdClient {

    private static final String PREFS_NAME = "adid_standin";
    private static final String ID_KEY = "id";

    /**
     * This declares none of the checked exceptions of the Google Play services version, such as
     * IOException.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("getAdvertisingIdInfo must not be called on the main thread");
        }
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        synchronized (AdvertisingIdClient.class) {
            String id = prefs.getString(ID_KEY, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(ID_KEY, id).commit();
            }
            return new Info(id);
        }
    }

    /**
     * The Info of Google Play services also has isLimitAdTrackingEnabled.
     */
    public static final class Info {

        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
