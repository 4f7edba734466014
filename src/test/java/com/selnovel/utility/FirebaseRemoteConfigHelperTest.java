/*
 * Checks how a remote config fetch reaches the native side as one of three callbacks: failure,
 * success with a JSON payload, or unchanged. The server is a JSON file whose path is put in a
 * system property; the property is cleared after each test so no later test reads that file.
 */
package com.selnovel.utility;

import static org.cocos2dx.cpp.StartedApp.idle;
import static org.cocos2dx.cpp.StartedApp.nativeCalls;
import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.cpp.StartedApp;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirebaseRemoteConfigHelperTest {
    /**
     * The temporary folder, and the server file in it, are deleted after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void noServer() {
        System.clearProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY);
    }

    @Test
    public void remoteValuesReachTheGameTypedByTheirCodes() throws Exception {
        FirebaseRemoteConfigHelper.init(StartedApp.start());
        // Declares the keys to read, each with a code; the expected payload keeps title, ratio,
        // coins and ads_on with their server values and types, and leaves out "odd".
        FirebaseRemoteConfigHelper.setRemoteDataMap("{\"title\":1,\"ratio\":2,\"coins\":3,\"ads_on\":4,\"odd\":9,\"config_version\":3}");

        // No server file is set yet, so this first fetch must report failure.
        FirebaseRemoteConfigHelper.requestFirebaseRemote(true);
        idle();

        File server = folder.newFile("remote_config.json");
        Files.write(server.toPath(), "{\"title\":\"Spring\",\"ratio\":0.5,\"coins\":120,\"ads_on\":true,\"odd\":\"x\"}".getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.SERVER_FILE_PROPERTY, server.getPath());
        // The new values arrive, so the success payload carries config_version 1, whatever the map
        // above gave it.
        FirebaseRemoteConfigHelper.requestFirebaseRemote(true);
        idle();
        // The same file again yields no change, so the third fetch reports unchanged instead of
        // success.
        FirebaseRemoteConfigHelper.requestFirebaseRemote(true);
        idle();

        assertEquals(Arrays.asList(
                "onReceiveRemoteDataFailed[]",
                "onReceiveRemoteDataSuccess[{\"title\":\"Spring\",\"ratio\":0.5,\"coins\":120,\"ads_on\":true,\"config_version\":1}]",
                "onRemoteDataUnchanged[]"),
                nativeCalls());
    }
}
