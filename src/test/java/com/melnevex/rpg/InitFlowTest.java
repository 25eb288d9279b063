/*
 * Robolectric tests of the SDK's init as the game starts it through doInitSDK. Each test records
 * the server's event count first. It then counts the init events after that point with initEvents:
 * "2" follows a successful init and "1" a failed one, as the tests pair them. Network loss, a bad
 * base URL property and the server's toggle are set only inside try blocks and restored in
 * finally, so later tests see the normal setup.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestEnv.initEvents;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    @Test
    public void doInitSdkReachesInitSuccessAndOpensTheLoginScreen() {
        // Later events are counted from this index, so events that earlier tests caused are
        // ignored.
        int before = TestEnv.server().events.size();
        UnityMainActivity game = GameFlow.initGame();
        UserActivity login = GameFlow.open(game, UserActivity.class);
        assertTrue(login.findViewById(R.id.huo_sdk_et_loginAccount).isShown());
        TestEnv.await("the init event", () -> initEvents(before, "2") > 0);
    }

    @Test
    public void aFailedInitShowsInitSdkErrorAndIsReported() {
        PlatformServer server = TestEnv.server();
        // The current network is saved so the finally block can restore it.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // startup cannot reach the server
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            UnityMainActivity game = freshGame();
            game.doInitSDK();
            // The toast shows the code -1 followed by the SDK's init-failure string.
            String error = "Init SDK Error: -1-" + game.getString(R.string.huo_sdk_init_fail_toast);
            TestEnv.await("the error toast", () -> ShadowToast.showedToast(error));
            assertNull(shadowOf(game).getNextStartedActivity());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        // the native SDK refuses its setting
        int before = server.events.size();
        // The SDK reads its base URL from this system property; the finally block sets it back to
        // the server's own URL.
        System.setProperty("sdk.base_url", "not-a-url");
        try {
            freshGame().doInitSDK();
            TestEnv.await("the error toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                    .startsWith("Init SDK Error: -2-"));
        } finally {
            System.setProperty("sdk.base_url", server.baseUrl());
        }
        // The failed init is still reported to the server once the network is back.
        TestEnv.await("the failed init event", () -> initEvents(before, "1") > 0);
    }

    @Test
    public void aStartupAskingForASecondNativeInitRunsItOnlyOnce() {
        PlatformServer server = TestEnv.server();
        // init events of flows that earlier tests left running land before the count starts
        long quiet = System.currentTimeMillis() + 1000;
        TestEnv.await("earlier flows to end", () -> System.currentTimeMillis() > quiet);
        int before = server.events.size();
        // Toggle 2 makes the server's startup reply ask for a second native init; the finally
        // block puts it back to 1.
        server.toggle = 2;
        try {
            freshGame().doInitSDK();
            TestEnv.await("the second init", () -> initEvents(before, "2") >= 2);
            // Two more seconds pass after the second init so that a third one would be seen; the
            // count must stay at two.
            long settled = System.currentTimeMillis() + 2000;
            TestEnv.await("two more seconds", () -> System.currentTimeMillis() > settled);
            assertEquals(2, initEvents(before, "2"));
        } finally {
            server.toggle = 1;
        }
    }

    /** A game activity whose permissions and privacy choice are settled. */
    private static UnityMainActivity freshGame() {
        // The same privacy choice and the two permissions the game asks for are set before the
        // activity is built, so it does not stop to ask.
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(UnityMainActivity.class).setup().get();
    }
}
