/*
 * Connects a Cocos2d-x game to the AppLovin MAX SDK, turning the engine's banner, interstitial and
 * rewarded ad calls into SDK calls and passing SDK listener events back through native methods.
 * The host calls SetActivity and onCreate first, because onCreate builds the interstitial map that
 * InitFullscreenAd and PreLoadFullscreenAd use without a null check; Init then starts the SDK and
 * reports through onMaxInited. Interstitials are kept one per ad unit id in that map, while only
 * one rewarded ad and one banner view are held at a time. Static flags track SDK, load and reward
 * state for all instances. Banner size and bottom margin come from stored preferences, and
 * GetBannerMaxY exposes the banner's top edge.
 */
package sonar.systems.frameworks.MAX;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.selnovel.utility.Utility;
import com.facebook.ads.AdSettings;

import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;

import sonar.systems.frameworks.BaseClass.Framework;

public class MAXAds extends Framework {
    private Activity activity;

    /**
     * Holds the most recently created interstitial; show and preload look ads up through the map
     * by ad unit id instead.
     */
    private MaxInterstitialAd maxInterstitialAd;
    private HashMap<String, MaxInterstitialAd> maxInterstitialMap;

    private MaxRewardedAd maxRewardedAd;
    /**
     * Static, so a banner left by an earlier instance is still reachable; LoadBannerAd hides it
     * before building a new one.
     */
    private static MaxAdView maxBanner;

    /**
     * One flag for all interstitial ids: while it is set, PreLoadFullscreenAd starts no load for
     * any id. The load success and failure callbacks clear it.
     */
    private static boolean isMAXInterstitialLoading = false;
    /**
     * Set when the user earns a reward and cleared by InitRewardedAd and when the next rewarded ad
     * is displayed; IsCompleteVideo reads it.
     */
    private static boolean isMAXRewardedRecievedReward = false;

    /**
     * Nothing in this class assigns it, so onAdHidden always requests the next rewarded ad.
     */
    private static boolean enableLoadNewVideoAfterShow = true;

    /**
     * Stays -1 until LoadBannerAd lays the banner out; after that it is the pixel distance from
     * the bottom of the screen to the banner's top edge.
     */
    private static int bannerMaxY = -1;

    private static final String COCOS2DX_PREFS_NAME = "Cocos2dxPrefsFile";
    private static final String USE_PADDING_BANNER_KEY = "use_padding_banner";
    private static final String PADDING_BANNER_Y_VALUE_KEY = "PADDING_BANNER_Y_VALUE";

    /**
     * Per instance, unlike the static banner. It is set only after the view is added and loading
     * has started, so a failed attempt lets the next call retry.
     */
    private boolean isBannerInited = false;

    private static final String TAG = "MAXAd";
    private static boolean isMAXMuted = false;
    private static boolean isMAXInited = false;
    private static boolean isMAXRewardedLoaded = false;
    private static boolean isMAXInterstitialLoaded = false;

    private final int BOTTOM = 0;
    private final int TOP = 1;
    private final int BOTH = 2;

    /**
     * These codes go to the native analytics callbacks as the platform and type arguments.
     */
    private static final int AD_PLATFORM_MAX = 0;
    private static final int AD_FORMAT_BANNER = 0;
    private static final int AD_FORMAT_INTERSTITIAL = 1;
    private static final int AD_FORMAT_REWARDED = 2;

    private String interstitialId = null;
    private String bannerId = null;
    private String rewardedId = null;

    /**
     * 24 * 60 * 60 = 86400 seconds, one day.
     */
    private static final int DEFAULT_INTERSTITIAL_CACHE_DURATION = 24 * 60 * 60;
    private int interstitialCacheDuration = DEFAULT_INTERSTITIAL_CACHE_DURATION;
    /**
     * Epoch seconds of the latest interstitial load for any id. While it is 0, the first expiry
     * check counts the cached ad as expired.
     */
    private long lastTimeReceivedMAXInterstitial = 0;

    @Override
    public void SetActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clears the static banner reference so a new activity does not reuse a view from an old
        // one.
        maxBanner = null;

        maxInterstitialMap = new HashMap<>();
        maxInterstitialAd = null;

        maxRewardedAd = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Declared native, so each call runs engine code through JNI.
     */
    public static native void onInterstitialLoaded(String adId);
    public static native void onRewardedLoaded();
    public static native void onBannerLoaded();

    public static native void onInterstitialClicked();
    public static native void onRewardedEarnedReward();
    public static native void onBannerClicked();

    public static native void onInterstitialFinished();
    public static native void onRewardedFinished();

    public static native void onInterstitialFailedToLoad(String adId);
    public static native void onRewardedFailedToLoad();
    public static native void onBannerFailedToLoad();
    public static native void onMaxInited();

    /**
     * Analytics hooks; revenue is cast from the SDK's double to float.
     */
    public static native void onBIAdImpression(int platform, String networkName, String unitId, String instanceId, String placement, int type, float revenue);
    public static native void onBIAdClicked(int platform, String networkName, String unitId, String instanceId, String placement, int type);
    public static native void onBIAdFailedToLoad(int platform, String unitId, String error, int type);

    @Override
    public void Init() {
        // isMAXInited is set only inside the SDK callback, so this guard applies once
        // initialization has finished.
        if(isMAXInited){
            return;
        }

        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        AppLovinSdk.initializeSdk(activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                isMAXInited = true;
                // A mute requested before initialization was only stored by muteSound; it is
                // applied to the SDK here.
                if(isMAXMuted){
                    MAXAds.this.muteSound(true);
                }
                onMaxInited();
            }
        });

        AdSettings.setDataProcessingOptions(new String[] {});
    }

    @Override
    public void InitBannerAd(String bannerId) {
        // Only stores the id; LoadBannerAd builds the view from it.
        this.bannerId = bannerId;
    }

    private static long getCurrentTimeInSeconds() {
        // Integer division truncates to whole seconds, the unit interstitialCacheDuration uses.
        return System.currentTimeMillis() / 1000;
    }

    @Override
    public void InitFullscreenAd(String interstitialId) {
        this.interstitialId = interstitialId;

        // Keeps the existing ad object and its listener when this id is already registered.
        if(!maxInterstitialMap.containsKey(interstitialId)){
            createInterstitial(this.interstitialId);
        }
    }

    /**
     * Builds the ad and its listener and stores it in the map under adId, replacing any entry; it
     * does not start a load. Callbacks pass the ad unit id back so the native side can tell ids
     * apart.
     */
    public void createInterstitial(String adId) {
        maxInterstitialAd = new MaxInterstitialAd(adId, activity);
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                isMAXInterstitialLoading = false;
                // This timestamp drives isCachedInterstitialExpired.
                lastTimeReceivedMAXInterstitial = MAXAds.getCurrentTimeInSeconds();
                onInterstitialLoaded(maxAd.getAdUnitId());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                isMAXInterstitialLoading = false;
                onInterstitialFailedToLoad(adUnitId);
                onBIAdFailedToLoad(AD_PLATFORM_MAX, adUnitId, maxError.getMessage(), AD_FORMAT_INTERSTITIAL);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                onBIAdImpression(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_INTERSTITIAL, (float) maxAd.getRevenue());
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                onInterstitialClicked();
                onBIAdClicked(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_INTERSTITIAL);
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                onInterstitialFinished();
                // Resumes the music that ShowFullscreenAd paused; a failed display does the same
                // below.
                AppActivity.ResumeUserMusic();
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
               onInterstitialFinished();
               AppActivity.ResumeUserMusic();
            }
        });
        maxInterstitialMap.put(adId, maxInterstitialAd);
    }

    @Override
    public void InitRewardedAd(String rewardedId) {
        this.rewardedId = rewardedId;

        // Resets state only; the ad object is created by PreLoadRewardedAd.
        isMAXRewardedLoaded = false;
        isMAXRewardedRecievedReward = false;
    }

    @Override
    public void PreLoadRewardedAd() {
        // Once a load has succeeded, repeated preload calls return here. Display, hide and failure
        // callbacks clear the flag so a new load can start.
        if(isMAXRewardedLoaded){
            return;
        }
        isMAXRewardedLoaded = false;

        // ShowPreLoadedRewardedAd drops the reference after showing, so the next preload gets the
        // instance from getInstance again and sets a fresh listener.
        if(maxRewardedAd == null)
        {
            maxRewardedAd = MaxRewardedAd.getInstance(rewardedId, activity);
            maxRewardedAd.setListener(new MaxRewardedAdListener() {
                @Override
                public void onRewardedVideoStarted(MaxAd maxAd) {

                }

                @Override
                public void onRewardedVideoCompleted(MaxAd maxAd) {
                }

                @Override
                public void onUserRewarded(final MaxAd maxAd, MaxReward maxReward) {
                    isMAXRewardedRecievedReward = true;
                    onRewardedEarnedReward();
                    // The rewarded impression is reported when the reward is granted, so an ad
                    // closed without a reward sends no impression.
                    onBIAdImpression(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_REWARDED, (float) maxAd.getRevenue());
                }

                @Override
                public void onAdLoaded(MaxAd maxAd) {
                    isMAXRewardedLoaded = true;
                    onRewardedLoaded();
                }

                @Override
                public void onAdDisplayed(MaxAd maxAd) {
                    // Resetting on display keeps a reward from an earlier ad from counting for
                    // this one.
                    isMAXRewardedLoaded = false;
                    isMAXRewardedRecievedReward = false;
                }

                @Override
                public void onAdHidden(MaxAd maxAd) {
                    isMAXRewardedLoaded = false;

                    onRewardedFinished();

                    if (enableLoadNewVideoAfterShow) {
                        // maxRewardedAd is usually null here after ShowPreLoadedRewardedAd, so
                        // this call takes the getInstance branch before loading.
                        PreLoadRewardedAd();
                    }
                }

                @Override
                public void onAdClicked(MaxAd maxAd) {
                    onBIAdClicked(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_REWARDED);
                }

                @Override
                public void onAdLoadFailed(String s, MaxError maxError) {
                    isMAXRewardedLoaded = false;
                    onRewardedFailedToLoad();
                    onBIAdFailedToLoad(AD_PLATFORM_MAX, s, maxError.getMessage(), AD_FORMAT_REWARDED);
                }

                @Override
                public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                    isMAXRewardedLoaded = false;
                    onRewardedFinished();
                }
            });
        }

        maxRewardedAd.loadAd();
    }

    @Override
    public boolean isRewardedLoaded() {
        // Asks the SDK for readiness rather than reading isMAXRewardedLoaded.
        return maxRewardedAd != null && maxRewardedAd.isReady();
    }

    @Override
    public void ShowPreLoadedRewardedAd() {
        // Returns with no callback when no ready ad exists, unlike ShowFullscreenAd, which reports
        // onInterstitialFinished.
        if(maxRewardedAd == null || !maxRewardedAd.isReady()){
            return;
        }
        maxRewardedAd.showAd();

        isMAXRewardedLoaded = false;
        // Only the reference is dropped; the shown instance keeps its listener, so its hide and
        // reward callbacks still fire.
        maxRewardedAd = null;
    }

    public boolean IsCompleteVideo(){
        return isMAXRewardedRecievedReward;
    }

    @Override
    public void LoadBannerAd() {
        if(bannerId == null || bannerId.isEmpty()){
            return;
        }

        // One banner per instance: after a successful setup, later calls do nothing.
        if(isBannerInited){
            return;
        }

        if(maxBanner != null){
            maxBanner.setVisibility(View.GONE);
        }

        maxBanner = new MaxAdView(bannerId, activity);
        maxBanner.setBackgroundColor(Color.TRANSPARENT);
        // Kept hidden until ShowBannerAd makes it visible.
        maxBanner.setVisibility(View.GONE);
        maxBanner.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                onBannerLoaded();
                // The banner reports an impression on every load, including auto-refresh loads.
                onBIAdImpression(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_BANNER, (float) maxAd.getRevenue());
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                onBannerClicked();
                onBIAdClicked(AD_PLATFORM_MAX, maxAd.getNetworkName(), maxAd.getAdUnitId(), maxAd.getAdValue("network_placement", ""), maxAd.getPlacement(), AD_FORMAT_BANNER);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                Log.d(TAG, "onAdLoadFailed adUnitId = " + s);
                onBannerFailedToLoad();
                onBIAdFailedToLoad(AD_PLATFORM_MAX, s, maxError.getMessage(), AD_FORMAT_BANNER);
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }
        });

        try {
            SharedPreferences sharedPreferences = AppActivity.context.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);
            // Both paddings default to 10 when unset and are treated as dp; they are multiplied by
            // density further down.
            int pixelY = sharedPreferences.getInt(Utility.PADDING_BANNER_Y_VALUE_KEY, 10);
            int pixelX = sharedPreferences.getInt(Utility.PADDING_BANNER_X_VALUE_KEY, 10);

            boolean isAdaptive = Utility.isAdaptiveBannerEnable();
            // The padding switch is a game setting, kept in the engine's store.
            boolean usePaddingBanner = AppActivity.context.getSharedPreferences(COCOS2DX_PREFS_NAME, Context.MODE_PRIVATE).getBoolean(USE_PADDING_BANNER_KEY, true);
            if (!usePaddingBanner) {
                pixelY = 0;
                pixelX = 0;
            }
            // Standard heights in dp for tablet and phone banners; they are converted to pixels at
            // heightPx.
            int height = Utility.isTablet() ? 90 : 50;
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            if(isAdaptive){
                MaxAdFormat adFormat = Utility.isTablet() ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int widthPixel = displayMetrics.widthPixels;
                // Pixels to dp. For example, 1080 px at density 3 gives 360 dp, or 340 dp after a
                // 10 dp padding on each side; the SDK then gives the adaptive height for that
                // width.
                int adWidth  = (int) (widthPixel / displayMetrics.density);
                // Leave the horizontal padding free on both sides
                if(pixelX > 0) {
                    adWidth -= 2 * pixelX;
                }
                height = adFormat.getAdaptiveSize(adWidth, activity).getHeight();
                // The width is converted back to pixels, while height stays in dp until heightPx.
                width = AppLovinSdkUtils.dpToPx(activity, adWidth);
            }
            int heightPx = AppLovinSdkUtils.dpToPx(activity, height);
            int gravity = Gravity.BOTTOM | Gravity.CENTER;

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, heightPx, gravity);

            DisplayMetrics dm = AppActivity.context.getResources().getDisplayMetrics();
            // With pixelY 10 at density 3, the margin is 30 px.
            params.bottomMargin = (int)(pixelY * dm.density);

            // With pixelY 10, height 50 and density 3, the value is (10 + 50) * 3 = 180 px.
            bannerMaxY = (int)((pixelY + height) * dm.density);

            // Adds the banner on top of the activity's existing content, anchored bottom-center by
            // the gravity above.
            activity.addContentView(maxBanner, params);
            
            if(isAdaptive){
                // Set before loadAd so the first request is made as adaptive.
                maxBanner.setExtraParameter("adaptive_banner", "true");
            }
            maxBanner.loadAd();

            // Set last, so an exception above leaves it false and the next call tries again.
            isBannerInited = true;
        } catch (Exception e) {
            Log.e(TAG, "Init Banner has an exception: " + e.getMessage());
        }
    }

    @Override
    public void ShowBannerAd() {
        if(bannerId == null || bannerId.isEmpty()){
            return;
        }

        if(!isBannerInited){
            // The first show builds and loads the banner if LoadBannerAd has not done it yet.
            LoadBannerAd();
        }

        maxBanner.setVisibility(View.VISIBLE);
        // HideBannerAd stops the refresh again, so a hidden banner stops requesting new ads.
        maxBanner.startAutoRefresh();
    }

    @Override
    public void HideBannerAd() {
        if(maxBanner != null){
            maxBanner.setVisibility(View.GONE);
            maxBanner.stopAutoRefresh();
        }
    }

    /**
     * Returns -1 until a banner has been laid out.
     */
    public int GetBannerMaxY(){
        return bannerMaxY;
    }

    private boolean isCachedInterstitialExpired() {
        long currentTime = getCurrentTimeInSeconds();
        // With a duration of 86400 and a timestamp of 0, the ad counts as expired; an ad loaded
        // 100 s ago does not. The timestamp is shared across all ids.
        return currentTime - lastTimeReceivedMAXInterstitial > interstitialCacheDuration;
    }

    @Override
    public boolean isInterstialLoaded(String interstitialId) {
        // True only when the ad for the id has loaded and is ready to show; ShowFullscreenAd asks
        // this too.
        return maxInterstitialMap.containsKey(interstitialId)
                && maxInterstitialMap.get(interstitialId) != null
                && maxInterstitialMap.get(interstitialId).isReady();
    }

    @Override
    public void ShowFullscreenAd(String interstitialId) {
        // Goes through the same readiness check as isInterstialLoaded, so an unknown id or an ad
        // that is not ready falls to the else branch.
        if (isInterstialLoaded(interstitialId)) {
            maxInterstitialMap.get(interstitialId).showAd();
            // The music is resumed by the listener's onAdHidden or onAdDisplayFailed.
            AppActivity.PauseUserMusic();
        } else {
            // Reports finished even though nothing showed, so the native side is not left waiting
            // for an ad.
            onInterstitialFinished();
            Log.d(TAG, "ShowFullscreenAd null");
        }
    }

    @Override
    public void PreLoadFullscreenAd(String interstitialId) {
        // Before SDK initialization, failure is reported at once and no ad object is created.
        if(!isMAXInited) {
            onInterstitialFailedToLoad(interstitialId);
            return;
        }

        if(!maxInterstitialMap.containsKey(interstitialId)){
            createInterstitial(interstitialId);
        }

        if(maxInterstitialMap.containsKey(interstitialId)){
            // Skips the request while any interstitial is loading, or when this one is already
            // ready and its cache has not expired.
            if(isMAXInterstitialLoading){
                return;
            }
            MaxInterstitialAd maxInterstitialAd = maxInterstitialMap.get(interstitialId);
            if(maxInterstitialAd.isReady() && !isCachedInterstitialExpired()){
                return;
            }

            // Set before loadAd; the listener's onAdLoaded or onAdLoadFailed clears it.
            isMAXInterstitialLoading = true;
            maxInterstitialAd.loadAd();
        }
    }

    public void muteSound(boolean muted)
    {
        // Stored even before initialization so the Init callback can apply it.
        isMAXMuted = muted;
        if(!isMAXInited){
            return;
        }
        AppLovinSdk.getInstance(AppActivity.context).getSettings().setMuted(muted);
    }

    /**
     * The duration is in seconds. With 0, a ready ad is reloaded unless it was loaded within the
     * current second.
     */
    public void SetInterstitialCacheDuration(int interstitialCacheDuration)
    {
        this.interstitialCacheDuration = interstitialCacheDuration;
    }
}
