package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.selnovel.utility.Utility;

import sonar.systems.frameworks.MAX.MAXAds;

/**
 * The launcher activity. It holds the current activity for the static helpers, owns the one
 * MAXAds and forwards its lifecycle to it.
 */
public class AppActivity extends Activity {
    private static final String TAG = "AppActivity";

    public static AppActivity _activity;
    public static Context context;

    private static MAXAds maxAds;

    /**
     * Set by a background thread once the advertising id has been fetched; null until then.
     */
    private static volatile String advertisingId;
    private static volatile boolean limitedAdTracking = false;

    private static final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _activity = this;
        context = this;
        Utility.setContext(this);

        maxAds = new MAXAds();
        maxAds.SetActivity(this);
        maxAds.onCreate(savedInstanceState);

        fetchAdvertisingId();
    }

    /**
     * The id comes from Google Play services, which must not be asked on the main thread.
     */
    private void fetchAdvertisingId() {
        final Context appContext = getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
                    limitedAdTracking = info.isLimitAdTrackingEnabled();
                    advertisingId = info.getId();
                } catch (Exception e) {
                    Log.e(TAG, "Failed to get the advertising id", e);
                }
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        maxAds.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        maxAds.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        maxAds.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        maxAds.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        maxAds.onDestroy();
        Utility.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        maxAds.onActivityResult(requestCode, resultCode, data);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * The native side reaches the ads through this instance.
     */
    public static MAXAds getMAXAds() {
        return maxAds;
    }

    public static String getAdvertisingID() {
        return advertisingId;
    }

    public static boolean isLimitedAdTracking() {
        return limitedAdTracking;
    }

    /**
     * Takes transient audio focus, so the user's music pauses while a full-screen ad shows.
     */
    public static void PauseUserMusic() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void ResumeUserMusic() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }
}
