/*
 * Wraps a callback that may be null and passes success, error and cancel to it unchanged, with
 * getCallback exposing the wrapped one. Because the class is not final, a subclass can override a
 * method and call super to add work around the forwarding.
 */
package com.milevex.share.callback;

import com.milevex.share.exception2.ApiException;

/**
 * Forwards every call to the wrapped callback; a null callback drops them.
 */
public class DelegatingCallback<T> implements Callback<T>, CallbackHolder<T> {
    private final Callback<T> callback;

    public DelegatingCallback(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public Callback<T> getCallback() {
        return callback;
    }

    @Override
    public void onSuccess(T result) {
        if (callback != null) callback.onSuccess(result);
    }

    @Override
    public void onError(ApiException error) {
        if (callback != null) callback.onError(error);
    }

    @Override
    public void onCancel() {
        if (callback != null) callback.onCancel();
    }
}
