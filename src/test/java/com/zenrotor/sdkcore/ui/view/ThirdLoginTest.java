/*
 * Drives the Google and Facebook buttons of the SDK's login screen under Robolectric. Each test
 * checks that the accountId sent to Unity in OnLogon equals the memId the platform server stored
 * under the third-party key. The Google test runs the sign-in activity itself and feeds its result
 * back to the screen, then starts the game again to see the same account log in with no click. The
 * Facebook test clicks and waits for OnLogon.
 */
package com.zenrotor.sdkcore.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** Google and Facebook login through their sign-in stand-ins, to hw/user/loginoauth and OnLogon. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    private final PlatformServer server = TestEnv.server();

    @Test
    public void googleSignInResultLogsInAndTheNextStartRepeatsIt() {
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_google).performClick();
        // The click starts sign-in for a result with request code 1023, and the same intent also
        // sits in the plain started-activity queue.
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1023, signIn.requestCode);
        assertEquals(signIn.intent, shadowOf(screen).getNextStartedActivity());
        // Building the sign-in activity through setup runs it to its result, which must be
        // RESULT_OK before it is handed to the login screen.
        Activity google = Robolectric.buildActivity(SignInActivity.class, signIn.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(google).getResultCode());
        // receiveResult delivers the intent's result to the screen's onActivityResult, which is
        // what starts the server login.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(google).getResultIntent());

        String googleId = GoogleSignIn.getLastSignedInAccount(screen).getId();
        // The server keys Google accounts as oauth11_ plus the Google id; Facebook ones use
        // oauth9_ plus the profile id.
        assertLoggedOnAs("oauth11_" + googleId);

        // The next start logs the same Google account in by itself.
        screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        HuoFastLoginView fast = (HuoFastLoginView) GameFlow.panel(screen);
        // The fast-login panel sets its runnable once the login answer arrives, and the main
        // looper is then advanced two seconds before the test checks that the screen is finishing.
        TestEnv.await("the login answer", () -> fast.runnable != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
        // initGame empties Unity's message list, so this check reads only the OnLogon sent after
        // the restart.
        assertLoggedOnAs("oauth11_" + googleId);
    }

    @Test
    public void facebookLoginCallbackLogsIn() {
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_facebook).performClick();
        TestEnv.await("OnLogon", () -> GameFlow.lastUnityMessage("OnLogon") != null);
        assertLoggedOnAs("oauth9_" + Profile.getCurrentProfile().getId());
        assertTrue(screen.isFinishing());
    }

    private void assertLoggedOnAs(String account) {
        TestEnv.await("OnLogon", () -> GameFlow.lastUnityMessage("OnLogon") != null);
        assertEquals(server.accounts.get(account).memId,
                JSON.parseObject(GameFlow.lastUnityMessage("OnLogon")).getString("accountId"));
    }
}
