/*
 * Implemented by DelegatingCallback and MappingCallback, which return the callback they were built
 * with.
 */
package com.milevex.share.callback;

/**
 * A wrapper around another callback, so a registered wrapper can be found by what it wraps.
 */
public interface CallbackHolder<T> {
    Callback<T> getCallback();
}
