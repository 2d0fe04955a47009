package com.milevex.imbacase.ui.fragments.puzzles;

import com.milevex.imbacase.App;
import com.milevex.share.callback.Callback;
import com.milevex.share.callback.CallbackHolder;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.model.pieces.PieceSet;
import com.milevex.share.util.Utils;

import java.util.ArrayList;
import java.util.List;

class PuzzleDataLoader implements Callback<List<PieceSet>> {

    /**
     * Created eagerly with the class, so every caller shares one cache and one callback list.
     */
    private static final PuzzleDataLoader INSTANCE = new PuzzleDataLoader();

    private List<PieceSet> pieces;
    /**
     * Last failure, set together with clearing pieces and cleared again on success.
     */
    private ApiException error;
    private ArrayList<Callback<List<PieceSet>>> callbacks = new ArrayList<>();

    public static PuzzleDataLoader getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback<List<PieceSet>> callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback<List<PieceSet>> callback) {
        // If the exact object is not registered, searches for a CallbackHolder whose wrapped
        // callback is that same object and removes only the first such match.
        if (!callbacks.remove(callback)) {

            for (Callback<List<PieceSet>> one : callbacks) {
                CallbackHolder proxy =
                        Utils.castIfInstance(CallbackHolder.class, one);
                if (null != proxy) {
                    if (proxy.getCallback() == callback) {
                        callbacks.remove(proxy);
                        break;
                    }
                }
            }
        }
    }

    public void load() {
        // Each call starts a new request; several calls in a row each deliver to all callbacks.
        App.getInstance().getItemApi().loadPuzzles(this);
    }

    @Override
    public void onSuccess(List<PieceSet> response) {
        this.pieces = response;
        this.error = null;
        // Iterates over a copy, so a callback that adds or removes callbacks while being notified
        // does not disturb the loop.
        for (Callback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onSuccess(response);
        }
    }

    @Override
    public void onError(ApiException exception) {
        this.pieces = null;
        this.error = exception;
        for (Callback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onError(exception);
        }
    }

    @Override
    public void onCancel() {
        // Cancelling keeps the cached pieces and error as they were and only notifies.
        for (Callback<List<PieceSet>> c: new ArrayList<>(callbacks)) {
            c.onCancel();
        }
    }

    public List<PieceSet> getPieces() {
        return pieces;
    }
}
