// Stand-in for an AppLovin MAX ad unit (an ad service these machines can't reach). A load fails
// for an empty unit id or with no active network, else the ad becomes ready; a ready full-screen
// ad shows as a plain dialog. Listener calls are posted on the main looper as the SDK does.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

/**
 * Unlike the AppLovin MAX SDK, a load here makes no ad request: it succeeds whenever the unit id
 * is non-empty and a network is connected. The loaded ad reports a fixed network name, zero
 * revenue, a null placement and the caller's default for every ad value. A rewarded listener gets
 * onUserRewarded as soon as the dialog shows, with no video started or completed calls.
 */
class AdUnit implements MaxAd {
    private static final String TAG = "MaxAd";

    private final String adUnitId;
    private final Activity activity;
    MaxAdListener listener;
    private boolean ready;

    AdUnit(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        final String failure = whyLoadFails();
        Log.i(TAG, "loadAd " + adUnitId + (failure == null ? "" : ": " + failure));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    ready = true;
                    listener.onAdLoaded(AdUnit.this);
                } else {
                    listener.onAdLoadFailed(adUnitId, error(failure));
                }
            }
        });
    }

    private String whyLoadFails() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            return "No ad unit id";
        }
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "No network connection";
        }
        return null;
    }

    public void showAd() {
        if (!ready) {
            listener.onAdDisplayFailed(this, error("Ad is not ready"));
            return;
        }
        ready = false;

        TextView content = new TextView(activity);
        content.setText("Ad " + adUnitId);
        content.setGravity(Gravity.CENTER);
        content.setTextColor(Color.WHITE);
        content.setBackgroundColor(Color.DKGRAY);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAdClicked(AdUnit.this);
            }
        });
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                listener.onAdHidden(AdUnit.this);
            }
        });
        dialog.show();

        listener.onAdDisplayed(this);
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(this, new MaxReward() {
            });
        }
    }

    static MaxError error(final String message) {
        return new MaxError() {
            @Override
            public String getMessage() {
                return message;
            }
        };
    }

    @Override
    public String getAdUnitId() {
        return adUnitId;
    }

    @Override
    public String getNetworkName() {
        return "AppLovin";
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public double getRevenue() {
        return 0;
    }

    @Override
    public String getAdValue(String key, String defaultValue) {
        return defaultValue;
    }
}
