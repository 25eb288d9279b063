/*
 * Checks how the startup answer from the platform server shapes the game's SDK init: the update
 * and wallet pages it opens, the AIHelp settings it stores, the heartbeat service's period, and
 * how uncaught exceptions are kept and then uploaded once a day. Each test takes the shared server
 * from TestEnv, runs init through GameFlow and polls with TestEnv.await, because the server's
 * replies arrive on other threads. Server fields that a test changes are reset in finally blocks,
 * so tests that run later see the defaults.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.SPUtils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.aihelp.AiHelpManager;
import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** What the startup data (hw/startup) drives once doInitSDK runs. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void startupDataDrivesTheUpdatePromptTheWalletCheckAndCustomerService() {
        PlatformServer server = TestEnv.server();
        // A non-zero upStatus and a non-empty walletPackage make the startup data ask for an
        // update prompt and a wallet check. No app is installed under that package on the
        // Robolectric device, so the wallet download page and the install toast are both expected.
        server.upStatus = 1;
        server.walletPackage = "com.example.wallet";
        // Clearing appKey first means the later assertion can only pass if this init sets it
        // again.
        AiHelpManager.appKey = null;
        List<String> pages = new ArrayList<>();
        try {
            UnityMainActivity game = GameFlow.initGame();
            TestEnv.await("the update and wallet pages", () -> {
                // Each poll drains every started activity and keeps only the URLs of ACTION_VIEW
                // intents, so other screens such as the login screen are dropped while the pages
                // gather in the list across polls.
                for (Intent i; (i = shadowOf(game).getNextStartedActivity()) != null; ) {
                    if (Intent.ACTION_VIEW.equals(i.getAction())) {
                        pages.add(i.getDataString());
                    }
                }
                // Exactly two pages are expected: the update page and the wallet download page.
                return pages.size() == 2;
            });
            assertTrue(ShadowToast.showedToast(game.getString(R.string.huo_sdk_game_update)));
        } finally {
            // Resetting in finally keeps a failed wait from leaving the shared server in update
            // and wallet mode for later tests.
            server.upStatus = 0;
            server.walletPackage = "";
        }
        assertTrue(pages.contains(server.baseUrl() + "app/update"));
        assertTrue(pages.contains(server.baseUrl() + "wallet/download"));
        assertTrue(ShadowToast.showedToast("Please install the wallet app to pay"));

        String host = server.baseUrl().replace("http://", "").replace("/", "");
        assertEquals("stub_app_key", AiHelpManager.appKey);
        assertEquals(host, AiHelpManager.domain);
        assertEquals("stub_android_app", AiHelpManager.appId);
    }

    @Test
    public void theHeartbeatServiceBeatsEveryHbTimeSeconds() throws InterruptedException {
        PlatformServer server = TestEnv.server();
        GameFlow.initGame();
        Intent start = null;
        // Every started service is drained, and the last one that carries "online_log_seconds" is
        // kept as the heartbeat service's start intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.hasExtra("online_log_seconds")) {
                start = i;
            }
        }
        assertNotNull(start);
        int before = server.heartbeats.get();
        // Creating the service and delivering the start command runs it as Android would, and the
        // first beat is expected straight away.
        ServiceController<ZenrotorService> service = Robolectric.buildService(ZenrotorService.class, start)
                .create().startCommand(0, 1);
        TestEnv.await("the first heartbeat", () -> server.heartbeats.get() == before + 1);
        // Advancing the main looper clock by hbTime minus one second must bring no second beat.
        // The 300 ms of real sleep gives a beat sent off the main thread time to reach the server
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.hbTime - 1));
        Thread.sleep(300);
        assertEquals(before + 1, server.heartbeats.get());
        // One more second reaches hbTime, so the second beat is due; with an hbTime of 60, the
        // first beat comes at 0, none comes through 59, and the next comes at 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestEnv.await("the next heartbeat", () -> server.heartbeats.get() >= before + 2);
        service.destroy();
        // The count must be exactly two when the service is destroyed, not merely at least two.
        assertEquals(before + 2, server.heartbeats.get());
        // the beats before login are taken, so no logout error reaches the game
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Logout Error"));
    }

    @Test
    public void aCrashIsSavedAndUploadedOnTheDaysFirstInitOnly() throws InterruptedException {
        PlatformServer server = TestEnv.server();
        // The first init of the day, so it stores last_init_time.
        initToLogin();
        crash("crash one");
        // A second init on the same day keeps the saved crash but must not upload it; the 500 ms
        // sleep gives a wrongly started upload time to show on the server before the assertion.
        initToLogin();
        Thread.sleep(500);
        assertTrue(LocalApi.getInstance().getUncaughtExceptionLog().contains("crash one"));
        assertFalse(uploaded(server, "crash one"));

        // Removing last_init_time makes the next init count as the day's first, which must upload
        // the saved crash and empty the local log.
        SPUtils.getInstance("zenrotor_local").remove("last_init_time");
        initToLogin();
        TestEnv.await("the crash upload", () -> uploaded(server, "crash one")
                && LocalApi.getInstance().getUncaughtExceptionLog().isEmpty());
    }

    /**
     * Runs init and opens the login screen that it starts, so each init has finished before the
     * test goes on.
     */
    private static void initToLogin() {
        GameFlow.open(GameFlow.initGame(), UserActivity.class);
    }

    /**
     * The exception escapes run() on its own thread and reaches the uncaught-exception handler.
     * The handler runs on that dying thread, so join returns only after the handler has finished.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    /**
     * Returns true when any crash report on the server contains the text, and false when none has
     * been uploaded.
     */
    private static boolean uploaded(PlatformServer server, String text) {
        for (String crash : server.crashes) {
            if (crash.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
