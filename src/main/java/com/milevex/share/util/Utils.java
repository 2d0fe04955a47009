/*
 * Static helpers for screens and networking: hiding the soft keyboard, checking required text
 * fields with an optional length cap, checking connectivity, and getting the ApiError out of an
 * exception. castIfInstance supports the last of these by returning null instead of throwing when
 * the object is of another type.
 */
package com.milevex.share.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milevex.share.R;
import com.milevex.share.exception2.ApiException;
import com.milevex.share.exception.ErrorException;
import com.milevex.share.network.api.ApiError;

import java.util.regex.Pattern;

public class Utils {

    /**
     * Matches a whole trade-offer URL whose scheme is "http" plus zero or more "s"; group 1
     * captures the numeric partner id, and group 2 captures the token of letters, digits, hyphens
     * and underscores.
     */
    public static final Pattern tradeUrlPattern = Pattern.compile("^http[s]*:\\/\\/steamcommunity\\.com\\/tradeoffer\\/new\\/\\?partner=([0-9]+)&token=([a-zA-Z0-9-_]+)$");


    /**
     * Returns true also when nothing has focus and there is nothing to hide; it returns false only
     * if a call throws.
     */
    public static boolean hideKeyboard(@NonNull Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    public static boolean validateField(@NonNull EditText inputField) {
        return validateFieldLength(inputField, null);
    }

    public static boolean validateFieldLength(@NonNull EditText inputField, @Nullable Integer maxLength) {
        String text = null;
        CharSequence charSequence = inputField.getText();
        if (!TextUtils.isEmpty(charSequence)) {
            text = charSequence.toString().trim();
        }
        // The text is trimmed first, so input of only whitespace counts as empty and gets the
        // required-field error.
        if (TextUtils.isEmpty(text)) {
            inputField.setError(inputField.getContext().getString(R.string.field_required));
            return false;
        } else {
            // Length is measured after trimming: with maxLength 10, "  abcdefghijk " trims to 11
            // characters and fails, showing the template filled with 10.
            if (maxLength != null && text.length() > maxLength) {
                inputField.setError(String.format(inputField.getContext().getString(R.string.field_more_than_template), maxLength));
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        Preconditions.checkNotNull(ctx, "ctx");
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    public static ApiError getErrorInfo(ApiException exception) {
        // Exceptions that are not an ErrorException, and null, give null.
        ErrorException errorException = castIfInstance(ErrorException.class, exception);
        return errorException != null ? errorException.getError() : null;
    }

    @Nullable
    public static <T> T castIfInstance(@NonNull Class<T> type, Object obj) {
        // isInstance is false for null, so a null obj returns null.
        if (type.isInstance(obj)) {
            return type.cast(obj);
        }
        return null;
    }
}
