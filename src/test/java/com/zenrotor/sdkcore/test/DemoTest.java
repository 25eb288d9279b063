/*
 * Drives the SDK's demo MainActivity on a fixed 480x800 mdpi screen. startDemo stores the privacy
 * choice, grants permissions and waits for init, and logIn submits the login screen and waits
 * until the demo shows a new token. The tests then press the demo's buttons and check the results
 * on the platform server: tokens, roles and orders. Payment clicks are spaced by real sleeps
 * because of showPay's 300 ms guard.
 */
package com.zenrotor.sdkcore.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.game.sdk.db.LoginControl;
import com.melnevex.rpg.FloatButtonTest;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.activity.HuoPayActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.util.LanguageUtil;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** The SDK's demo: its init with applyPermission true, its host class SdkHostApi and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DemoTest {

    /** Launches the demo (privacy choice made) and waits until the SDK init it starts has reported success. */
    public static MainActivity startDemo() {
        PlatformServer server = TestEnv.server();
        // With "2" stored, the privacy choice counts as made, so init does not stop at the privacy
        // dialog.
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
        // Both permissions are granted before launch so init's permission step finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The event count is taken before launch so that only init events from this start are
        // counted.
        int before = server.events.size();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestEnv.await("the demo's init", () -> TestEnv.initEvents(before, "2") > 0);
        return demo;
    }

    /**
     * The token text view is how the demo shows the login result, and the token keys
     * server.tokens.
     */
    private static String shownToken(MainActivity demo) {
        return ((TextView) demo.findViewById(R.id.tv_token)).getText().toString();
    }

    /**
     * Builds the login screen from the intent that the demo started, submits the account, and
     * waits for the shown token to change, which marks that the login reached the demo.
     */
    private static void logIn(MainActivity demo, Intent loginScreen, String account) {
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, loginScreen).setup().get();
        String before = shownToken(demo);
        GameFlow.submitLogin(screen, account, "pw8812x");
        TestEnv.await("the token on the demo", () -> !shownToken(demo).equals(before));
    }

    @Test
    public void initThroughApplyPermissionThenLoginAndBulletinShowOnTheDemo() {
        PlatformServer server = TestEnv.server();
        server.addAccount("demo01", "pw8812x");
        MainActivity demo = startDemo();
        View result = demo.findViewById(R.id.ll_login_success_root);
        // The login result panel stays hidden until a login succeeds.
        assertEquals(View.GONE, result.getVisibility());

        demo.findViewById(R.id.btn_login).performClick();
        Intent login = shadowOf(demo).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        // A first login opens the login screen with type 0; after btn_switch, the intent carries
        // type 1.
        assertEquals(0, login.getIntExtra("type", 1));
        logIn(demo, login, "demo01");
        assertEquals("demo01", server.tokens.get(shownToken(demo)));
        assertEquals(View.VISIBLE, result.getVisibility());

        ZenroTorManager.getInstance().getBulletin();
        TestEnv.await("the bulletin", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(server.bulletinTitle));
    }

    /**
     * Advances only the main looper clock, not wall-clock time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** showPay refuses a second call within 300 ms of wall-clock time. */
    private static void pauseBetweenPayments() {
        try {
            // 350 ms clears the 300 ms guard with 50 ms to spare, and an interrupt fails the test
            // instead of letting it go on too early.
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void eachButtonDoesWhatItsNameSays() {
        PlatformServer server = TestEnv.server();
        server.addAccount("demo02", "pw8812x");
        MainActivity demo = startDemo();
        demo.findViewById(R.id.btn_login).performClick();
        logIn(demo, shadowOf(demo).getNextStartedActivity(), "demo02");
        // Gives delayed main-thread work 600 ms of clock time before the float button is looked
        // up.
        idle(600);
        View floatButton = FloatButtonTest.floatButton();
        demo.findViewById(R.id.btn_hide_float).performClick();
        assertEquals(View.GONE, floatButton.getVisibility());
        demo.findViewById(R.id.btn_show_float).performClick();
        assertEquals(View.VISIBLE, floatButton.getVisibility());

        demo.findViewById(R.id.btn_send_role_info).performClick();
        TestEnv.await("the role on the server", () -> !server.roles("demo02").isEmpty());
        Map<String, String> role = server.roles("demo02").get(0);
        // The demo's role button sends fixed values, so the role_id is "1111" and the server_id is
        // "Server_id".
        assertEquals("1111", role.get("role_id"));
        assertEquals("Server_id", role.get("server_id"));

        EditText price = demo.findViewById(R.id.et_price);
        // The order seen before the clicks is kept so that a new Order object on the server marks
        // a new payment.
        PlatformServer.Order lastOrder = server.lastOrder();
        // Both an empty price and "0" must be refused with the price-null toast. The pause before
        // each click ensures the refusal comes from the price and not the 300 ms guard, and
        // resetting toasts ensures only this click's toast is seen.
        for (String refused : new String[]{"", "0"}) {
            pauseBetweenPayments();
            price.setText(refused);
            ShadowToast.reset();
            demo.findViewById(R.id.btn_recharge).performClick();
            assertTrue(ShadowToast.showedToast(LanguageUtil.getLanguage("huo_sdk_pay_price_null")));
        }
        pauseBetweenPayments();
        price.setText("6");
        demo.findViewById(R.id.btn_recharge).performClick();
        TestEnv.await("the order", () -> server.lastOrder() != lastOrder);
        // The text "6" must reach the server as the price 6.0.
        assertEquals(6f, server.lastOrder().price, 0f);
        assertEquals("demo02", server.lastOrder().username);
        TestEnv.await("the pay page", () -> shadowOf(demo).peekNextStartedActivity() != null);
        assertEquals(HuoPayActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());

        String token = shownToken(demo);
        // Switching must invalidate the old token on the server, log the user out and reopen the
        // login screen with type 1.
        demo.findViewById(R.id.btn_switch).performClick();
        TestEnv.await("the login screen again", () -> shadowOf(demo).peekNextStartedActivity() != null);
        assertNull(server.tokens.get(token));
        assertFalse(LoginControl.isLogin());
        Intent login = shadowOf(demo).getNextStartedActivity();
        assertEquals(1, login.getIntExtra("type", 0));
        logIn(demo, login, "demo02");
        assertNotEquals(token, shownToken(demo));

        // Exit logs the user out without opening any screen and hides the result panel again.
        demo.findViewById(R.id.btn_exit).performClick();
        TestEnv.await("the logout", () -> !LoginControl.isLogin());
        assertNull(server.tokens.get(shownToken(demo)));
        assertNull(shadowOf(demo).getNextStartedActivity());
        assertEquals(View.GONE, demo.findViewById(R.id.ll_login_success_root).getVisibility());
    }

    @Test
    public void anUnreadablePriceIsRefusedByTheSdkAndThePaymentErrorReachesTheUser() {
        TestEnv.server().addAccount("demo03", "pw8812x");
        MainActivity demo = startDemo();
        demo.findViewById(R.id.btn_login).performClick();
        logIn(demo, shadowOf(demo).getNextStartedActivity(), "demo03");
        ((EditText) demo.findViewById(R.id.et_price)).setText(".");
        pauseBetweenPayments();
        ShadowToast.reset();
        demo.findViewById(R.id.btn_recharge).performClick();
        assertTrue(ShadowToast.showedToast(LanguageUtil.getLanguage("huo_sdk_pay_price_null")));
        // The SDK's price-null toast must appear, and then the payment error, whose text begins
        // with the parameter-error string, must be the latest toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(demo.getString(R.string.huo_sdk_param_error)));
    }

    @Test
    public void guestRegistrationWithoutStoragePermissionLogsIn() {
        PlatformServer server = TestEnv.server();
        MainActivity demo = startDemo();
        // Storage permission is denied only after init, so guest registration runs without it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        demo.findViewById(R.id.btn_login).performClick();
        UserActivity screen = Robolectric.buildActivity(UserActivity.class, shadowOf(demo).getNextStartedActivity()).setup().get();
        // The user icon opens the registration form, which the SDK fills with an offered account
        // name.
        screen.findViewById(R.id.huo_sdk_iv_login_user).performClick();
        View form = GameFlow.panel(screen);
        TextView account = form.findViewById(R.id.et_account);
        TestEnv.await("the offered account", () -> account.length() > 0);
        // The agreement is ticked before confirm; the token shown afterward must belong to the
        // offered account.
        form.findViewById(R.id.tv_agreement).performClick();
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        TestEnv.await("the token on the demo", () -> server.tokens.get(shownToken(demo)) != null);
        assertEquals(account.getText().toString(), server.tokens.get(shownToken(demo)));
    }
}
