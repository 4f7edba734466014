// Stand-in for Firebase Remote Config (a service these machines can't reach). Defaults come from
// a <defaultsMap> XML resource; the server is a local JSON file of key -> value named by the
// system property "firebase.remoteconfig.server". A fetch younger than the minimum fetch interval
// is kept instead of read again; activation reports whether the values changed.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Unlike Firebase, each call finishes on the calling thread: setDefaultsAsync parses the resource
 * before it returns and gives no task, and fetchAndActivate returns a task that has already
 * finished. getBoolean is true only for "true" in any case, where Firebase also accepts values
 * such as 1, yes and on. An active value that fails to parse gives false or 0 here, where Firebase
 * falls back to the default.
 */
public class FirebaseRemoteConfig {
    public static final String SERVER_FILE_PROPERTY = "firebase.remoteconfig.server";
    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis;
    private long minimumFetchIntervalInSeconds = 12 * 60 * 60;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaultsAsync(int resourceId) {
        XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(resourceId);
        try {
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG && parser.getName().equals("key")) {
                    key = parser.nextText();
                } else if (event == XmlResourceParser.START_TAG && parser.getName().equals("value")) {
                    defaults.put(key, parser.nextText());
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Bad defaults resource", e);
        } finally {
            parser.close();
        }
    }

    public void setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.minimumFetchIntervalInSeconds;
    }

    public Task<Boolean> fetchAndActivate() {
        try {
            fetch();
        } catch (Exception e) {
            Log.w(TAG, "Fetch failed: " + e);
            return new Task<>(null, e);
        }
        boolean changed = !fetched.equals(active);
        active = fetched;
        return new Task<>(changed, null);
    }

    private void fetch() throws Exception {
        long now = System.currentTimeMillis();
        if (fetched != null && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) {
            return;
        }
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null) {
            throw new IOException("No server: " + SERVER_FILE_PROPERTY + " is not set");
        }
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, json.getString(key));
        }
        Log.i(TAG, "Fetched " + values);
        fetched = values;
        lastFetchMillis = now;
    }

    private String value(String key) {
        String value = active.get(key);
        return value != null ? value : defaults.get(key);
    }

    public String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
