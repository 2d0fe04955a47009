// Stand-in for Google Analytics: a tracker with its tracking id ("&tid") and client id ("&cid").
// send keeps each hit, merged with those two, in getSentHits() instead of uploading it.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();
    private final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<>();

    Tracker(String trackingId, String clientId) {
        params.put("&tid", trackingId);
        params.put("&cid", clientId);
    }

    public String get(String key) {
        return params.get(key);
    }

    /**
     * Google Analytics' tracker also has set, for fields sent with every hit; here only the two
     * ids are.
     */
    public void send(Map<String, String> hit) {
        Map<String, String> sent = new HashMap<>(params);
        sent.putAll(hit);
        sentHits.add(Collections.unmodifiableMap(sent));
    }

    /**
     * Every hit sent through this tracker, oldest first.
     */
    public List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(sentHits);
    }
}
