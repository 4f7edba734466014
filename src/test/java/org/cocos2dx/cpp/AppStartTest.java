/*
 * Checks that launching from the manifest sets the static references the helpers share and that a
 * full shutdown of the activity clears Utility's context. The application object is created before
 * any activity, and ExtendApplication must hold it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.selnovel.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsFromTheManifestAndClearsTheContextOnDestroy() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), ExtendApplication.getAppContext());

        ActivityController<AppActivity> controller = StartedApp.launch();
        AppActivity activity = controller.get();
        assertSame(activity, AppActivity._activity);
        assertSame(activity, AppActivity.context);
        assertSame(activity, Utility.getContext());
        assertNotNull(AppActivity.getMAXAds());

        // The id is set by a background thread started in onCreate, so the test polls for up to
        // about five seconds.
        for (int i = 0; i < 100 && AppActivity.getAdvertisingID() == null; i++) {
            Thread.sleep(50);
        }
        // 36 characters is the length of a UUID in its hyphenated text form.
        assertEquals(36, AppActivity.getAdvertisingID().length());

        // Running the whole lifecycle down to onDestroy reaches Utility.onDestroy, which drops the
        // context.
        controller.pause().stop().destroy();
        assertNull(Utility.getContext());
    }
}
