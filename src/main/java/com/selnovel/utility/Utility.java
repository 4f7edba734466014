/*
 * Static helpers that the activity and native code call for device info, vibration, toasts, banner
 * padding, tablet detection and ad-SDK settings. Most helpers go through mContext, which
 * setContext installs and onDestroy clears, so they must run while an activity is set. A few use
 * AppActivity or the application context instead. The two native methods are implemented outside
 * Java.
 */
package com.selnovel.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ExtendApplication;

import top.free.offline.board.games.woody.jewel.jigsaw.BuildConfig;

public class Utility
{
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Becomes null after onDestroy. The vibration, RAM and debugger helpers dereference it without
     * checking.
     */
    static AppActivity mContext;
    /**
     * A single toast is reused for every message. _isToastShowing follows its visibility through
     * callbacks on API 30 and above.
     */
    private static Toast _toast;
    private static boolean _isToastShowing = false;
    /**
     * These keys are written to MY_PREFS_NAME, the same file that holds the notification data.
     */
    public static final String PADDING_BANNER_Y_VALUE_KEY = "padding_banner_y_value";
    public static final String PADDING_BANNER_X_VALUE_KEY = "padding_banner_x_value";
    public static final String USE_PADDING_BANNER_KEY = "use_padding_banner";
    private static boolean _isVibrating = false;

    public static void setContext(AppActivity context)
    {
        mContext = context;
    }
    
    public static AppActivity getContext()
    {
        return mContext;
    }

    // call from activity destroy
    public static void onDestroy()
    {
        mContext = null;
    }
    
    public static void vibrateJNI(int milliseconds)
    {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    public static String getCurrentDeviceJNI() {
        return Build.DEVICE;
    }
    public static String getCurrentDeviceVersionJNI()
    {
        return Build.VERSION.RELEASE;
    }
    public static String getAppVersionJNI()
    {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Returns the country's display name in the current default locale, not a code, so the value
     * depends on the device language.
     */
    public static String getCountryJNI()
    {
        Context context = AppActivity.getContext();
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.locale.getDisplayCountry();
    }
    
    public static String getPackageNameJNI()
    {
        return BuildConfig.APPLICATION_ID;
    }
    
    /**
     * Dividing by 1048576 (2^20) converts bytes to MiB, so 4,294,967,296 bytes give 4096.0.
     */
    public static float getTotalRam()
    {
        ActivityManager actManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        actManager.getMemoryInfo(memInfo);

        // total memory in MB
        return memInfo.totalMem / 1048576f;
    }
    
    public static void onResume()
    {

    }
    
    public static void onStop()
    {

    }
    
    public static void onStart()
    {

    }
    
    public static native void onDeviceDidShake();

    /**
     * Uses the application context, so it works even when no activity is set.
     */
    public static void acceptConsentNotice(){
        AppLovinPrivacySettings.setHasUserConsent(true, ExtendApplication.getAppContext());
    }

    /**
     * Local hour in 24-hour form, from 0 to 23.
     */
    public static int getCurrentDateHourJNI()
    {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY);
    }
    
    /**
     * Silently does nothing when no activity is set.
     */
    public static void saveBannerPaddingY(int padding_y)
    {
        if(mContext != null)
        {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(PADDING_BANNER_Y_VALUE_KEY, padding_y);
            editor.commit();
        }
    }
    public static void saveBannerPaddingX(int padding_x)
    {
        if(mContext != null)
        {
            SharedPreferences.Editor editor = mContext.getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(PADDING_BANNER_X_VALUE_KEY, padding_x);
            editor.commit();
        }
    }
    
    public static void showCannotBack()
    {
        postToastMessage("Can not use back key at this stage");
    }
    
    /**
     * The work is posted to the main looper so callers on any thread can use it. The toast is
     * created once and then only has its text replaced. On API 30 and above it is shown only when
     * the callbacks report it hidden; below that, the view's isShown decides. This stops repeated
     * calls from queueing duplicate toasts.
     */
    public static void postToastMessage(final String msg)
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                if(_toast == null)
                {
                    _toast = Toast.makeText(AppActivity._activity, msg, Toast.LENGTH_SHORT);
                    
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 
                    {
                        _toast.addCallback(new Toast.Callback() {
                        @Override
                        public void onToastShown() {
                            super.onToastShown();
                            _isToastShowing = true;
                        }

                        @Override
                        public void onToastHidden() {
                            super.onToastHidden();
                            _isToastShowing = false;
                        }
                    });
                    }
                }
                else
                {
                    _toast.setText(msg);
                }
                
                //ensure does not show more toast than needed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (!_isToastShowing) 
                    {
                        _toast.show();
                    }
                } 
                else 
                {
                    if(_toast == null)
                    {
                        return;
                    }
                    if(_toast.getView() == null)
                    {
                        return;
                    }

                    if (!_toast.getView().isShown()) 
                    {
                        _toast.show();
                    }
                }
            }
        });
    }

    public static native boolean isAdaptiveBannerEnable();


    /**
     * From API 26 the call uses a one-shot effect of 10 ms at amplitude 10. Older devices get a 10
     * ms plain vibration, with no amplitude control.
     */
    public static void vibrateLight()
    {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            vibrator.vibrate(VibrationEffect.createOneShot(10, 10));
        }
        else
        {
            vibrator.vibrate(10);
        }
    }

    /**
     * Same pattern as vibrateLight: 50 ms at amplitude 50 from API 26, or a 50 ms plain vibration
     * below that.
     */
    public static void vibrateMedium()
    {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            vibrator.vibrate(VibrationEffect.createOneShot(50, 50));
        }
        else
        {
            vibrator.vibrate(50);
        }
    }

    /**
     * The strongest of the three: 200 ms at amplitude 150 from API 26, or a 200 ms plain vibration
     * below that.
     */
    public static void vibrateHeavy()
    {
        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
        {
            vibrator.vibrate(VibrationEffect.createOneShot(200, 150));
        }
        else
        {
            vibrator.vibrate(200);
        }
    }
    
    public static void openTestSuite()
    {
        
        AppLovinSdk.getInstance(mContext).showMediationDebugger();
    }

    /**
     * The diagonal is computed from physical pixel density. Example: 1080x2400 at 400 dpi gives
     * 2.7 by 6.0 inches, a diagonal of about 6.58, so the device is not a tablet. Any failure,
     * such as a null mContext, also yields false.
     */
    public static boolean isTablet()
    {
        try
        {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

            float widthInInches = dm.widthPixels / dm.xdpi;
            float heightInInches = dm.heightPixels / dm.ydpi;

            double sizeInInches = Math.sqrt(
                Math.pow(widthInInches, 2) + Math.pow(heightInInches, 2));

            // screen diagonal of at least 6.7 inches counts as a tablet
            return sizeInInches >= 6.7f;
        }
        catch (Throwable t)
        {
            Log.e("Admob", "Failed to compute screen size", t);
            return false;
        }
    }

    public static String getAdvertisingID()
    {
        return AppActivity.getAdvertisingID();
    }

    public static boolean isLimitedAdTracking()
    {
        return AppActivity.isLimitedAdTracking();
    }
}
