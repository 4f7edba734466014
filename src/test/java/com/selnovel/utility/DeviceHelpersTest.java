/*
 * Drives the device helpers in Utility and Network against the platform services Robolectric
 * simulates, reading back vibrator, memory, toast, preference, connectivity and dialog state.
 * Several tests call Utility.onDestroy to show which helpers need a live activity: after it,
 * isTablet answers false and banner padding is no longer saved. Each test starts the app before
 * calling any helper.
 */
package com.selnovel.utility;

import static org.cocos2dx.cpp.StartedApp.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Vibrator;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.StartedApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import top.free.offline.board.games.woody.jewel.jigsaw.BuildConfig;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    @Test
    public void vibratesForTheAskedAndTheNamedDurations() {
        AppActivity activity = StartedApp.start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Two different lengths in a row prove each call replaces the previous vibration instead
        // of keeping the first.
        int[] durations = {30, 120};
        for (int ms : durations) {
            Utility.vibrateJNI(ms);
            assertTrue(shadowOf(vibrator).isVibrating());
            assertEquals(ms, shadowOf(vibrator).getMilliseconds());
        }
        // The named strengths map to fixed lengths: light 10 ms, medium 50 ms, heavy 200 ms.
        Utility.vibrateLight();
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        Utility.vibrateMedium();
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        Utility.vibrateHeavy();
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void reportsDeviceAndAppFacts() {
        AppActivity activity = StartedApp.start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB in bytes; getTotalRam is expected in megabytes, so 4 * 1024 gives 4096.
        memory.totalMem = 4L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        assertEquals(Build.DEVICE, Utility.getCurrentDeviceJNI());
        assertEquals(Build.VERSION.RELEASE, Utility.getCurrentDeviceVersionJNI());
        assertEquals(BuildConfig.VERSION_NAME, Utility.getAppVersionJNI());
        assertEquals(activity.getPackageName(), Utility.getPackageNameJNI());
        assertEquals("France", Utility.getCountryJNI());
        assertEquals(4096f, Utility.getTotalRam(), 0f);
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Utility.getCurrentDateHourJNI());
    }

    @Test
    public void tabletFromADiagonalOf6Point7Inches() {
        // At mdpi a dp is 1/160 inch: 2.25 x 6.25 inches is 6.64, 2.25 x 6.5 is 6.88.
        RuntimeEnvironment.setQualifiers("w360dp-h1000dp-mdpi");
        StartedApp.start();
        assertFalse(Utility.isTablet());

        RuntimeEnvironment.setQualifiers("w360dp-h1040dp-mdpi");
        // The activity is started again after the qualifiers change so the helper measures the new
        // screen size.
        StartedApp.start();
        assertTrue(Utility.isTablet());

        // With no context the check answers false, whatever the screen size.
        Utility.onDestroy();
        assertFalse(Utility.isTablet());
    }

    @Test
    public void toastIsReusedForEachMessage() {
        StartedApp.start();
        Utility.postToastMessage("Saved");
        // The toast is posted to the main looper, so it exists only after idling.
        idle();
        // The first toast is kept to compare identities after the second message.
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        Utility.showCannotBack();
        idle();
        // assertSame shows the second message reuses the same Toast object with new text instead
        // of making a new one.
        assertSame(toast, ShadowToast.getLatestToast());
        assertEquals("Can not use back key at this stage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerPaddingIsSavedOnlyWithAnActivity() {
        AppActivity activity = StartedApp.start();
        Utility.saveBannerPaddingY(12);
        Utility.saveBannerPaddingX(4);
        // Both values land in the file named by Utility.MY_PREFS_NAME under
        // "padding_banner_y_value" and "padding_banner_x_value".
        SharedPreferences prefs = activity.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);
        assertEquals(12, prefs.getInt("padding_banner_y_value", -1));
        assertEquals(4, prefs.getInt("padding_banner_x_value", -1));

        // Once the activity reference is cleared, both saves are dropped and the earlier 12 and 4
        // remain.
        Utility.onDestroy();
        Utility.saveBannerPaddingY(99);
        Utility.saveBannerPaddingX(99);
        assertEquals(12, prefs.getInt("padding_banner_y_value", -1));
        assertEquals(4, prefs.getInt("padding_banner_x_value", -1));
    }

    @Test
    public void advertisingIdComesFromTheDevice() throws Exception {
        AppActivity activity = StartedApp.start();
        // The id is fetched on a background thread started in onCreate, so the test polls up to
        // 100 times at 50 ms, about five seconds, until it appears.
        for (int i = 0; i < 100 && Utility.getAdvertisingID() == null; i++) {
            Thread.sleep(50);
        }
        // Utility must give the same id the Play services client reports for this device, with
        // limited ad tracking off.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(activity).getId(), Utility.getAdvertisingID());
        assertFalse(Utility.isLimitedAdTracking());
    }

    @Test
    public void networkCheckAndTheConnectionFailDialog() {
        AppActivity activity = StartedApp.start();
        assertTrue(Network.isInternetConnectionEnableJNI());
        // Removing the active network makes the check report offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Network.isInternetConnectionEnableJNI());

        Network.showAleartInternetConnectionFailJNI();
        // The alert is expected to be showing right after the call, with no looper idle in
        // between.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Connection fail!", shadowOf(dialog).getTitle());
        assertEquals("Please check your network connection.", shadowOf(dialog).getMessage());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
    }
}
