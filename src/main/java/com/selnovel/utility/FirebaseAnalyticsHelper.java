/*
 * Wraps a single FirebaseAnalytics instance. init creates it from ExtendApplication's context and
 * stores it in a static field that every other method uses, so init must run first. Plain events
 * are logged with an empty Bundle. JSON-described events are unpacked into a typed Bundle and sent
 * through the Bundle overload. User properties, the user id and screen names are forwarded
 * directly, and the screen call relies on AppActivity's static activity.
 */
package com.selnovel.utility;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ExtendApplication;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsHelper {
    private static FirebaseAnalytics mFirebaseAnalytics;

    public static void init() {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(ExtendApplication.getAppContext());
    }

    public static void trackingEvent(String eventName) {
        // An empty Bundle is sent rather than no parameters.
        Bundle bundle = new Bundle();

        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void trackingEventWithParameters(String eventName, Bundle params) {
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    /**
     * Unlike the Adjust and Flurry helpers, numbers and booleans keep their types here:
     * {"event_name":"level_end","score":10,"ratio":0.5} logs score as int 10 and ratio as double
     * 0.5. Null input does nothing, and bad JSON or a missing "event_name" is caught, so nothing
     * is logged.
     */
    public static void trackingEventWithParameters(String data) {
        if (data != null) {
            try {
                JSONObject jsonData = new JSONObject(data);
                String eventName = jsonData.getString("event_name");
                Bundle params = new Bundle();

                Iterator<String> keys = jsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.compareTo("event_name") != 0) {
                        if (jsonData.opt(key) instanceof String) {
                            String value = jsonData.getString(key);
                            params.putString(key, value);
                        } else if (jsonData.opt(key) instanceof Integer) {
                            int value = jsonData.getInt(key);
                            params.putInt(key, value);
                        } else if (jsonData.opt(key) instanceof Double) {
                            double value = jsonData.getDouble(key);
                            params.putDouble(key, value);
                        } else if (jsonData.opt(key) instanceof Boolean) {
                            boolean value = jsonData.getBoolean(key);
                            params.putBoolean(key, value);
                        } else {
                            // default value to string
                            String value = jsonData.getString(key);
                            params.putString(key, value);
                        }
                    }
                }

                trackingEventWithParameters(eventName, params);

            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    public static void SetUserProperty(String key, String value) {
        mFirebaseAnalytics.setUserProperty(key, value);
    }

    public static void SetUserId(String userId) {
        mFirebaseAnalytics.setUserId(userId);
    }

    public static void logScreenView(String screenName) {
        mFirebaseAnalytics.setCurrentScreen(AppActivity._activity, screenName, null);
    }
}
