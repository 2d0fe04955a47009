/*
 * Gives each main-activity fragment helpers that forward dialogs, toasts and errors to
 * MainActivity, guarded against being detached. It also owns a retry Snackbar and a progress
 * dialog, holds them in fields, and dismisses both when the view is destroyed. Subclasses supply
 * the title that MainActivity shows.
 */
package com.milevex.imbacase.ui.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;

import com.milevex.imbacase.MainActivity;
import com.milevex.share.Tasks;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Logger;
import com.milevex.share.util.Utils;

/**
 * What every screen of the main activity shares: its title, messages, errors, retry and progress.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Logs errors and shows messages for this fragment.
     */
    protected final ErrorHandler errorHandler = new ErrorHandler();

    private final Logger logger = new Logger(this);
    private ProgressDialog progressDialog;
    private Snackbar retryBar;

    public abstract int getTitleResId();

    public MainActivity getMainActivity() {
        // Null when the fragment is detached or hosted by another activity; every helper below
        // checks for that.
        return Utils.castIfInstance(MainActivity.class, getActivity());
    }

    /**
     * The view exists and the fragment is attached to its activity.
     */
    public boolean isViewActive() {
        return isAdded() && getView() != null;
    }

    /**
     * The view is active and the fragment is not being removed.
     */
    public boolean isReady() {
        return isViewActive() && !isRemoving();
    }

    /**
     * A user action may start a request: the fragment is ready and the network is up, else the
     * user is told to check the connection.
     */
    public boolean isActionAllowed() {
        MainActivity activity = getMainActivity();
        // Because of short-circuit order, checkInternetConnection runs only for a ready fragment
        // that has its activity.
        return isReady() && activity != null && activity.checkInternetConnection();
    }

    public boolean isNetworkAvailable() {
        // getContext is null once the fragment is detached, and then false is returned without
        // asking Utils.
        return getContext() != null && Utils.isNetworkAvailable(getContext());
    }

    public void showDialog(Dialog dialog) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showDialog(dialog);
        }
    }

    /**
     * Offers the task again with a retry action. Dismissing the offer cancels the task.
     */
    public void showRetry(final Tasks.Task task, String message, String actionText) {
        if (!isViewActive()) {
            return;
        }
        // Only one retry bar exists at a time: any earlier one is dismissed first.
        hideRetry();
        // LENGTH_INDEFINITE keeps the bar until its action is tapped or it is dismissed, including
        // by onDestroyView.
        retryBar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(actionText, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before execute because the tapped bar dismisses itself; a
                        // showRetry from the task then makes a new bar without touching the old
                        // one.
                        retryBar = null;
                        task.execute();
                    }
                });
        retryBar.show();
    }

    public void showRetryMessage(Tasks.Task task, String message, String actionText) {
        showRetry(task, message, actionText);
    }

    private void hideRetry() {
        if (retryBar != null) {
            retryBar.dismiss();
            retryBar = null;
        }
    }

    public void showInfoMessage(String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showMessageDialog(message);
        }
    }

    public void showMessage(String message) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showToast(message);
        }
    }

    public void showMessage(int messageResId) {
        // getString needs the fragment to be attached, so a detached fragment shows nothing.
        if (isAdded()) {
            showMessage(getString(messageResId));
        }
    }

    public void showError(ApiException error) {
        MainActivity activity = getMainActivity();
        if (activity != null) {
            activity.showError(error);
        }
    }

    public void showApiError(ApiException error) {
        showError(error);
    }

    /**
     * Logs the error and shows its text.
     */
    public void handleError(ApiException error) {
        logger.logThrowable(error);
        showError(error);
    }

    public void showProgress(int titleResId, int messageResId, boolean cancelable) {
        // Only one dialog at a time: a call while one is showing is ignored, even with other
        // texts, until hideProgress clears the field.
        if (progressDialog == null && isAdded()) {
            progressDialog = ProgressDialog.show(getActivity(), getString(titleResId),
                    getString(messageResId), true, cancelable);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the keyboard before a request starts from a form.
     */
    public void prepareForRequest() {
        if (getActivity() != null) {
            Utils.hideKeyboard(getActivity());
        }
    }

    @Override
    public void onDestroyView() {
        // Both are dismissed before the view goes, since the bar hangs on this view and the dialog
        // on the activity.
        hideRetry();
        hideProgress();
        super.onDestroyView();
    }

    /**
     * Hands errors and messages back to the enclosing fragment, so code given only the handler
     * still logs and shows through that fragment.
     */
    public class ErrorHandler {
        public void handleError(ApiException error) {
            BaseFragment.this.handleError(error);
        }

        public void showMessage(String message) {
            BaseFragment.this.showMessage(message);
        }
    }
}
