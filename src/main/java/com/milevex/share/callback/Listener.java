/*
 * Abstract adapter over Callback that ignores every outcome unless a subclass overrides it, as
 * AppTestSupport.openCase does for onSuccess only.
 */
package com.milevex.share.callback;

import com.milevex.share.exception2.ApiException;

/**
 * A Callback whose methods do nothing, so callers override only what they need.
 */
public abstract class Listener<T> implements Callback<T> {
    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(ApiException error) {
    }

    @Override
    public void onCancel() {
    }
}
