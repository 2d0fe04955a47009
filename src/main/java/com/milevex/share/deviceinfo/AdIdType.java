/*
 * GoogleAdIdProvider gives this single constant to every id it finds.
 */
package com.milevex.share.deviceinfo;

/**
 * Where an advertising id comes from. The name is sent to the server as the identifier type.
 */
public enum AdIdType {
    GAID
}
