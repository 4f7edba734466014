// Stand-in for the AppLovin SDK's settings: the mute flag, logged when set.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
        Log.i(AppLovinSdk.TAG, "setMuted " + muted);
    }
}
