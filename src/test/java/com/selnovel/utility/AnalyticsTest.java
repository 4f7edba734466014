/*
 * Checks that the Adjust, Firebase and Flurry helpers turn the game's calls into the right SDK
 * calls, read back from the log each SDK writes under its own tag. Events arrive as JSON strings
 * in which "event_name" names the event and every other key becomes a parameter. The tests fix how
 * each SDK receives those values: Adjust and Firebase keep numbers and booleans typed, while
 * Flurry gets text. Every test first starts the activity the way its launcher does.
 */
package com.selnovel.utility;

import static org.cocos2dx.cpp.StartedApp.idle;
import static org.cocos2dx.cpp.StartedApp.logs;
import static org.cocos2dx.cpp.StartedApp.nativeCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.StartedApp;
import org.cocos2dx.cpp.shadows.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Test
    public void adjustStartsFromNativeAndReportsTheAttribution() {
        ActivityController<AppActivity> app = StartedApp.launch();
        // Passing false is expected to give the production environment with logging suppressed, as
        // the assertion reads.
        AdjustAnalyticsHelper.init("app_token", false);
        assertTrue(logs("Adjust").contains("onCreate token=app_token environment=production logLevel=SUPRESS"));

        // A pause and resume of the real activity must show up as an Adjust onResume entry.
        app.pause().resume();
        assertTrue(logs("Adjust").contains("onResume"));

        // The attribution result is only delivered once the main looper runs its queued work; the
        // native side gets true, "Organic" and an empty string.
        idle();
        assertTrue(nativeCalls().contains("onConversionDataSuccess[true, Organic, ]"));
    }

    @Test
    public void adjustEventsCarryTheirParameters() {
        StartedApp.start();
        // Every key except event_name stays a callback parameter with its JSON value; 3000000000
        // is beyond int range, so it must come through as a long.
        AdjustAnalyticsHelper.trackingEventWithParameters("{\"event_name\":\"tok1\",\"s\":\"a\",\"i\":3,\"d\":1.5,\"b\":true,\"l\":3000000000}");
        // JSON without event_name, and text that is not JSON at all, must both produce no
        // trackEvent entry: the expected log has only three lines.
        AdjustAnalyticsHelper.trackingEventWithParameters("{\"s\":\"no name\"}");
        AdjustAnalyticsHelper.trackingEventWithParameters("not json");
        // The revenue event takes its token from the entry for "in_app_purchase", so the mapping
        // is set before the call; the order and product ids become its parameters.
        NativeGame.ShadowAdjustAnalyticsHelper.eventTokens.put("in_app_purchase", "rev_tok");
        AdjustAnalyticsHelper.trackingRevenueEvent(1.99, "USD", "order_1", "coins_100");
        // The price 199 is passed on unchanged, as "price=199" in the expected log shows.
        AdjustAnalyticsHelper.trackingSubscription(199, "USD", "weekly", "order_2", "signature", "purchase_token", 1234L);

        assertEquals(Arrays.asList(
                "trackEvent token=tok1 callbackParameters={s=a, i=3, d=1.5, b=true, l=3000000000}",
                "trackEvent token=rev_tok callbackParameters={transaction_id=order_1, product_id=coins_100} revenue=1.99 USD orderId=order_1",
                "trackPlayStoreSubscription price=199 currency=USD sku=weekly orderId=order_2 signature=signature purchaseToken=purchase_token purchaseTime=1234"),
                logs("Adjust"));
    }

    @Test
    public void firebaseEventsKeepTheirValueTypes() {
        StartedApp.start();
        FirebaseAnalyticsHelper.init();
        // The expected log lists parameters in sorted key order, each with its Java type: 3 stays
        // an Integer and 1.5 a Double.
        FirebaseAnalyticsHelper.trackingEventWithParameters("{\"event_name\":\"level_end\",\"level\":3,\"score\":1.5,\"win\":true,\"mode\":\"daily\"}");
        FirebaseAnalyticsHelper.SetUserProperty("tier", "gold");
        FirebaseAnalyticsHelper.SetUserId("user_1");
        // The screen view is recorded on AppActivity, the activity started above.
        FirebaseAnalyticsHelper.logScreenView("menu");

        assertEquals(Arrays.asList(
                "logEvent level_end level=3 (Integer) mode=daily (String) score=1.5 (Double) win=true (Boolean)",
                "setUserProperty tier=gold",
                "setUserId user_1",
                "setCurrentScreen menu on AppActivity"),
                logs("FirebaseAnalytics"));
    }

    @Test
    public void flurrySendsEveryValueAsText() {
        StartedApp.start();
        FlurryAnalyticsHelper.setup("flurry_key");
        // Every value is sent as text; a double is written with six decimals, so 2.5 becomes
        // 2.500000, while 3 and false print as they are.
        FlurryAnalyticsHelper.trackingEventWithParameters("{\"event_name\":\"level_end\",\"level\":3,\"score\":2.5,\"win\":false,\"mode\":\"daily\"}");

        assertEquals(Arrays.asList(
                "build flurry_key logEnabled=true",
                "logEvent level_end {level=3, mode=daily, score=2.500000, win=false}"),
                logs("FlurryAgent"));
    }
}
