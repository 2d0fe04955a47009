/*
 * Argument checks that throw at once. checkNotNull returns its argument so it can be used inline.
 * checkContext can also demand that the context be its own application context.
 */
package com.milevex.share.util;

import android.content.Context;

public class Preconditions {

    public static <T> T checkNotNull(T value, String name) {
        if (value == null) {
            // Example: checkNotNull(null, "context") throws "context must not be null".
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }

    /**
     * With applicationOnly true, any context other than the application context is refused.
     */
    public static void checkContext(Context context, boolean applicationOnly) {
        checkNotNull(context, "context");
        // Compares identity: an Activity returns a different object from getApplicationContext, so
        // it is refused.
        if (applicationOnly && context.getApplicationContext() != context) {
            throw new IllegalArgumentException("An application context is required");
        }
    }
}
