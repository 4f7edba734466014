// Stand-in for the Meta Audience Network ad settings (an ad service these machines can't reach):
// the data processing options are stored and logged.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings {
    private static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        Log.i("AdSettings", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
