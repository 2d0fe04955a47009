// Stand-in for the Facebook SDK: only the "me" request, answered locally on the main thread from
// the profile the access token carries. A token that is missing or no longer current is an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * The "fields" parameter lists the user fields to return, comma separated. Without it only id
     * is returned.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // When no fields are asked for, the Graph API's me request answers with id and name.
        final String fields = parameters.getString("fields", "id");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                            "An active access token must be used to query information about the current user.")));
                    return;
                }
                callback.onCompleted(readMe(fields), new GraphResponse(null));
            }
        });
    }

    private JSONObject readMe(String fields) {
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            String value = accessToken.getProfileField(name);
            // Fields other than these four are dropped silently; the Graph API returns any that
            // exist, such as name, and an error for unknown ones.
            if (value != null) {
                try {
                    me.put(name, value);
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        }
        return me;
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
