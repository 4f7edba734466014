/*
 * Checks local notifications scheduled with AlarmManager and the slot each one saves in
 * "MyPrefsFile": text, trigger time and a weekly flag under keys ending in the slot number, with
 * NOTI_COUNT as the total. The slot comes from the static counter
 * PushNotification.numberOfNotifications, which keeps its value across tests, so tests read it
 * first instead of assuming zero. PushNotification is also the broadcast receiver: a fired alarm
 * makes it post the notification, and a boot broadcast makes it rebuild the alarms from the saved
 * slots. The last test reads integers from the game's own preferences file.
 */
package com.selnovel.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.StartedApp;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import top.free.offline.board.games.woody.jewel.jigsaw.R;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    /**
     * Weekly alarms must repeat at exactly seven days in milliseconds.
     */
    private static final long WEEK = AlarmManager.INTERVAL_DAY * 7;

    private Context context;
    private SharedPreferences slots;

    @Before
    public void start() {
        context = StartedApp.start();
        slots = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static Calendar inHours(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar;
    }

    @Test
    public void weekdayNotificationRepeatsWeeklyAndIsSaved() {
        // The next slot is whatever the counter holds now, since earlier tests may have advanced
        // it.
        int slot = PushNotification.numberOfNotifications;
        // Calendar days run 1 (Sunday) to 7 (Saturday); day % 7 + 1 gives the next day and wraps
        // Saturday 7 to Sunday 1.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1;
        PushNotification.ScheduleNotificationByWeekday("Come back", tomorrow, 9, 30);

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(WEEK, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(tomorrow, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // Tomorrow at 09:30 must lie in the future, so no week is added or lost.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        assertEquals("Come back", slots.getString("NOTI_CONTENT_KEY_" + slot, null));
        assertEquals(alarm.triggerAtTime, slots.getLong("NOTI_TIME_KEY_" + slot, 0));
        assertTrue(slots.getBoolean("NOTI_WEEKLY_KEY_" + slot, false));
        assertEquals(slot + 1, slots.getInt("NOTI_COUNT", 0));

        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Today at 00:00 has already passed, so this call must schedule nothing and leave the
        // counter unchanged rather than move to next week.
        PushNotification.ScheduleNotificationByWeekday("Too late", today, 0, 0);
        assertEquals(1, alarms().size());
        assertEquals(slot + 1, PushNotification.numberOfNotifications);
    }

    @Test
    public void oneShotNotificationsAreExactAndSaved() {
        int slot = PushNotification.numberOfNotifications;
        Calendar at = inHours(2);
        PushNotification.SetNotification(context, "Jigsaw", "At a time", at);
        // Clock reads on both sides of the delayed call bound the trigger time taken inside it: it
        // must fall between before + 60000 and after + 60000.
        long before = System.currentTimeMillis();
        PushNotification.SetNotificationDelayMs(context, "Jigsaw", "After a delay", 60000);
        long after = System.currentTimeMillis();

        assertEquals(2, alarms().size());
        for (ScheduledAlarm alarm : alarms()) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertEquals(0, alarm.interval);
        }
        assertEquals(at.getTimeInMillis(), slots.getLong("NOTI_TIME_KEY_" + slot, 0));
        long delayed = slots.getLong("NOTI_TIME_KEY_" + (slot + 1), 0);
        assertTrue(delayed >= before + 60000 && delayed <= after + 60000);
        // The one-minute alarm is expected first in the list and the two-hour one second, although
        // the two-hour one was set first.
        assertEquals(delayed, alarms().get(0).triggerAtTime);
        assertEquals(at.getTimeInMillis(), alarms().get(1).triggerAtTime);
        // The default true makes a missing flag fail, so one-shot slots must save false
        // explicitly.
        assertFalse(slots.getBoolean("NOTI_WEEKLY_KEY_" + slot, true));
        assertFalse(slots.getBoolean("NOTI_WEEKLY_KEY_" + (slot + 1), true));
    }

    @Test
    public void cancelAllCancelsTheAlarmsAndResetsTheCount() {
        // Clears whatever earlier tests left, so the two alarms below are the only ones.
        PushNotification.CancelAllNotifications();
        PushNotification.SetNotification(context, "Jigsaw", "One", inHours(1));
        PushNotification.SetNotification(context, "Jigsaw", "Two", inHours(2));
        assertEquals(2, alarms().size());

        PushNotification.CancelAllNotifications();
        assertTrue(alarms().isEmpty());
        // Cancelling resets both the static counter and the saved NOTI_COUNT to zero.
        assertEquals(0, PushNotification.numberOfNotifications);
        assertEquals(0, slots.getInt("NOTI_COUNT", -1));
    }

    /**
     * Acts as a fresh process: the in-memory counter is set to 15, and the private countLoaded
     * flag is cleared so the next call loads the count again from preferences.
     */
    private static void restartProcess() throws Exception {
        PushNotification.numberOfNotifications = 15;
        Field countLoaded = PushNotification.class.getDeclaredField("countLoaded");
        countLoaded.setAccessible(true);
        countLoaded.setBoolean(null, false);
    }

    @Test
    public void aNewProcessGoesOnFromTheSavedCount() throws Exception {
        restartProcess();
        PushNotification.SetNotification(context, "Jigsaw", "One", inHours(1));
        PushNotification.SetNotification(context, "Jigsaw", "Two", inHours(2));

        // After the second reset the counter says 15 again, yet "Two" must still sit in slot 16
        // and three alarms must exist, so the count saved by the earlier calls has to win over the
        // in-memory value.
        restartProcess();
        PushNotification.SetNotification(context, "Jigsaw", "Three", inHours(3));
        assertEquals("Two", slots.getString("NOTI_CONTENT_KEY_16", null));
        assertEquals(3, alarms().size());

        PushNotification.CancelAllNotifications();
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsANotificationThatOpensTheApp() {
        int slot = PushNotification.numberOfNotifications;
        PushNotification.SetNotification(context, "Jigsaw", "Your puzzle waits", inHours(1));
        // The intent saved in the pending alarm is what the system delivers when it fires, so
        // handing it to onReceive plays the firing.
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();

        new PushNotification().onReceive(context, fired);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is 900 plus the slot the alarm used.
        Notification notification = shadowOf(manager).getNotification(900 + slot);
        assertEquals("Jigsaw", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your puzzle waits", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(context.getString(R.string.pn_channel_id), notification.getChannelId());
        assertEquals(R.drawable.pn_small_icon, notification.getSmallIcon().getResId());
        // Auto-cancel removes the notification once it is tapped.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void rebootSetsTheSavedAlarmsAgain() {
        long now = System.currentTimeMillis();
        // Three saved slots: a weekly one ten days past, a one-shot one second past and a one-shot
        // one hour ahead.
        long weeklyPast = now - 10 * AlarmManager.INTERVAL_DAY;
        long oneShotFuture = now + AlarmManager.INTERVAL_HOUR;
        slots.edit()
                .putString("NOTI_CONTENT_KEY_0", "weekly").putLong("NOTI_TIME_KEY_0", weeklyPast).putBoolean("NOTI_WEEKLY_KEY_0", true)
                .putString("NOTI_CONTENT_KEY_1", "gone").putLong("NOTI_TIME_KEY_1", now - 1000).putBoolean("NOTI_WEEKLY_KEY_1", false)
                .putString("NOTI_CONTENT_KEY_2", "soon").putLong("NOTI_TIME_KEY_2", oneShotFuture).putBoolean("NOTI_WEEKLY_KEY_2", false)
                .putInt("NOTI_COUNT", 3)
                .commit();

        new PushNotification().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The past one-shot is dropped, leaving two alarms and NOTI_COUNT 2; "soon" moves from
        // slot 2 to slot 1 to close the gap.
        assertEquals(2, alarms().size());
        assertEquals(2, slots.getInt("NOTI_COUNT", 0));
        // The weekly time moves on by whole weeks until it is in the future: -10 days + 7 is still
        // -3 days, + 14 is +4 days, so two weeks are added.
        assertEquals(weeklyPast + 2 * WEEK, slots.getLong("NOTI_TIME_KEY_0", 0));
        assertEquals("soon", slots.getString("NOTI_CONTENT_KEY_1", null));
        assertEquals(oneShotFuture, slots.getLong("NOTI_TIME_KEY_1", 0));
        assertEquals(weeklyPast + 2 * WEEK, alarms().get(1).triggerAtTime);
        // The one-hour alarm is expected first in the list, ahead of the weekly one four days out.
        assertEquals(oneShotFuture, alarms().get(0).triggerAtTime);
    }

    @Test
    public void getIntegerForKeyConvertsOtherTypes() {
        // The game's "Cocos2dxPrefsFile" holds each value type under a key named after it.
        context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit()
                .putInt("int", 7).putString("string", "12").putFloat("float", 2.9f)
                .putBoolean("true", true).putBoolean("false", false).putLong("long", 5L)
                .commit();

        assertEquals(7, PushNotification.getIntegerForKey(context, "int", -1));
        assertEquals(-1, PushNotification.getIntegerForKey(context, "missing", -1));
        // The string "12" is parsed to 12, and the float 2.9 is cut to 2.
        assertEquals(12, PushNotification.getIntegerForKey(context, "string", -1));
        assertEquals(2, PushNotification.getIntegerForKey(context, "float", -1));
        // true gives 1, but false gives the default -1 rather than 0.
        assertEquals(1, PushNotification.getIntegerForKey(context, "true", -1));
        assertEquals(-1, PushNotification.getIntegerForKey(context, "false", -1));
        // A long is not converted and yields the default.
        assertEquals(-1, PushNotification.getIntegerForKey(context, "long", -1));
    }
}
