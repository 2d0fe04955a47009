package com.milevex.imbacase.ui.fragments.puzzles;

import com.milevex.imbacase.App;
import com.milevex.share.callbacks.CallbackWrapper;
import com.milevex.share.callbacks.ResponseCallback;
import com.milevex.share.errors.RequestError;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single shared loader that caches the last successful list and relays each result to every
 * registered callback.
 */
class PuzzleDataLoader implements ResponseCallback<List<PieceSet>> {

    private static final PuzzleDataLoader INSTANCE = new PuzzleDataLoader();

    private List<PieceSet> pieces;
    private RequestError error;
    private ArrayList<ResponseCallback<List<PieceSet>>> callbacks = new ArrayList<>();

    public static PuzzleDataLoader getInstance() {
        return INSTANCE;
    }

    public void addCallback(ResponseCallback<List<PieceSet>> callback) {
        callbacks.add(callback);
    }

    public void removeCallback(ResponseCallback<List<PieceSet>> callback) {
        // If the callback was not registered directly, the wrappers are searched for one holding
        // it.
        if (!callbacks.remove(callback)) {

            for (ResponseCallback<List<PieceSet>> one : callbacks) {
                CallbackWrapper proxy =
                        TypeUtils.castIfInstance(CallbackWrapper.class, one);
                if (null != proxy) {
                    if (proxy.getCallback() == callback) {
                        callbacks.remove(proxy.getCallback());
                    }
                }
            }
        }
    }

    public void load() {
        // This loader is the request's callback, so the result arrives in the methods below.
        App.getInstance().getApi().loadPuzzles(this);
    }

    @Override
    public void onSuccess(List<PieceSet> response) {
        this.pieces = response;
        this.error = null;
        // Iterating over a copy lets a callback add or remove callbacks while being notified.
        for (ResponseCallback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onSuccess(response);
        }
    }

    @Override
    public void onError(RequestError exception) {
        // An error drops the cache, so getPieces() returns null until the next success.
        this.pieces = null;
        this.error = exception;
        for (ResponseCallback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onError(exception);
        }
    }

    @Override
    public void onCancel() {
        // A cancel leaves the cached pieces and error as they are.
        for (ResponseCallback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onCancel();
        }
    }

    public List<PieceSet> getPieces() {
        return pieces;
    }
}
