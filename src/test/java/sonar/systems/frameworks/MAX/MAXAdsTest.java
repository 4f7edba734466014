/*
 * Exercises the MAXAds instance the activity owns: SDK init and mute, banner placement and
 * padding, interstitial and rewarded loading, showing and callbacks, and load errors with no
 * network. Results are read from the AppLovin SDK and ad logs, from the native calls log and from
 * the views and dialogs on screen. A fullscreen ad appears as a dialog whose content view is
 * clicked or which is dismissed to play the user's actions. MAXAds keeps its SDK flags in static
 * fields, so each test resets them by reflection before starting the activity.
 */
package sonar.systems.frameworks.MAX;

import static org.cocos2dx.cpp.StartedApp.idle;
import static org.cocos2dx.cpp.StartedApp.logs;
import static org.cocos2dx.cpp.StartedApp.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.selnovel.utility.Utility;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.StartedApp;
import org.cocos2dx.cpp.shadows.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class MAXAdsTest {
    private AppActivity activity;
    private MAXAds ads;

    @Before
    public void startNewProcess() throws Exception {
        // The SDK flags are static, as in a game process; each test starts as a new process.
        for (String flag : new String[] {"isMAXInited", "isMAXMuted", "isMAXInterstitialLoading", "isMAXRewardedLoaded"}) {
            // The flags are reset before the activity starts, so the new MAXAds begins with none
            // of them set.
            Field field = MAXAds.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
        activity = StartedApp.start();
        ads = AppActivity.getMAXAds();
    }

    private void initSdk() {
        // Init finishes through the main looper, so idle is needed before onMaxInited arrives.
        ads.Init();
        idle();
    }

    private static int count(String message, java.util.List<String> messages) {
        return Collections.frequency(messages, message);
    }

    private static void clickAd() {
        // The ad view is the first child of the latest dialog's content, and a click on it counts
        // as an ad click.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        content.getChildAt(0).performClick();
    }

    @Test
    public void initAppliesAnEarlierMuteAndTheTestSuiteShows() {
        // Muting before Init is only remembered: the SDK receives setMuted once Init runs.
        ads.muteSound(true);
        assertFalse(logs("AppLovinSdk").contains("setMuted true"));

        initSdk();
        assertTrue(nativeCalls().contains("onMaxInited[]"));
        assertTrue(logs("AppLovinSdk").contains("setMuted true"));

        Utility.openTestSuite();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The test suite opens as an alert titled "Mediation Debugger".
        assertEquals("Mediation Debugger", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void acceptConsentNoticeHandsTheConsentToTheSdk() {
        Utility.acceptConsentNotice();
        assertTrue(logs("AppLovinSdk").contains("setHasUserConsent true"));
    }

    private MaxAdView showBanner() {
        // Padding is saved through Utility before the banner is set up: 20 dp vertical, 8 dp
        // horizontal.
        Utility.saveBannerPaddingY(20);
        Utility.saveBannerPaddingX(8);
        ads.InitBannerAd("banner_1");
        ads.ShowBannerAd();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected to be the last child added to the activity's content view.
        MaxAdView banner = (MaxAdView) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, banner.getVisibility());
        return banner;
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void bannerShowsAtTheBottomAboveItsPaddingAndHides() {
        MaxAdView banner = showBanner();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, params.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
        // The banner height is 50 dp, so 3 * 50 = 150 px.
        assertEquals(150, params.height);
        // The 20 dp vertical padding becomes a 60 px bottom margin.
        assertEquals(60, params.bottomMargin);
        // The top of the banner is its height plus its margin: 150 + 60 = 210.
        assertEquals(210, ads.GetBannerMaxY());
        assertTrue(nativeCalls().contains("onBannerLoaded[]"));

        banner.performClick();
        assertTrue(nativeCalls().contains("onBannerClicked[]"));

        ads.HideBannerAd();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void bannerPaddingSwitchedOffInTheGameSettingsIsDropped() {
        // Setting "use_padding_banner" to false in the game's preferences makes the saved padding
        // be ignored.
        activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putBoolean("use_padding_banner", false).commit();
        MaxAdView banner = showBanner();
        assertEquals(0, ((FrameLayout.LayoutParams) banner.getLayoutParams()).bottomMargin);
        assertEquals(150, ads.GetBannerMaxY());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xxhdpi")
    public void adaptiveBannerLeavesTheSidePaddingFree() {
        NativeGame.ShadowUtility.adaptiveBannerEnable = true;
        MaxAdView banner = showBanner();
        // An adaptive banner is as wide as the screen less the side padding on both sides: (400 -
        // 2 * 8) * 3 = 1152 px, while its height stays 150.
        assertEquals((400 - 2 * 8) * 3, banner.getLayoutParams().width);
        assertEquals(150, banner.getLayoutParams().height);
    }

    @Test
    public void interstitialLoadsOnlyAfterInitShowsAndGivesTheMusicBack() {
        ads.InitFullscreenAd("inter_1");
        ads.PreLoadFullscreenAd("inter_1");
        // Before Init a preload fails at once with onInterstitialFailedToLoad for that id, and
        // nothing else is sent.
        assertEquals(Arrays.asList("onInterstitialFailedToLoad[inter_1]"), nativeCalls());

        initSdk();
        ads.PreLoadFullscreenAd("inter_1");
        // The load completes only when the looper runs, so the ad is not ready right after the
        // call.
        assertFalse(ads.isInterstialLoaded("inter_1"));
        idle();
        assertTrue(nativeCalls().contains("onInterstitialLoaded[inter_1]"));
        assertTrue(ads.isInterstialLoaded("inter_1"));

        ads.ShowFullscreenAd("inter_1");
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Showing asks for transient audio focus, which pauses other music while the ad is up.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
        clickAd();
        assertTrue(nativeCalls().contains("onInterstitialClicked[]"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Dismissing the ad dialog reports finished exactly once and then gives the audio focus
        // back.
        assertEquals(1, count("onInterstitialFinished[]", nativeCalls()));
        assertNotNull(shadowOf(audio).getLastAbandonedAudioFocusListener());

        // Showing an id that never loaded reports finished at once, bringing the count to 2.
        ads.ShowFullscreenAd("inter_2");
        assertEquals(2, count("onInterstitialFinished[]", nativeCalls()));
    }

    @Test
    public void readyInterstitialLoadsAgainOnlyOnceExpired() {
        initSdk();
        // With a 60 second cache, a second preload of a ready ad loads nothing; after 61 seconds
        // on the clock it counts as expired and loads again.
        ads.SetInterstitialCacheDuration(60);
        ads.PreLoadFullscreenAd("inter_1");
        idle();
        ads.PreLoadFullscreenAd("inter_1");
        idle();
        assertEquals(1, count("loadAd inter_1", logs("MaxAd")));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        ads.PreLoadFullscreenAd("inter_1");
        idle();
        assertEquals(2, count("loadAd inter_1", logs("MaxAd")));
    }

    @Test
    public void rewardedGrantsTheRewardAndLoadsAgainAfterClosing() {
        initSdk();
        ads.InitRewardedAd("rewarded_1");
        ads.PreLoadRewardedAd();
        idle();
        assertTrue(nativeCalls().contains("onRewardedLoaded[]"));
        assertTrue(ads.isRewardedLoaded());

        ads.ShowPreLoadedRewardedAd();
        // The reward is granted while the ad shows, and IsCompleteVideo then answers true.
        assertTrue(nativeCalls().contains("onRewardedEarnedReward[]"));
        assertTrue(ads.IsCompleteVideo());

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertTrue(nativeCalls().contains("onRewardedFinished[]"));
        // Closing the rewarded ad starts a new load of the same id, making two loadAd entries.
        assertEquals(2, count("loadAd rewarded_1", logs("MaxAd")));
    }

    @Test
    public void loadWithNoNetworkReportsTheSdkError() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK fails the load.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        initSdk();
        ads.PreLoadFullscreenAd("inter_1");
        idle();
        assertTrue(nativeCalls().contains("onInterstitialFailedToLoad[inter_1]"));
        // The failure is also sent to the native side with the SDK's "No network connection"
        // message and the placement id.
        assertTrue(nativeCalls().contains("onBIAdFailedToLoad[0, inter_1, No network connection, 1]"));
        assertFalse(ads.isInterstialLoaded("inter_1"));
    }
}
