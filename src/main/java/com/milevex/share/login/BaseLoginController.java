/*
 * Keeps three callback lists for a login controller (success, login and logout) and delivers
 * events to them; subclasses call the protected notify methods while callers register through the
 * public add and remove methods. Failures and cancellations of the login flow go to the success
 * list, so that list receives the overall login outcome. The login list hears every profile
 * change, and the logout list hears logout results. Every add and remove rejects a null callback
 * through Preconditions.
 */
package com.milevex.share.login;

import java.util.ArrayList;
import java.util.List;

import com.milevex.share.callback.Callback;
import com.milevex.share.callback.CallbackHolder;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Preconditions;
import com.milevex.share.util.Utils;

abstract class BaseLoginController<T extends UserProfile> implements LoginController<T> {

    /**
     * Receives the overall login outcome: notifySuccess, notifyFailure and notifyCancelled all
     * iterate this list.
     */
    private ArrayList<Callback> successCallbacks;
    private ArrayList<Callback> logoutCallbacks;
    private ArrayList<Callback> loginCallbacks;

    BaseLoginController() {
        successCallbacks = new ArrayList<>();
        logoutCallbacks = new ArrayList<>();
        loginCallbacks = new ArrayList<>();
    }

    @Override
    public void addLoginCallback(Callback<T> clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        loginCallbacks.add(clbk);
    }

    @Override
    public void removeLoginCallback(Callback clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        removeCallback (clbk, loginCallbacks);
    }

    @Override
    public void addSuccessCallback(Callback clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        successCallbacks.add(clbk);
    }

    @Override
    public void removeSuccessCallback(Callback clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        removeCallback(clbk, successCallbacks);
    }

    @Override
    public void addLogoutCallback(Callback clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        logoutCallbacks.add(clbk);
    }

    @Override
    public void removeLogoutCallback(Callback clbk) {
        Preconditions.checkNotNull(clbk, "clbk");
        removeCallback (clbk, logoutCallbacks);
    }

    /**
     * The lists hold raw Callback types, so the generic Tout lets any body type be passed straight
     * to onSuccess.
     */
    protected <Tout> void notifySuccess (Tout body) {
        for (Callback callback : successCallbacks) {
            callback.onSuccess(body);
        }
    }
    protected void notifyFailure (ApiException error){
        for (Callback callback : successCallbacks) {
            callback.onError(error);
        }
    }

    protected void notifyCancelled (){
        for (Callback callback : successCallbacks) {
            callback.onCancel();
        }
    }

    /**
     * A successful logout carries no body, so each logout callback gets onSuccess(null).
     */
    protected void notifyLogout (){
        for (Callback callback : logoutCallbacks) {
            callback.onSuccess(null);
        }
    }
    protected void notifyLogoutFailure (ApiException error){
        for (Callback callback : logoutCallbacks) {
            callback.onError(error);
        }
    }

    /**
     * Subclasses call this on every profile change, including a change to null, so login callbacks
     * also hear that the user was cleared.
     */
    protected void notifyLogin (UserProfile profile) {
        for (Callback<UserProfile> callback : loginCallbacks) {
            callback.onSuccess(profile);
        }
    }
    protected void notifyLoginFailure (ApiException error) {
        for (Callback<UserProfile> callback : loginCallbacks) {
            callback.onError(error);
        }
    }

    // Removes the callback itself, or else the callbacks wrapped by registered holders
    protected void removeCallback (Callback clbk, List<? extends Callback> callbacks) {
        // List.remove matches with equals; only when that finds nothing does the loop compare
        // wrapped callbacks by identity. Only the first matching holder is removed, and the break
        // right after removing it also ends the for-each loop before the changed list is iterated
        // again.
        if (!callbacks.remove(clbk)) {
            for (Callback cb : callbacks) {
                CallbackHolder holder = Utils.castIfInstance(CallbackHolder.class, cb);
                if (holder != null && holder.getCallback() == clbk) {
                    callbacks.remove(holder);
                    break;
                }
            }
        }
    }

}
