/*
 * Tests the fast-login panel that the login screen shows after an earlier login. Once the login
 * answer arrives, the panel holds a runnable that, two seconds later, sends OnLogon to the game
 * and closes the screen; Switch Account stops that runnable and shows the login form; a failed
 * login falls back to the login form. Each test first logs an account in through
 * GameFlow.loggedInGame so that the next initGame starts with a stored login.
 */
package com.zenrotor.sdkcore.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** The game's next start after a login: the login screen opens with type 0 and logs the last account in. */
@RunWith(RobolectricTestRunner.class)
public class FastLoginTest {

    /**
     * Each test instance takes the shared server, whose accounts the tests read and change.
     */
    private final PlatformServer server = TestEnv.server();

    @Test
    public void nextStartLogsTheLastAccountInAfterTwoSeconds() {
        GameFlow.loggedInGame("fast01", "pw8812x");
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        HuoFastLoginView fast = (HuoFastLoginView) GameFlow.panel(screen);
        TextView name = screen.findViewById(R.id.huo_sdk_tv_fastUserName);
        assertTrue(name.getText().toString().endsWith("fast01"));
        assertEquals("Switch Account", ((TextView) screen.findViewById(R.id.huo_sdk_tv_fastChangeAccount)).getText().toString());

        // The runnable is set when the login answer arrives, and the two-second delay is counted
        // from then.
        TestEnv.await("the login answer", () -> fast.runnable != null);
        // At 1900 ms, no OnLogon has reached the game and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(GameFlow.lastUnityMessage("OnLogon"));
        assertFalse(screen.isFinishing());

        // The last 100 ms reaches two seconds, so the runnable runs, the screen finishes and
        // OnLogon carries the account's memId.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(screen.isFinishing());
        assertEquals(server.accounts.get("fast01").memId,
                JSON.parseObject(GameFlow.lastUnityMessage("OnLogon")).getString("accountId"));
    }

    @Test
    public void changeAccountStopsTheFastLoginAndShowsTheLoginView() {
        GameFlow.loggedInGame("fast02", "pw8812x");
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        HuoFastLoginView fast = (HuoFastLoginView) GameFlow.panel(screen);
        TestEnv.await("the login answer", () -> fast.runnable != null);

        screen.findViewById(R.id.huo_sdk_tv_fastChangeAccount).performClick();
        assertTrue(GameFlow.panel(screen) instanceof HuoLoginView);
        // Three seconds is past the two-second delay, so no OnLogon shows that the switch
        // cancelled the runnable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(GameFlow.lastUnityMessage("OnLogon"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aFailedFastLoginFallsBackToTheLoginView() {
        GameFlow.loggedInGame("fast03", "pw8812x");
        // The server password is changed so that the stored credentials fail at the next start.
        server.accounts.get("fast03").password = "pw8812z";
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        TestEnv.await("the login view", () -> GameFlow.panel(screen) instanceof HuoLoginView);
        assertNull(GameFlow.lastUnityMessage("OnLogon"));
    }
}
