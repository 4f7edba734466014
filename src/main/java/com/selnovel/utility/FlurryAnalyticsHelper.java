/*
 * Starts the Flurry agent and forwards events to it. setup builds the agent against
 * ExtendApplication's static context with logging on. Events are sent as a bare name, as a name
 * with a ready string map, or as a JSON object that is flattened into a string map.
 */
package com.selnovel.utility;

import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.cpp.ExtendApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class FlurryAnalyticsHelper {
    private static String TAG = "FlurryAnalyticsHelper";
    public static void setup(String flurryId) {
        Log.d(TAG, "init flurryID = " + flurryId);

        // Logging is enabled whatever the build type.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(ExtendApplication.context, flurryId);
    }

    public static void trackingEvent(String eventName) {
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Flurry takes only string values, so each value is converted to text:
     * {"event_name":"win","level":3,"ratio":0.5,"hard":true} logs "win" with level "3", ratio
     * "0.500000" and hard "true". Null input does nothing, and bad JSON or a missing "event_name"
     * is caught.
     */
    public static void trackingEventWithParameters(String data) {
        if (data != null) {
            try {
                JSONObject jsonData = new JSONObject(data);
                String eventName = jsonData.getString("event_name");
                Map<String, String> params = new HashMap<>();

                Iterator<String> keys = jsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.compareTo("event_name") != 0) {
                        if (jsonData.opt(key) instanceof String) {
                            String value = jsonData.getString(key);
                            params.put(key, value);
                        } else if (jsonData.opt(key) instanceof Integer) {
                            int value = jsonData.getInt(key);
                            params.put(key, String.format("%d", value));
                        } else if (jsonData.opt(key) instanceof Double) {
                            double value = jsonData.getDouble(key);
                            // %f always gives six decimals and follows the default locale, so some
                            // locales write a comma instead of a dot.
                            params.put(key, String.format("%f", value));
                        } else if (jsonData.opt(key) instanceof Boolean) {
                            boolean value = jsonData.getBoolean(key);
                            params.put(key, value ? "true" : "false");
                        } else {
                            // default value to string
                            String value = jsonData.getString(key);
                            params.put(key, value);
                        }
                    }
                }

                FlurryAgent.logEvent(eventName, params);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    public static void trackingEventWithParameters(String eventName, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventName, parameters);
    }
}
