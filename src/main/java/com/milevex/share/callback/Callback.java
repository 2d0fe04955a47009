/*
 * Result contract implemented by Listener, DelegatingCallback and MappingCallback, and used by the
 * ad id lookup and preference saves.
 */
package com.milevex.share.callback;

import com.milevex.share.exception2.ApiException;

/**
 * Receives the outcome of an asynchronous call: a result, an error or a cancellation.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onError(ApiException error);

    void onCancel();
}
