/*
 * Carries a server error body as Gson reads it, plus the HTTP status the client stamps on
 * afterwards; code stays -1 until a status is set.
 */
package com.milevex.share.network.api;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ApiError {
    public static ApiError EMPTY = new ApiError();


    private int code = -1;

    @SerializedName("error")
    private String error;

    @SerializedName("error_description")
    private String errorDescription;

    public ApiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    public ApiError() {
        this(-1, null);
    }

    public String getError() {
        return error;
    }

    public String getErrorDescription() {
        return errorDescription;
    }


    /**
     * A null info matches only a null err; otherwise the error strings are compared null-safely,
     * so a null error field also matches a null err.
     */
    public static boolean matchesError(ApiError info, String err) {
        return (info == null && err == null)
                || (info != null && TextUtils.equals(info.getError(), err));
    }

    public void setCode(int code) {
        this.code = code;
    }

}
