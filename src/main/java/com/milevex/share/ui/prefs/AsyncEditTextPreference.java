/*
 * Turns EditTextPreference into a validated setting saved by an asynchronous call. showDialog
 * replaces the OK handler with save, which runs validate and then saveValue. On success the
 * returned value is stored if the change listener allows it, the dialog is dismissed and the
 * optional listener is told. Failures show on the edit field through formatError. Every outcome
 * calls endRequest, which hides progress only while the dialog still exists.
 */
package com.milevex.share.ui.prefs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;

import com.milevex.share.callback.Callback;
import com.milevex.share.callback.Listener;
import com.milevex.share.exception2.ApiException;

/**
 * Edit-text preference whose OK button validates the value and saves it through an asynchronous
 * call. The dialog stays open until the call succeeds; the value the call returns is stored.
 */
public abstract class AsyncEditTextPreference extends EditTextPreference {

    /**
     * Optional. It hears only successful saves, with the value the call returned, after the dialog
     * is dismissed.
     */
    private Listener<String> onValueSavedListener;

    public AsyncEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public AsyncEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AsyncEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncEditTextPreference(Context context) {
        super(context);
    }

    /**
     * Returns the error text for an invalid value, or null when the value may be saved.
     */
    protected abstract String validate(String value);

    /**
     * Saves the value; the callback receives the value to store.
     */
    protected abstract void saveValue(String value, Callback<String> callback);

    /**
     * Gives the text set as the edit field's error when a save fails.
     */
    protected abstract String formatError(ApiException e);

    /**
     * Called while the save request runs. Does nothing unless a subclass shows progress.
     */
    protected void showProgress() {
    }

    /**
     * Called once the save request ends, while the dialog is still showing.
     */
    protected void hideProgress() {
    }

    public void setOnValueSavedListener(Listener<String> listener) {
        this.onValueSavedListener = listener;
    }

    public void openEditor() {
        // Null means no saved dialog state, the same call DialogPreference makes when the
        // preference is tapped.
        showDialog(null);
    }

    /**
     * Opens the dialog again, keeping the text typed before it was closed.
     */
    public void reopenDialog() {
        // Read first, because showDialog refills the field with the stored value.
        String typed = getEditText().getText().toString();
        showDialog(null);
        getEditText().setText(typed);
    }

    public AlertDialog getAlertDialog() {
        // Null when no dialog is showing; the cast holds because DialogPreference builds an
        // AlertDialog.
        return (AlertDialog) getDialog();
    }

    @Override
    protected void showDialog(Bundle state) {
        super.showDialog(state);
        // Replaces the positive button's listener, so OK no longer closes the dialog by itself.
        AlertDialog dialog = getAlertDialog();
        if (dialog != null) {
            // getButton returns a button only once the dialog has been shown, which
            // super.showDialog has just done.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save(getEditText().getText().toString());
                }
            });
        }
    }

    private void save(String value) {
        // An invalid value shows its error on the field and leaves the dialog open, with no
        // request made.
        String error = validate(value);
        if (error != null) {
            getEditText().setError(error);
            return;
        }
        showProgress();
        // Each OK click with a valid value starts its own request; nothing blocks a second click
        // while one is running.
        saveValue(value, new Callback<String>() {
            @Override
            public void onSuccess(String result) {
                // Runs before dismiss, so endRequest still finds the dialog and hideProgress is
                // called.
                endRequest();
                // The change listener can veto storing, but the dialog still closes and
                // onValueSavedListener still receives the result.
                if (callChangeListener(result)) {
                    setText(result);
                }
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (onValueSavedListener != null) {
                    onValueSavedListener.onSuccess(result);
                }
            }

            @Override
            public void onError(ApiException error) {
                endRequest();
                // The dialog stays open so the user can correct the value and press OK again.
                getEditText().setError(formatError(error));
            }

            @Override
            public void onCancel() {
                // Cancellation only ends progress; the dialog stays open and no error is shown.
                endRequest();
            }
        });
    }

    private void endRequest() {
        // The dialog may have been closed while the request ran.
        if (getDialog() != null) {
            hideProgress();
        }
    }
}
