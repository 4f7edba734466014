// Stand-in for an AppLovin MAX banner: a plain View that loads like AdUnit and reports a click
// on it as onAdClicked.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.applovin.mediation.MaxAdViewAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The view draws nothing. Auto refresh only sets a flag and logs, and nothing reloads. Extra
 * parameters are stored but never passed on, unlike a real MAX banner.
 */
public class MaxAdView extends View {
    private final AdUnit unit;
    private final Map<String, String> extraParameters = new HashMap<>();
    private boolean autoRefresh;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        unit = new AdUnit(adUnitId, activity);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                unit.listener.onAdClicked(unit);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        unit.setListener(listener);
    }

    public void loadAd() {
        unit.loadAd();
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void startAutoRefresh() {
        autoRefresh = true;
        Log.i("MaxAdView", "startAutoRefresh " + unit.getAdUnitId());
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
        Log.i("MaxAdView", "stopAutoRefresh " + unit.getAdUnitId());
    }
}
