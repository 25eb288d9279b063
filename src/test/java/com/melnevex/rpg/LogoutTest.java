/*
 * Drives the game's logout paths against the platform server from TestEnv and checks the results
 * on both sides: the SDK's login flag, the server's token map, the OnLogOut message sent to Unity,
 * and any login screen or toast that follows. Each test builds a game with GameFlow and triggers
 * doLogOut, switchAccount, doRestart, doExit or the SDK's logout. It then waits for OnLogOut
 * before it asserts anything. Each test logs in with its own account names.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.game.sdk.db.LoginControl;
import com.unity3d.player.UnityPlayer;
import com.zenrotor.gamesdk.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** The game's logout calls, through the SDK's logout to OnLogOut. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private final PlatformServer server = TestEnv.server();

    @Test
    public void doLogOutEndsTheSessionAndSendsOnLogOut() {
        UnityMainActivity game = GameFlow.loggedInGame("leave01", "pw8812x");
        // The access token is read from the OnLogon payload before the logout, so the test can
        // check afterwards that the server dropped it.
        String token = JSON.parseObject(GameFlow.lastUnityMessage("OnLogon")).getString("accessToken");
        game.doLogOut();
        // The login flag and token map are asserted only after OnLogOut has reached the game.
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);
        assertFalse(LoginControl.isLogin());
        assertFalse(server.tokens.containsKey(token));

        // Logged out, the game's doLogOut asks nothing more of the SDK (which would answer logoutError).
        ShadowToast.reset();
        // After the reset, a null latest toast means this second call raised no toast at all.
        game.doLogOut();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchAccountLogsOutAndShowsTheLoginViewAgain() {
        UnityMainActivity game = GameFlow.loggedInGame("leave02", "pw8812x");
        // The fully qualified name picks the sdkcore manager, not the gamesdk one imported above.
        com.zenrotor.sdkcore.ZenroTorManager.getInstance().switchAccount();
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);
        UserActivity screen = GameFlow.open(game, UserActivity.class);
        // The extra defaults to 0 when absent, so 1 shows the screen was opened with an explicit
        // type, and the visible submit button shows the login form is up.
        assertEquals(1, screen.getIntent().getIntExtra("type", 0));
        assertTrue(screen.findViewById(R.id.huo_sdk_btn_login_submit).isShown());
    }

    @Test
    public void restartAndExitLogOutAndClearTheLocalLogin() {
        // leave03 exists before the game starts, so the same game can log in to it after the
        // restart.
        server.addAccount("leave03", "pw8812x");
        UnityMainActivity game = GameFlow.loggedInGame("leave04", "pw8812x");
        game.doRestart();
        // doRestart must clear the SDK login flag and also send OnLogOut.
        TestEnv.await("the SDK logout", () -> !LoginControl.isLogin());
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);

        ZenroTorManager.getInstance().showLogin(false);
        GameFlow.submitLogin(GameFlow.open(game, UserActivity.class), "leave03", "pw8812x");
        TestEnv.await("the next login", () -> LoginControl.isLogin());
        // Clearing the recorded Unity messages drops the first OnLogOut, so the OnLogOut awaited
        // below has to come from doExit.
        UnityPlayer.sent.clear();
        game.doExit();
        TestEnv.await("the SDK logout", () -> !LoginControl.isLogin());
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);
    }

    @Test
    public void aLoginAfterALogoutStartsTheHeartbeatAgain() {
        server.addAccount("leave06", "pw8812x");
        UnityMainActivity game = GameFlow.loggedInGame("leave05", "pw8812x");
        game.doLogOut();
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);
        // getNextStartedService removes each intent it returns, so this loop drains every start so
        // far, including the first login's. The next call then sees only what the second login
        // starts.
        while (shadowOf(game).getNextStartedService() != null) {
            // only a start made by the next login counts
        }
        ZenroTorManager.getInstance().showLogin(false);
        GameFlow.submitLogin(GameFlow.open(game, UserActivity.class), "leave06", "pw8812x");
        TestEnv.await("the next login", () -> LoginControl.isLogin());
        Intent heartbeat = shadowOf(game).getNextStartedService();
        assertEquals(ZenrotorService.class.getName(), heartbeat.getComponent().getClassName());
        // The extra reads 0 when missing, so a positive value shows the heartbeat was started with
        // its interval.
        assertTrue(heartbeat.getIntExtra("online_log_seconds", 0) > 0);
    }

    @Test
    public void logoutWithoutALoginGivesLogoutError() {
        GameFlow.initGame();
        ShadowToast.reset();
        // The gamesdk manager's logout is called with no session ever opened.
        ZenroTorManager.getInstance().logout();
        TestEnv.await("the game's toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Logout Error"));
        // A refused logout reports through the toast only and sends no OnLogOut.
        assertNull(GameFlow.lastUnityMessage("OnLogOut"));
    }
}
