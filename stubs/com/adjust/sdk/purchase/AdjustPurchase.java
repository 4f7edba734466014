// Stand-in for the Adjust purchase verification SDK (a service these machines can't reach): its
// start is logged.
package com.adjust.sdk.purchase;

import android.util.Log;

public class AdjustPurchase {
    public static void init(ADJPConfig config) {
        Log.i("AdjustPurchase", "init token=" + config.appToken + " environment=" + config.environment + " logLevel=" + config.logLevel);
    }
}
