// Stand-in for the game's native (C++) side, which these machines don't build: Robolectric
// shadows implement the project's JNI `native` methods. Each callback is logged under the tag
// "NativeGame" with its arguments; the two queries answer from small tables that a test may set.
package org.cocos2dx.cpp.shadows;

import android.util.Log;

import com.selnovel.utility.AdjustAnalyticsHelper;
import com.selnovel.utility.FirebaseRemoteConfigHelper;
import com.selnovel.utility.Utility;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import sonar.systems.frameworks.MAX.MAXAds;

public class NativeGame {
    public static final String TAG = "NativeGame";

    /**
     * Arrays.toString wraps the arguments in brackets, so the log reads like
     * onInterstitialLoaded[unitA], or onRewardedLoaded[] when there are none.
     */
    static void called(String method, Object... args) {
        Log.i(TAG, method + Arrays.toString(args));
    }

    @Implements(MAXAds.class)
    public static class ShadowMAXAds {
        @Implementation
        protected static void onInterstitialLoaded(String adId) {
            called("onInterstitialLoaded", adId);
        }

        @Implementation
        protected static void onRewardedLoaded() {
            called("onRewardedLoaded");
        }

        @Implementation
        protected static void onBannerLoaded() {
            called("onBannerLoaded");
        }

        @Implementation
        protected static void onInterstitialClicked() {
            called("onInterstitialClicked");
        }

        @Implementation
        protected static void onRewardedEarnedReward() {
            called("onRewardedEarnedReward");
        }

        @Implementation
        protected static void onBannerClicked() {
            called("onBannerClicked");
        }

        @Implementation
        protected static void onInterstitialFinished() {
            called("onInterstitialFinished");
        }

        @Implementation
        protected static void onRewardedFinished() {
            called("onRewardedFinished");
        }

        @Implementation
        protected static void onInterstitialFailedToLoad(String adId) {
            called("onInterstitialFailedToLoad", adId);
        }

        @Implementation
        protected static void onRewardedFailedToLoad() {
            called("onRewardedFailedToLoad");
        }

        @Implementation
        protected static void onBannerFailedToLoad() {
            called("onBannerFailedToLoad");
        }

        @Implementation
        protected static void onMaxInited() {
            called("onMaxInited");
        }

        @Implementation
        protected static void onBIAdImpression(int platform, String networkName, String unitId, String instanceId, String placement, int type, float revenue) {
            called("onBIAdImpression", platform, networkName, unitId, instanceId, placement, type, revenue);
        }

        @Implementation
        protected static void onBIAdClicked(int platform, String networkName, String unitId, String instanceId, String placement, int type) {
            called("onBIAdClicked", platform, networkName, unitId, instanceId, placement, type);
        }

        @Implementation
        protected static void onBIAdFailedToLoad(int platform, String unitId, String error, int type) {
            called("onBIAdFailedToLoad", platform, unitId, error, type);
        }
    }

    @Implements(Utility.class)
    public static class ShadowUtility {
        /** What the game's settings answer for an adaptive banner. */
        public static boolean adaptiveBannerEnable = false;

        @Implementation
        protected static void onDeviceDidShake() {
            called("onDeviceDidShake");
        }

        /**
         * Answers only the static flag, which stays false unless a test sets it to true.
         */
        @Implementation
        protected static boolean isAdaptiveBannerEnable() {
            return adaptiveBannerEnable;
        }

        @Resetter
        public static void reset() {
            adaptiveBannerEnable = false;
        }
    }

    @Implements(AdjustAnalyticsHelper.class)
    public static class ShadowAdjustAnalyticsHelper {
        /** The game's Adjust event tokens by tag; a tag missing here is its own token. */
        public static final Map<String, String> eventTokens = new HashMap<>();

        @Implementation
        protected static String getEventToken(String tag) {
            // containsKey rather than a null check lets a test map a tag to null and get null
            // back. A tag not in the map comes back unchanged, so getEventToken("level_up") gives
            // "level_up".
            return eventTokens.containsKey(tag) ? eventTokens.get(tag) : tag;
        }

        @Implementation
        protected static void onConversionDataSuccess(boolean isOrganic, String network, String campaign) {
            called("onConversionDataSuccess", isOrganic, network, campaign);
        }

        /**
         * Emptying the map after each test makes every tag its own token again for the next test.
         */
        @Resetter
        public static void reset() {
            eventTokens.clear();
        }
    }

    @Implements(FirebaseRemoteConfigHelper.class)
    public static class ShadowFirebaseRemoteConfigHelper {
        @Implementation
        protected static void onReceiveRemoteDataSuccess(String data) {
            called("onReceiveRemoteDataSuccess", data);
        }

        @Implementation
        protected static void onReceiveRemoteDataFailed() {
            called("onReceiveRemoteDataFailed");
        }

        @Implementation
        protected static void onRemoteDataUnchanged() {
            called("onRemoteDataUnchanged");
        }
    }
}
