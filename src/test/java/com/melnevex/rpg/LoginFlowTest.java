/*
 * Robolectric tests of the SDK login screen as the game opens it. The tests cover a successful
 * login, refused logins and the two web pages the screen links to. The logins use accounts on the
 * platform server that TestEnv provides, and the checks read the server's account and token
 * tables.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkcore.ui.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void accountLoginSendsOnLogonWithTheIssuedToken() {
        // Logs in through the game, which must end with an OnLogon message.
        GameFlow.loggedInGame("player01", "pw8812x");
        JSONObject logon = JSON.parseObject(GameFlow.lastUnityMessage("OnLogon"));
        PlatformServer server = TestEnv.server();
        // accountId is the server's member id for the account, and accessToken is a token the
        // server issued to that account.
        assertEquals(server.accounts.get("player01").memId, logon.getString("accountId"));
        assertEquals("player01", server.tokens.get(logon.getString("accessToken")));
    }

    @Test
    public void wrongOrEmptyPasswordIsRefusedWithItsMessage() {
        TestEnv.server().addAccount("player02", "pw8812x");
        UserActivity screen = GameFlow.open(GameFlow.initGame(), UserActivity.class);

        // An empty password is refused on the screen itself with its toast.
        GameFlow.submitLogin(screen, "player02", "");
        assertEquals(screen.getString(R.string.huo_sdk_password_not_empty), ShadowToast.getTextOfLatestToast());

        // A wrong password reaches the server, whose refusal text is shown as a toast; no OnLogon
        // is sent and the screen stays open.
        GameFlow.submitLogin(screen, "player02", "pw8812y");
        TestEnv.await("the server's refusal", () -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(GameFlow.lastUnityMessage("OnLogon"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgotPasswordAndAgreementOpenTheServersPages() {
        UnityMainActivity game = GameFlow.initGame();
        UserActivity screen = GameFlow.open(game, UserActivity.class);
        screen.findViewById(R.id.huo_sdk_tv_login_submit_forget_pwd).performClick();
        assertPage(game, R.string.huo_sdk_find_password, "wap/forgetpwd/index");

        // The agreement link is on the register screen, so that screen is opened first.
        screen.findViewById(R.id.huo_sdk_tv_username_register).performClick();
        screen.findViewById(R.id.tv_goto_agreement).performClick();
        assertPage(game, R.string.huo_sdk_user_agreement, "app/reg/agreement");
    }

    private static void assertPage(UnityMainActivity game, int title, String path) {
        WebViewActivity page = GameFlow.open(game, WebViewActivity.class);
        assertEquals(page.getString(title), ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        // The WebView loads the server's base URL with the page path appended, e.g. base URL plus
        // "app/reg/agreement".
        assertEquals(TestEnv.server().baseUrl() + path, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
