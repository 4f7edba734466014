// Stand-in for AppLovin's privacy settings: the user's consent, logged when given.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.hasUserConsent = hasUserConsent;
        Log.i(AppLovinSdk.TAG, "setHasUserConsent " + hasUserConsent);
    }
}
