/*
 * Unchecked base exception for API calls, with factories that turn any throwable into an
 * ApiException or one of its imported subtypes.
 */
package com.milevex.share.exception2;

import android.content.Context;

import com.milevex.share.exception.AuthException;
import com.milevex.share.exception.type.MaintenanceException;
import com.milevex.share.exception.NetworkException;
import com.milevex.share.util.Utils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class ApiException extends RuntimeException {

    public ApiException() {
        super();
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    /**
     * 判断异常类型
     *
     * @param throwable throwable
     * @param context   context
     * @return 异常类
     */
    public static ApiException fromThrowable(Throwable throwable, Context context) {
        // A timeout becomes NetworkException. An unknown host becomes MaintenanceException when
        // the network reports available and AuthException otherwise, unlike the overload without a
        // context, which always picks AuthException.
        if (SocketTimeoutException.class.isInstance(throwable)) {
            return new NetworkException(throwable);
        } else if (UnknownHostException.class.isInstance(throwable)) {
            return Utils.isNetworkAvailable(context) ? new MaintenanceException("Maintenence")
                    : new AuthException(throwable);
        } else if (ApiException.class.isInstance(throwable)) {
            // An ApiException, including any subtype, is returned as the same instance; anything
            // else, even null, is wrapped as the cause.
            return (ApiException) throwable;
        } else {
            return new ApiException(throwable);
        }
    }

    public static ApiException fromThrowable(Throwable throwable) {
        if (SocketTimeoutException.class.isInstance(throwable)) {
            return new NetworkException(throwable);
        } else if (UnknownHostException.class.isInstance(throwable)) {
            return new AuthException(throwable);
        } else if (ApiException.class.isInstance(throwable)) {
            return (ApiException) throwable;
        } else {
            return new ApiException(throwable);
        }
    }

    @Override
    public String toString() {
        // Returns the message, which is the cause's toString for the wrapping constructor and null
        // for the no-argument one.
        return getMessage();
    }
}
