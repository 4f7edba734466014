/*
 * Schedules local notifications as AlarmManager broadcasts aimed back at this receiver, and posts
 * the notification when a broadcast arrives. Each scheduling method takes the static counter
 * numberOfNotifications as both the PendingIntent request code and the notification id.
 * saveNewNotificationData then stores the text, time and weekly flag under that index and advances
 * the counter, both in memory and in shared preferences. loadNotificationCount has to run before
 * the counter is first read in a new process. After a reboot, onReceive replays the stored
 * entries, and CancelAllNotifications cancels ids 0 to count-1 and resets the counter to zero.
 */
package com.selnovel.utility;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.verizon.ads.edition.R;

import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class PushNotification extends BroadcastReceiver 
{
    public static final String TAG = "PushNotification";

    /**
     * Next id to hand out. 15 is only the starting value: loadNotificationCount replaces it with
     * the saved count, and keeps 15 when no count was ever saved.
     */
    public static int numberOfNotifications = 15;

    // A new process takes the count saved by an earlier one before its first id is used.
    private static boolean countLoaded = false;
    
    /**
     * Preference file read only by getIntegerForKey. The notification data lives in
     * Utility.MY_PREFS_NAME instead.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    
    /**
     * Per-entry keys are built from the entry index, so index 3 stores its text under
     * NOTI_CONTENT_KEY_3.
     */
    private static final String NOTI_DATA_CONTENT_KEY_FORMAT = "NOTI_CONTENT_KEY_%d";
    private static final String NOTI_DATA_TIME_KEY_FORMAT = "NOTI_TIME_KEY_%d";
    private static final String NOTI_DATA_WEEKLY_KEY_FORMAT = "NOTI_WEEKLY_KEY_%d";
    /**
     * Stored count of saved entries; it bounds both the reboot replay and CancelAllNotifications.
     */
    private static final String NOTI_DATA_CURRENT_COUNT = "NOTI_COUNT";

    public static void CancelAllNotifications()
    {
        Log.d(TAG, "CancelAllNotifications");
        CancelAllNotifications(AppActivity.context);
    }

    /**
     * dayOfWeekNumber uses Calendar.DAY_OF_WEEK numbering (Sunday = 1 to Saturday = 7). With today
     * Thursday (5) and a target of Tuesday (3), day is -2, which becomes 5 days ahead. When the
     * target is today but the time has already passed, the calendar lands in the past and the call
     * below schedules nothing.
     */
    public static void ScheduleNotificationByWeekday(String contents, int dayOfWeekNumber, int hour, int minute)
    {
        Context context = AppActivity.context;
        String title = context.getResources().getString(R.string.app_name);

        // get target day count
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        int day = dayOfWeekNumber - today;
        if (day < 0)
        {
            day += 7;
        }

        // A fresh instance is used, and the fields are set before the day offset is added.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DATE, day);
        PushNotification.SetNotificationRepeatingWeekly(context, title, contents, calendar);
    }

    public static void SetNotificationRepeatingWeekly(Context context, String title, String text, Calendar calendar)
    {
        loadNotificationCount(context);
        // use the current counter as the notification id
        int notID = numberOfNotifications;

        // A past time returns before anything is scheduled or saved, so the counter does not
        // advance.
        if (calendar.before(Calendar.getInstance()))
        {
            return;
        }

        long calTime = calendar.getTimeInMillis();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, PushNotification.class);
        i.putExtra("title", title);
        i.putExtra("message", text);
        i.putExtra("id", notID);

        Log.d(TAG, "(" + notID + ")" + title + ", " + text + ": " +  calendar.getTime());

        // The request code is notID, so each id gets its own PendingIntent. FLAG_UPDATE_CURRENT
        // replaces the extras if that id is reused.
        PendingIntent pi = PendingIntent.getBroadcast(context, notID, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // repeat every week
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Both branches repeat every 7 days. On API 23 and above the inexact variant is used,
            // so delivery may drift from calTime.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calTime, AlarmManager.INTERVAL_DAY * 7, pi);
        }
        else
        {
            am.setRepeating(AlarmManager.RTC_WAKEUP, calTime, AlarmManager.INTERVAL_DAY * 7, pi);
        }

        // Records the entry as weekly so the reboot replay can shift it forward by whole weeks.
        saveNewNotificationData(context, text, calTime, true);
    }

    /**
     * One-shot variant of the weekly method. It uses the same id handling and the same past-time
     * check, and fires a single exact alarm where the API allows.
     */
    public static void SetNotification(Context context, String title, String text, Calendar calendar)
    {
        loadNotificationCount(context);
        // use the current counter as the notification id
        int notID = numberOfNotifications;

        if (calendar.before(Calendar.getInstance()))
        {
            return;
        }

        long calTime = calendar.getTimeInMillis();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, PushNotification.class);
        i.putExtra("title", title);
        i.putExtra("message", text);
        i.putExtra("id", notID);

        Log.d(TAG, "(" + notID + ")" + title + ", " + text + ": " +  calendar.getTime());

        PendingIntent pi = PendingIntent.getBroadcast(context, notID, i, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            am.setExact(AlarmManager.RTC_WAKEUP, calTime, pi);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, calTime, pi);
        }

        saveNewNotificationData(context, text, calTime, false);
    }

    /**
     * Has no past-time check, so a zero or negative delay gives a time that is already due. The
     * entry is saved as a one-shot, so after a reboot it is replayed at the stored absolute time.
     */
    public static void SetNotificationDelayMs(Context context, String title, String text, long delayMs)
    {
        loadNotificationCount(context);
        // use the current counter as the notification id
        int notID = numberOfNotifications;

        long calTime = System.currentTimeMillis() + delayMs;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent i = new Intent(context, PushNotification.class);
        i.putExtra("title", title);
        i.putExtra("message", text);
        i.putExtra("id", notID);
        int icon = context.getResources().getIdentifier("ic_action_name", "drawable", context.getPackageName());
        i.putExtra("icon", icon);

        PendingIntent pi = PendingIntent.getBroadcast(context, notID, i, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            am.setExact(AlarmManager.RTC_WAKEUP, calTime, pi);
        }
        else
        {
            am.set(AlarmManager.RTC_WAKEUP, calTime, pi);
        }

        saveNewNotificationData(context, text, calTime, false);
    }

    public static void CancelPendingNotification(int notID, Context context)
    {
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // the request code identifies the pending intent to cancel
        Intent i = new Intent(context, PushNotification.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, notID, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.cancel(pi);
    }

    public static void CancelAllNotifications(Context context)
    {
        loadNotificationCount(context);
        // cancel every scheduled notification id, then reset the counter
        int notID;
        // Covers every id below the counter. Ids that have no alarm simply produce a cancel that
        // matches nothing.
        for (notID = 0; notID < numberOfNotifications; ++notID)
        {
            CancelPendingNotification(notID, context);
        }
        // Only the count is reset. Old per-entry keys stay stored but sit past the count, so the
        // replay ignores them.
        resetNotificationData(context);
    }

    private static void saveNewNotificationData(Context context, String text, long calTime, boolean weekly)
    {
        if (context != null)
        {
            // save notification data
            SharedPreferences data = context.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);

            // The post-increment makes the saved index equal the id the caller just used for its
            // alarm.
            int notID = numberOfNotifications;
            numberOfNotifications++;

            SharedPreferences.Editor editor = data.edit();

            editor.putString(String.format(NOTI_DATA_CONTENT_KEY_FORMAT, notID), text);
            editor.putLong(String.format(NOTI_DATA_TIME_KEY_FORMAT, notID), calTime);
            editor.putBoolean(String.format(NOTI_DATA_WEEKLY_KEY_FORMAT, notID), weekly);
            // Persisting the advanced count lets a later process or the boot replay know how many
            // entries exist.
            editor.putInt(NOTI_DATA_CURRENT_COUNT, numberOfNotifications);
            // Save
            editor.commit();
        }
    }

    private static void loadNotificationCount(Context context)
    {
        // Loads at most once per process, and only once a context is available. After that the
        // in-memory counter is authoritative.
        if (!countLoaded && context != null)
        {
            countLoaded = true;
            SharedPreferences data = context.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);
            numberOfNotifications = data.getInt(NOTI_DATA_CURRENT_COUNT, numberOfNotifications);
        }
    }

    private static void resetNotificationData(Context context)
    {
        if (context != null)
        {
            numberOfNotifications = 0;
            // save notification data
            SharedPreferences data = context.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = data.edit();
            editor.putInt(NOTI_DATA_CURRENT_COUNT, numberOfNotifications);
            // Save
            editor.commit();
        }
    }

    private static void rescheduleNotifications(Context context)
    {
        SharedPreferences data = context.getSharedPreferences(Utility.MY_PREFS_NAME, Context.MODE_PRIVATE);
        // The stored count is read first, then the counter is set to 0 and marked loaded. This
        // makes each replayed call re-save its entry from index 0 upward, compacting the list.
        // Example: with count 3 and entry 1 an expired one-shot, entries 0 and 2 are rewritten at
        // indices 0 and 1, and the count becomes 2.
        int count = data.getInt(NOTI_DATA_CURRENT_COUNT, 0);
        numberOfNotifications = 0;
        countLoaded = true;
        String text = "";
        long calTime = 0;
        boolean weekly = false;
        long currentTime = 0;
        String title = context.getResources().getString(R.string.app_name);
        for (int i = 0; i < count; ++i)
        {
            text = data.getString(String.format(NOTI_DATA_CONTENT_KEY_FORMAT, i), "");
            calTime = data.getLong(String.format(NOTI_DATA_TIME_KEY_FORMAT, i), 0);
            weekly = data.getBoolean(String.format(NOTI_DATA_WEEKLY_KEY_FORMAT, i), false);

            currentTime = Calendar.getInstance().getTimeInMillis();

            // A missing entry reads as time 0 and is skipped.
            if (calTime > 0)
            {
                if (weekly)
                {
                    // shift time
                    while (calTime <= currentTime)
                    {
                        // shift by one week until the time is in the future
                        calTime += 7 * 24 * 60 * 60 * 1000;
                    }
                }

                // A one-shot whose time has passed is dropped, not fired late.
                if (calTime > currentTime)
                {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(calTime);
                    if (weekly)
                    {
                        SetNotificationRepeatingWeekly(context, title, text, calendar);
                    }
                    else
                    {
                        SetNotification(context, title, text, calendar);
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Alarm broadcasts carry no action, so only the boot broadcast takes this branch.
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            // Restore the saved alarms after a reboot.
            Log.d(TAG, "reboot done: set alarm...");
            rescheduleNotifications(context);
            return;
        }

        //Grab the title and message for the notification, as well as the notification ID.
        int id = intent.getIntExtra("id", 0);
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        String channelId = context.getResources().getString(top.free.offline.board.games.woody.jewel.jigsaw.R.string.pn_channel_id);
        String packageName = context.getPackageName();

        Log.d(TAG, "PN onReceive: " + title + ", " + message + ", channel:" + channelId);

        //Intent to launch app when notification is tapped
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setSmallIcon(top.free.offline.board.games.woody.jewel.jigsaw.R.drawable.pn_small_icon);

        builder
        .setContentTitle(title)
        .setContentText(message)
        .setChannelId(channelId)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
        .setAutoCancel(true)
        .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating a channel whose id already exists leaves that
        // channel in place, so repeating this on each broadcast is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            Log.d(TAG," android.os.Build.VERSION_CODES.O");
            // Prepare the notification channel
            NotificationChannel channel = new NotificationChannel(channelId, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.CYAN);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{ 100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setCategory("NOTIFICATION_CHANNEL_NAME");
            manager.createNotificationChannel(channel);
        }

        final int NOTIFICATION_ID = 900;
        // Offsetting by 900 gives each scheduled id its own notification. A repeat of the same id
        // replaces the one shown earlier.
        manager.notify(NOTIFICATION_ID + id, builder.build());
    }

    /**
     * getInt throws when the stored value has another type, and the fallback then converts it.
     * "42" gives 42 and 3.9f gives 3. true gives 1, while false or an absent or other type gives
     * defaultValue.
     */
    public static int getIntegerForKey(Context context, String key, int defaultValue)
    {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int result = 0;

        try
        {
            result = prefs.getInt(key, defaultValue);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Object v = prefs.getAll().get(key);
            result = 0;
            if (v instanceof String) 
            {
                result = Integer.parseInt(v.toString());
            }
            else if (v instanceof Float) 
            {
                result = ((Float) v).intValue();
            }
            else if (v instanceof Boolean) 
            {
                result = (Boolean) v ? 1 : defaultValue;
            }
            else 
            {
                result = defaultValue;
            }
        }
        return result;
    }
}
