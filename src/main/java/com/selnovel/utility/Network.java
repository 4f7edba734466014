/*
 * Gives native code two helpers: a connectivity check through the activity's ConnectivityManager,
 * and a connection-failure alert that is posted to the UI thread.
 */
package com.selnovel.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.cpp.AppActivity;

public class Network {
    public static boolean isInternetConnectionEnableJNI() {
        ConnectivityManager manager = (ConnectivityManager) AppActivity._activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // There is no active network when none is available, so that case, like a network that is
        // not connected, returns false.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void showAleartInternetConnectionFailJNI() {
        // The dialog is built on the UI thread because callers may be on another thread.
        Utility.getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(Utility.getContext())
                        .setTitle("Connection fail!")
                        .setMessage("Please check your network connection.")
                        .setCancelable(true)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button does nothing else, since the dialog closes itself
                                // after the click; being cancelable, it also closes on back.
                                return;
                            }
                        })
                        .show();
            }
        });
    }
}
