// Stand-in for an AppLovin MAX interstitial; AdUnit does the work.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd extends AdUnit {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, activity);
    }
}
