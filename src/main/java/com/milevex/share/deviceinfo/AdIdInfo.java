/*
 * Immutable pair of an advertising id and its source, built by GoogleAdIdProvider after a
 * successful lookup.
 */
package com.milevex.share.deviceinfo;

public class AdIdInfo {
    private final String id;
    private final AdIdType source;

    public AdIdInfo(String id, AdIdType source) {
        this.id = id;
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public AdIdType getSource() {
        return source;
    }
}
