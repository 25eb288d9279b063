/*
 * Opens each registration panel of the login screen and drives its form. A confirm press with bad
 * input must raise a local toast and create no account. A server-side refusal must show the
 * server's message and send no OnLogon. A valid submit must end in OnLogon, whose accountId equals
 * the server's memId for that account. GameFlow.panel gives the panel on screen, type sets text
 * directly, and confirm clears the toast record before each press so it reads only that press's
 * toast. The mobile and email panels share registerWithCode, which asks the server for a code
 * first.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.view.HuoEmailRegisterView;
import com.zenrotor.sdkcore.ui.view.HuoLoginView;
import com.zenrotor.sdkcore.ui.view.HuoMobileRegisterView;
import com.zenrotor.sdkcore.ui.view.HuoUserNameRegisterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** The registration panels of the login screen, each from its link on the login view to OnLogon. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFlowTest {

    private final PlatformServer server = TestEnv.server();

    @Test
    public void usernameRegistrationRefusesBadInputThenLogsTheNewAccountIn() {
        // taken01 exists up front, so the duplicate attempt below reaches the server and is
        // refused there.
        server.addAccount("taken01", "pw8812x");
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_tv_username_register).performClick();
        View form = GameFlow.panel(screen);
        assertTrue(form instanceof HuoUserNameRegisterView);

        type(form, R.id.et_account, "newuser01");
        type(form, R.id.et_pwd, "pw8812x");
        // The first confirm comes before the agreement is ticked, so it must be refused with the
        // agreement message. The next line ticks it.
        confirm(form, screen.getString(R.string.huo_sdk_user_agreement));
        form.findViewById(R.id.tv_agreement).performClick();
        // Each row holds an account, a password and the local message expected. A phone number as
        // account gives letter_and_number, "ab_1" is too short, "pw12" is too short, "qwerty"
        // fails the password rule, "pässw0rd" gives account_six, and an account equal to its
        // password gives account_password_same.
        String[][] refused = {
                {"13800138000", "pw8812x", screen.getString(R.string.huo_sdk_letter_and_number)},
                {"ab_1", "pw8812x", screen.getString(R.string.huo_sdk_account_six)},
                {"newuser01", "pw12", screen.getString(R.string.huo_sdk_password_six)},
                {"newuser01", "qwerty", screen.getString(R.string.huo_sdk_password)},
                {"newuser01", "pässw0rd", screen.getString(R.string.huo_sdk_account_six)},
                {"newuser01", "newuser01", screen.getString(R.string.huo_sdk_account_password_same)},
        };
        for (String[] input : refused) {
            type(form, R.id.et_account, input[0]);
            type(form, R.id.et_pwd, input[1]);
            confirm(form, input[2]);
        }
        // None of the refused inputs created the account on the server.
        assertFalse(server.accounts.containsKey("newuser01"));

        type(form, R.id.et_account, "taken01");
        type(form, R.id.et_pwd, "pw8812y");
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        // The server's message arrives as a toast, and no OnLogon follows.
        TestEnv.await("the server's refusal", () -> "This account already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GameFlow.lastUnityMessage("OnLogon"));

        // Only the account changes, so the password field still holds pw8812y, which
        // assertLoggedOn checks.
        type(form, R.id.et_account, "newuser01");
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        assertLoggedOn("newuser01", "pw8812y");
    }

    @Test
    public void tryPlayRegistersTheGuestAccountTheServerOffers() {
        // With storage mounted, the form's picture can be inserted into the gallery, as checked at
        // the end.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_user).performClick();
        View form = GameFlow.panel(screen);
        // The form fills in the server's offered account after opening, so the test waits until
        // the field is not empty.
        TestEnv.await("the offered account", () -> !text(form, R.id.et_account).isEmpty());
        String guest = text(form, R.id.et_account);
        // The prefilled password is the one the server holds for that guest account.
        assertEquals(server.accounts.get(guest).password, text(form, R.id.et_pwd));

        form.findViewById(R.id.tv_agreement).performClick();
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        assertLoggedOn(guest, server.accounts.get(guest).password);
        // The generated account is kept as a picture of the form in the gallery.
        assertEquals(screen.getString(R.string.huo_sdk_save_account), ShadowToast.getTextOfLatestToast());
        // The first insert is the saved picture: an external image whose display name is the guest
        // account.
        ShadowContentResolver.InsertStatement picture = shadowOf(screen.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture.getUri());
        assertEquals(guest, picture.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void mobileRegistrationUsesTheSmsCode() {
        String phone = "13912345678";
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_phone).performClick();
        View form = GameFlow.panel(screen);
        assertTrue(form instanceof HuoMobileRegisterView);
        registerWithCode(screen, form, phone);
    }

    @Test
    public void emailRegistrationUsesTheEmailedCode() {
        String email = "fan01@example.com";
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_email).performClick();
        View form = GameFlow.panel(screen);
        assertTrue(form instanceof HuoEmailRegisterView);
        registerWithCode(screen, form, email);
    }

    @Test
    public void usernameFormGoesBackToThePanelThatOpenedIt() {
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);
        screen.findViewById(R.id.huo_sdk_iv_login_email).performClick();
        // The username link inside the email panel opens the username form. Its back arrow must
        // return to the email panel.
        GameFlow.panel(screen).findViewById(R.id.tv_login_user).performClick();
        assertTrue(GameFlow.panel(screen) instanceof HuoUserNameRegisterView);
        GameFlow.panel(screen).findViewById(R.id.iv_back).performClick();
        assertTrue(GameFlow.panel(screen) instanceof HuoEmailRegisterView);

        // This back arrow leaves the email panel for the login view, where the username link below
        // sits.
        GameFlow.panel(screen).findViewById(R.id.iv_back).performClick();
        screen.findViewById(R.id.huo_sdk_tv_username_register).performClick();
        GameFlow.panel(screen).findViewById(R.id.iv_back).performClick();
        assertTrue(GameFlow.panel(screen) instanceof HuoLoginView);
    }

    /** Asks for the code, checks the form's refusals, then registers with the code the server sent. */
    private void registerWithCode(UserActivity screen, View form, String address) {
        type(form, R.id.et_account, address);
        form.findViewById(R.id.huo_sdk_tv_code).performClick();
        // The code link stops being clickable once the countdown runs, which shows the request
        // went out. The server has recorded a code for the address by then.
        TestEnv.await("the countdown", () -> !form.findViewById(R.id.huo_sdk_tv_code).isClickable());
        assertNotNull(server.lastCode(address));

        type(form, R.id.et_pwd, "pw8812x");
        confirm(form, screen.getString(R.string.huo_sdk_user_agreement));
        form.findViewById(R.id.tv_agreement).performClick();
        // With the agreement ticked but the code empty, the next refusal is for the code.
        confirm(form, screen.getString(R.string.huo_sdk_input_verificate));
        type(form, R.id.et_pwd, "pw12");
        type(form, R.id.et_code, server.lastCode(address));
        // With a code present, the 4-character password is refused next, and then "888888" fails
        // the password rule.
        confirm(form, screen.getString(R.string.huo_sdk_password_six));
        type(form, R.id.et_pwd, "888888");
        confirm(form, screen.getString(R.string.huo_sdk_password));

        type(form, R.id.et_pwd, "pw8812x");
        // "000000" passes the local checks and is refused only by the server.
        type(form, R.id.et_code, "000000");
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        TestEnv.await("the server's refusal", () -> "Wrong or expired verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GameFlow.lastUnityMessage("OnLogon"));

        type(form, R.id.et_code, server.lastCode(address));
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        // The account is stored under the phone number or email address itself.
        assertLoggedOn(address, "pw8812x");
    }

    private void assertLoggedOn(String account, String password) {
        TestEnv.await("OnLogon", () -> GameFlow.lastUnityMessage("OnLogon") != null);
        // Matches the OnLogon accountId with the server's memId, then checks the stored password.
        assertEquals(server.accounts.get(account).memId,
                JSON.parseObject(GameFlow.lastUnityMessage("OnLogon")).getString("accountId"));
        assertEquals(password, server.accounts.get(account).password);
    }

    /** Presses confirm and expects the form to refuse locally with the message. */
    private static void confirm(View form, String message) {
        // Without the reset, an earlier toast could pass for this press. A press that shows no
        // toast leaves null and fails.
        ShadowToast.reset();
        form.findViewById(R.id.huo_sdk_btn_confirm).performClick();
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * setText fills the field directly; no keys are typed.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }
}
