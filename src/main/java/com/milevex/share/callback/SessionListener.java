/*
 * Takes no arguments, so the implementer must look up any session state it needs itself.
 */
package com.milevex.share.callback;

/**
 * Told when the server rejects the signed-in user's token.
 */
public interface SessionListener {
    void onSessionExpired();
}
