/*
 * Lets tests launch AppActivity through the package's launch intent, run the work queued on the
 * main thread, and read log messages by tag. Calls to the game's native side are read the same
 * way, from the messages logged under NativeGame.TAG.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.shadows.NativeGame;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its launcher does, and reads what the stand-ins logged. */
public final class StartedApp {
    public static ActivityController<AppActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup drives the activity through create, start, post-create, resume and visible, so
        // callers get a resumed activity.
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    public static AppActivity start() {
        return launch().get();
    }

    public static void idle() {
        // Runs every task queued on the main looper; posted callbacks, toasts and ad loads are
        // only seen after this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the message text, in the order logged, dropping level and any throwable.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The callbacks the game's native side received, as "method[args]". */
    public static List<String> nativeCalls() {
        return logs(NativeGame.TAG);
    }
}
