// Stand-in for the New Relic agent: without the agent there is nothing to measure, so this is the
// plain JSONObject.toString().
package com.newrelic.agent.android.instrumentation;

import org.json.JSONObject;

public final class JSONObjectInstrumentation {

    private JSONObjectInstrumentation() {
    }

    public static String toString(JSONObject json) {
        return json.toString();
    }
}
