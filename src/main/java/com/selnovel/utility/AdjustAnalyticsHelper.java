/*
 * Starts the Adjust attribution SDK and its purchase SDK, then offers static helpers that turn
 * calls into Adjust events. Either public init overload stores the token, the debug flag and
 * optionally the Application in static fields, then runs the shared private init, which reads
 * them. When no Application was given, init takes one from Utility.getContext(). Attribution
 * changes are reduced to an organic flag, a network and a campaign and passed to native code. A
 * registered lifecycle callback forwards activity resume and pause to Adjust.
 */
package com.selnovel.utility;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustPlayStoreSubscription;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.purchase.ADJPConfig;
import com.adjust.sdk.purchase.ADJPLogLevel;
import com.adjust.sdk.purchase.AdjustPurchase;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustAnalyticsHelper {
    private static String TAG = "AdjustAnalyticsHelper";
    private static Application _application;

    private static String AdjustAppToken;
    private static boolean _isDebug;

    public static void init (String apiKey, boolean isDebug) {
        AdjustAppToken = apiKey;
        _isDebug = isDebug;
        init();
    }

    public static void init (Application application, String adjustAppToken, boolean isDebug) {
        _application = application;
        AdjustAppToken = adjustAppToken;
        _isDebug = isDebug;
        init();
    }

    private static void init () {
        // Only the two-argument init can leave this null, and only on a first call; an Application
        // kept from an earlier call is reused.
        if (_application == null) {
            _application = Utility.getContext().getApplication();
        }

        // ADJUST
        // Debug builds report to the "sandbox" environment, others to "production".
        String environment = _isDebug ? "sandbox" : "production";
        AdjustConfig adjustConfig = new AdjustConfig(_application, AdjustAppToken, environment);
        // Debug builds log verbosely; other builds suppress SDK logging.
        adjustConfig.setLogLevel(_isDebug ? LogLevel.VERBOSE : LogLevel.SUPRESS);

        OnAttributionChangedListener attributionChangedListener = new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                // Organic installs always report network "Organic" and an empty campaign; for
                // other installs a missing field falls back the same way, so a non-organic tracker
                // with a null network and campaign "Spring" reports isOrganic false, network
                // "Organic", campaign "Spring".
                boolean isOrganic = adjustAttribution.trackerName.equals("Organic");
                String network = isOrganic ? "Organic" : (adjustAttribution.network != null ? adjustAttribution.network : "Organic");
                String campaign = isOrganic ? "" : (adjustAttribution.campaign != null ? adjustAttribution.campaign : "");
                onConversionDataSuccess(isOrganic, network, campaign);
            }
        };
        adjustConfig.setOnAttributionChangedListener(attributionChangedListener);
        // The listener is attached before Adjust.onCreate, so the config handed to the SDK already
        // carries it.
        Adjust.onCreate(adjustConfig);

        // This is the same debug-to-environment mapping, recomputed for the purchase SDK, which
        // takes only the token and environment.
        environment = !_isDebug ? "production" : "sandbox";
        ADJPConfig adjustPurchaseConfig = new ADJPConfig(AdjustAppToken, environment);
        // Unlike the main SDK, non-debug builds log at INFO here instead of being silenced.
        adjustPurchaseConfig.setLogLevel(_isDebug ? ADJPLogLevel.VERBOSE : ADJPLogLevel.INFO);
        AdjustPurchase.init(adjustPurchaseConfig);

        // Each init call registers one more callback instance, so after two init calls every
        // resume and pause is forwarded twice.
        _application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    /**
     * eventName goes straight into AdjustEvent, which takes an event token, so callers must pass a
     * token.
     */
    public static void trackingEvent(String eventName) {
        AdjustEvent adjustEvent = new AdjustEvent(eventName);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Expects a flat JSON object whose "event_name" holds the event token; every other key becomes
     * a string callback parameter. For {"event_name":"abc123","level":3,"win":true,"ratio":1.5} it
     * tracks "abc123" with level "3", win "true" and ratio "1.5". Null input does nothing, and
     * unparsable text or a missing "event_name" is caught, so nothing is sent.
     */
    public static void trackingEventWithParameters(String data) {
        if (data != null) {
            try {
                JSONObject jsonData = new JSONObject(data);
                String eventName = jsonData.getString("event_name");
                AdjustEvent adjustEvent = new AdjustEvent(eventName);

                Iterator<String> keys = jsonData.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.compareTo("event_name") != 0) {
                        if (jsonData.opt(key) instanceof String) {
                            String value = jsonData.getString(key);
                            adjustEvent.addCallbackParameter(key, value);
                        } else if (jsonData.opt(key) instanceof Integer) {
                            int value = jsonData.getInt(key);
                            adjustEvent.addCallbackParameter(key, String.valueOf(value));
                        } else if (jsonData.opt(key) instanceof Double) {
                            double value = jsonData.getDouble(key);
                            adjustEvent.addCallbackParameter(key, String.valueOf(value));
                        } else if (jsonData.opt(key) instanceof Boolean) {
                            boolean value = jsonData.getBoolean(key);
                            adjustEvent.addCallbackParameter(key, String.valueOf(value));
                        } else {
                            // default value to string
                            String value = jsonData.getString(key);
                            adjustEvent.addCallbackParameter(key, value);
                        }
                    }
                }
                Adjust.trackEvent(adjustEvent);
            } catch (JSONException err) {
                err.printStackTrace();
            }
        }
    }

    public static void trackingRevenueEvent(double i_price, String currency,
                                      String i_itemId, String i_itemName) {
        // The purchase token is looked up by tag in native code rather than passed in by the
        // caller.
        String eventToken = getEventToken("in_app_purchase");
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        adjustEvent.setRevenue(i_price, currency);
        // i_itemId is used both as the order id and as the transaction_id callback parameter,
        // while i_itemName is sent as product_id.
        adjustEvent.setOrderId(i_itemId);
        adjustEvent.addCallbackParameter("transaction_id", i_itemId);
        adjustEvent.addCallbackParameter("product_id", i_itemName);

        Adjust.trackEvent(adjustEvent);
    }

    public static void trackingSubscription(long price, String currency, String sku, String orderId, String signature, String purchaseToken, long purchaseTime) {
        // The price arrives as a long. The purchase time is not a constructor argument, so it is
        // set separately before sending.
        AdjustPlayStoreSubscription subscription = new AdjustPlayStoreSubscription(price, currency, sku, orderId, signature, purchaseToken);
        subscription.setPurchaseTime(purchaseTime);
        Adjust.trackPlayStoreSubscription(subscription);
    }

    /**
     * Only resume and pause are forwarded, which Adjust uses to track sessions; the other hooks
     * are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

    }

    /**
     * Implemented in native code through JNI; it returns the Adjust token for an event tag.
     */
    public static native String getEventToken(String tag);
    /**
     * Native receiver of the attribution summary built in the listener above.
     */
    private static native void onConversionDataSuccess(boolean isOrganic, String network, String campaign);


}
