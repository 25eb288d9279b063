package support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melnevex.rpg.UnityMainActivity;
import com.unity3d.player.UnityPlayer;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Drives the game as its Unity scripts and its player would: init, then the SDK's screens. */
public final class GameFlow {

    private GameFlow() {
    }

    /** Starts the game activity and runs doInitSDK to initSuccess; the privacy choice is made already. */
    public static UnityMainActivity initGame() {
        TestEnv.server();
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
        UnityPlayer.sent.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        game.doInitSDK();
        TestEnv.await("the login screen", () -> shadowOf(game).peekNextStartedActivity() != null
                || advance());
        return game;
    }

    private static boolean advance() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return false;
    }

    /** Opens the next activity the given one started. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Types an account and password into the login view and presses login. */
    public static void submitLogin(UserActivity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.huo_sdk_et_loginAccount)).setText(account);
        ((EditText) screen.findViewById(R.id.huo_sdk_et_login_pwd)).setText(password);
        View button = screen.findViewById(R.id.huo_sdk_btn_login_submit);
        button.performClick();
    }

    /** Inits the game and logs in with an account the server holds; returns the game once Unity got OnLogon. */
    public static UnityMainActivity loggedInGame(String account, String password) {
        TestEnv.server().addAccount(account, password);
        UnityMainActivity game = initGame();
        UserActivity screen = open(game, UserActivity.class);
        submitLogin(screen, account, password);
        TestEnv.await("OnLogon", () -> lastUnityMessage("OnLogon") != null);
        return game;
    }

    /** The last message the game sent to Unity under the given method name, or null. */
    public static String lastUnityMessage(String method) {
        String found = null;
        for (String[] message : UnityPlayer.sent) {
            if (method.equals(message[1])) {
                found = message[2];
            }
        }
        return found;
    }

    /** The panel the login screen shows. */
    public static View panel(UserActivity screen) {
        ViewGroup container = screen.findViewById(R.id.huo_sdk_fl_container);
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) {
                return container.getChildAt(i);
            }
        }
        return null;
    }
}
