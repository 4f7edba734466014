package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application; it keeps the application context for the helpers that run before
 * or without an activity.
 */
public class ExtendApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
