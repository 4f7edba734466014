/*
 * Fetches Firebase Remote Config values and returns a chosen subset to native code as JSON. The
 * calls must come in this order: init stores the activity and loads in-app defaults from an XML
 * resource, then setRemoteDataMap records which keys to read and their value types in two parallel
 * arrays, then requestFirebaseRemote sets the fetch interval and fetches and activates. On
 * completion each recorded key is read with the getter for its type, and native code is told of
 * success with the JSON, of unchanged values, or of failure.
 */
package com.selnovel.utility;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import top.free.offline.board.games.woody.jewel.jigsaw.R;

public class FirebaseRemoteConfigHelper {
    private static String TAG = "FirebaseRemoteConfigHelper";
    private static Activity _activity;
    private static FirebaseRemoteConfig firebaseRemoteConfig;
    private static String[] remoteConfigKeys;
    private static int[] remoteConfigKeysType;

    /**
     * Type codes expected in the map given to setRemoteDataMap; a key with any other code is left
     * out of the result.
     */
    private static int KEY_TYPE_STRING = 1;
    private static int KEY_TYPE_FLOAT = 2;
    private static int KEY_TYPE_INT = 3;
    private static int KEY_TYPE_BOOL = 4;

    public static void init(Activity activity) {
        _activity = activity;

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Takes a JSON object mapping key names to type codes, for example {"coins":3,"show_ads":4},
     * which gives keys ["coins","show_ads"] and types [3,4]; each call replaces the previous
     * arrays.
     */
    public static void setRemoteDataMap(String remoteDataStr) {
        Log.d(TAG, "setRemoteDataMap: " + remoteDataStr);

        if (remoteDataStr != null) {
            try {
                JSONObject jRemoteData = new JSONObject(remoteDataStr);
                Iterator<String> keys = jRemoteData.keys();
                remoteConfigKeys = new String[jRemoteData.length()];
                remoteConfigKeysType = new int[jRemoteData.length()];
                int index = 0;
                while (keys.hasNext()) {
                    String key = keys.next();
                    remoteConfigKeys[index] = key;
                    // If a value here is not a number, the exception ends the loop with the arrays
                    // already replaced. The unfilled slots keep type 0, which matches no branch
                    // later, so those slots are skipped.
                    remoteConfigKeysType[index] = jRemoteData.getInt(key);
                    index++;
                }
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    public static void requestFirebaseRemote(boolean debug) {
        // Set Cache expire time
        long cacheExpiration = debug ? 5 : 300;

        // Config settings
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();

        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // fetch data
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(_activity, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        boolean success = task.isSuccessful();
                        if (success) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);

                            // false means the fetched values were already active, so native code
                            // is told nothing changed and no JSON is built.
                            if (!updated) {
                                onRemoteDataUnchanged();
                                return;
                            }
                            JSONObject jData = new JSONObject();

                            try {
                                // Relies on setRemoteDataMap having filled both arrays before a
                                // fetch completes with new values.
                                for (int i = 0; i < remoteConfigKeys.length; ++i) {
                                    String key = remoteConfigKeys[i];
                                    int keyType = remoteConfigKeysType[i];

                                    if (keyType == KEY_TYPE_STRING) {
                                        jData.put(key, firebaseRemoteConfig.getString(key));
                                    }
                                    else if (keyType == KEY_TYPE_FLOAT) {
                                        // Doubles are narrowed to float, and a NaN or infinite
                                        // value makes put throw, which is reported as a failure
                                        // below.
                                        jData.put(key, (float)firebaseRemoteConfig.getDouble(key));
                                    }
                                    else if (keyType == KEY_TYPE_INT) {
                                        // Longs are cut to int, so 5000000000 would arrive as
                                        // 705032704.
                                        jData.put(key, (int)firebaseRemoteConfig.getLong(key));
                                    }
                                    else if (keyType == KEY_TYPE_BOOL) {
                                        jData.put(key, firebaseRemoteConfig.getBoolean(key));
                                    }
                                }

                                // All requested keys go out in one JSON string, for example
                                // {"coins":100,"show_ads":true}.
                                onReceiveRemoteDataSuccess(jData.toString());
                            } catch (JSONException err) {
                                err.printStackTrace();
                                onReceiveRemoteDataFailed();
                            }

                        } else {
                            onReceiveRemoteDataFailed();
                        }
                    }
                });

    }

    private static native void onReceiveRemoteDataSuccess(String data);
    private static native void onReceiveRemoteDataFailed();
    private static native void onRemoteDataUnchanged();
}
