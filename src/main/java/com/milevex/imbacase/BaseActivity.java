/*
 * Base screen class that gives subclasses one place to show toasts, error and message dialogs, a
 * blocking progress spinner and network checks. It keeps at most one alert dialog and one progress
 * dialog in its fields. Each dialog opened through showDialog replaces the one before it, and both
 * are dismissed in onDestroy. Errors are turned into text by ErrorFormatter before display, either
 * as a long toast or as an error dialog.
 */
package com.milevex.imbacase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.milevex.ads.error.OfferWallException;
import com.milevex.imbacase.util.ErrorFormatter;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.util.Logger;
import com.milevex.share.util.Utils;
import com.sunwell.studio.realcases.R;

public class BaseActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Non-null only while a spinner is shown; showProgress checks it so spinners do not stack, and
     * dismissProgressDialog resets it.
     */
    private ProgressDialog progressDialog;
    /**
     * The single alert dialog this activity currently holds, set by showDialog.
     */
    private Dialog dialog;

    protected Logger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.getAppComponent().inject(this);
        super.onCreate(savedInstanceState);
        logger = new Logger(this);
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before super.onDestroy, so none stays attached to the window
        // of a destroyed activity.
        dismissDialog();
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * ApiException errors go to a toast here but to a dialog through showErrorDialog; the
     * OfferWallException overload below always uses a dialog.
     */
    public void showError(ApiException error) {
        showToast(ErrorFormatter.format(error, this));
    }

    public void showToast(String messageInfo) {
        // A null or empty message is dropped without showing anything.
        if (!TextUtils.isEmpty(messageInfo)) {
            Toast.makeText(this, messageInfo, Toast.LENGTH_LONG).show();
        }
    }

    public void showToastResource(int messageResId) {
        showToast(getString(messageResId));
    }

    public void showErrorDialog(ApiException error) {
        showErrorDialog(ErrorFormatter.format(error, this));
    }

    public void showError(OfferWallException error) {
        showErrorDialog(ErrorFormatter.format(error, this));
    }

    public void showErrorDialog(String messageInfo) {
        if (!TextUtils.isEmpty(messageInfo)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.error)
                    .setMessage(messageInfo)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
            // Goes through showDialog, so any dialog already shown is dismissed first.
            showDialog(builder.create());
        }

    }
    public void showMessageDialog(String messageInfo) {

        // An empty title leaves only the message and an OK button.
        showAlertDialog(messageInfo, "", getString(R.string.ok));
    }


    public void showAlertDialog(String messageInfo, String title, String okButtonText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alertDialog = builder.setMessage(messageInfo)
                .setTitle(title)
                .setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                }).create();
        showDialog(alertDialog);
    }

    protected void showProgressDialog(int messageId) {
        showProgress(messageId, false);
    }

    /**
     * If a spinner is already showing, the call is ignored even with a different message or cancel
     * flag; dismiss it first to change them.
     */
    protected void showProgress(int messageId, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(messageId));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) {
        } finally {
            // Cleared in finally, so even if dismiss throws, the next showProgress builds a new
            // spinner.
            progressDialog = null;
        }
    }

    public boolean hasInternetConnection(){
        return Utils.isNetworkAvailable(this);
    }

    public boolean checkInternetConnection() {
        // When offline this also shows the warning toast, so callers only need to stop on false.
        if (hasInternetConnection()) {

            return true;
        } else {
            showToastResource(R.string.check_internet_connection_warn);
            return false;
        }
    }

    protected void hideKeyboard() {
        Utils.hideKeyboard(this);
    }

    private void dismissDialog() {
        try{
            if(dialog != null){
                dialog.dismiss();
                // The field is cleared only after a successful dismiss; if dismiss throws, the old
                // reference stays.
                dialog = null;
            }
        }catch (Exception ignore){}
    }

    public void showDialog(Dialog dialog) {
        // Only one dialog is kept: the previous one is dismissed before the new one takes its
        // place.
        if(this.dialog != null){
            dismissDialog();
        }
        this.dialog = dialog;
        try{
            this.dialog.show();
        }catch (Exception exception){
            // If show fails the field is cleared, so a dialog that never appeared is not dismissed
            // later.
            this.dialog = null;
        }
    }
}
