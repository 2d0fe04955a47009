/*
 * Lets a callback of TOut receive results of TIn: on success, the subclass's map converts the
 * result before it is forwarded.
 */
package com.milevex.share.callback;

import com.milevex.share.exception2.ApiException;

/**
 * Passes map(result) on to the wrapped callback; errors and cancellation pass unchanged.
 */
public abstract class MappingCallback<TIn, TOut> implements Callback<TIn>, CallbackHolder<TOut> {
    private final Callback<TOut> callback;

    public MappingCallback(Callback<TOut> callback) {
        this.callback = callback;
    }

    protected abstract TOut map(TIn result);

    @Override
    public Callback<TOut> getCallback() {
        return callback;
    }

    @Override
    public void onSuccess(TIn result) {
        // No method checks the wrapped callback, so it must be non-null. map runs on the caller's
        // thread, and an exception from it escapes onSuccess.
        callback.onSuccess(map(result));
    }

    @Override
    public void onError(ApiException error) {
        callback.onError(error);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }
}
