/*
 * Calls the methods of the SDK web pages' JavaScript bridge, named huo, straight from Java after
 * opening those pages under Robolectric. userCentrePage opens the user centre from a logged-in
 * host and clicks its second menu row to load a server page. callClosing runs a bridge call that
 * must close that centre. The tests cover the token and float-button calls, switching account and
 * logging out as seen in Unity messages, and the real-name flow as seen through Host, which
 * records each SDK callback as a string.
 */
package com.zenrotor.sdkweb.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnevex.rpg.FloatButtonTest;
import com.melnevex.rpg.UnityMainActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.activity.FloatMenuActivity;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.unity3d.player.UnityPlayer;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** What an SDK web page does through the "huo" bridge (JSCommonApi + UserHandler), seen from the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class WebBridgeTest {

    /**
     * Controllers of the centres opened and not yet closed through callClosing; cleanUp destroys
     * whatever remains so no activity outlives its test.
     */
    private final List<ActivityController<FloatMenuActivity>> centres = new ArrayList<>();

    @After
    public void cleanUp() {
        for (ActivityController<FloatMenuActivity> c : centres) {
            c.destroy();
        }
    }

    private static JSCommonApi huo(WebView page) {
        // The WebView's shadow keeps each object added with addJavascriptInterface, looked up here
        // by the name the pages use.
        return (JSCommonApi) shadowOf(page).getJavascriptInterface("huo");
    }

    /** The user centre the last userCentrePage opened. */
    private FloatMenuActivity centre() {
        return centres.get(centres.size() - 1).get();
    }

    /** Opens the user centre (openUcenter) and its first server page; returns that page's bridge. */
    private JSCommonApi userCentrePage(Activity host) {
        ZenroTorManager.getInstance().openUcenter();
        // openUcenter starts the centre from the host activity, so its intent is taken, and
        // consumed, from that host's queue.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(FloatMenuActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<FloatMenuActivity> controller = Robolectric.buildActivity(FloatMenuActivity.class, intent).setup();
        centres.add(controller);
        RecyclerView rows = controller.get().findViewById(R.id.recy_menu);
        // The list is given a fixed 480 by 400 measure and layout so its rows are bound; without a
        // layout, findViewHolderForAdapterPosition finds no holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 400);
        // The click on row 1 swaps in that row's fragment, and idling the looper lets the fragment
        // transaction run.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = null;
        // The last visible fragment in the manager's list wins; if none is visible, page stays
        // null.
        for (android.app.Fragment f : controller.get().getFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                page = (WebView) f.getView();
            }
        }
        return huo(page);
    }

    /** Runs one bridge call from the page and checks that it closed the user centre. */
    private void callClosing(Runnable call) {
        call.run();
        assertTrue(centre().isFinishing());
        // The finished centre is destroyed and dropped, so centre() then means an earlier one and
        // cleanUp does not destroy it twice.
        centres.remove(centres.size() - 1).destroy();
    }

    @Test
    public void pageReadsSetsAndResetsTheTokenAndSwitchesTheFloat() throws Exception {
        UnityMainActivity game = FloatButtonTest.loggedInWithFloat("webpage01");
        JSCommonApi huo = userCentrePage(game);
        String token = huo.getToken();
        // The token the page reads is one the server issued for the logged-in account.
        assertEquals("webpage01", TestEnv.server().tokens.get(token));
        assertEquals("andsdk", huo.getDeviceType());

        huo.setToken("t-from-page");
        assertEquals("t-from-page", SdkConstant.userToken);
        huo.resetToken();
        assertEquals("", huo.getToken());
        // The issued token is put back after the reset so the later calls run with it.
        huo.setToken(token);

        // JavaScript calls arrive on the WebView's bridge thread.
        Thread bridge = new Thread(() -> huo.switchFloat(0));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
        View button = FloatButtonTest.floatButton();
        assertEquals(View.GONE, button.getVisibility());
        huo.switchFloat(1);
        assertEquals(View.VISIBLE, button.getVisibility());
    }

    private static long unityCount(String method) {
        // Entries of UnityPlayer.sent keep the method name at index 1, the same index
        // GameFlow.lastUnityMessage reads.
        return UnityPlayer.sent.stream().filter(m -> method.equals(m[1])).count();
    }

    @Test
    public void changeAccountShowsTheLoginAgainAndLogoutEndsTheSession() {
        UnityMainActivity game = FloatButtonTest.loggedInWithFloat("webpage02");
        JSCommonApi huo = userCentrePage(game);
        callClosing(huo::changeAccount);
        TestEnv.await("OnLogOut", () -> unityCount("OnLogOut") == 1);
        assertEquals(View.GONE, FloatButtonTest.floatButton().getVisibility());
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), login.getComponent().getClassName());
        // changeAccount must close the centre, send one OnLogOut, hide the float button and start
        // the login screen with extra type 1.
        assertEquals(1, login.getIntExtra("type", 0));

        UserActivity screen = Robolectric.buildActivity(UserActivity.class, login).setup().get();
        GameFlow.submitLogin(screen, "webpage02", "pw8812x");
        TestEnv.await("OnLogon", () -> unityCount("OnLogon") == 2);
        // The new session's token is read before logout so the test can then see that the server
        // dropped it.
        String token = SdkConstant.userToken;
        JSCommonApi again = userCentrePage(game);
        callClosing(again::logout);
        TestEnv.await("OnLogOut", () -> unityCount("OnLogOut") == 2);
        assertNull(TestEnv.server().tokens.get(token));
        // Unlike changeAccount, logout starts no login screen.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    /** A host class of the tests' own: keeps each call the SDK makes ("name arg..."), in the form it makes it. */
    public static class Host {
        /**
         * A copy-on-write list can be added to from any thread while args iterates it.
         */
        public static final List<String> calls = new CopyOnWriteArrayList<>();

        public static void initSuccess(String code, String msg) {
            calls.add("initSuccess " + code);
        }

        public static void initError(String code, String msg) {
            calls.add("initError " + code + " " + msg);
        }

        public static void loginSuccess(String loginJson) {
            calls.add("loginSuccess " + loginJson);
        }

        public static void loginError(int code, String msg) {
            calls.add("loginError " + code + " " + msg);
        }

        public static void getBulletin(String bulletinJson) {
            calls.add("getBulletin " + bulletinJson);
        }

        public static void getBulletinFail(String msg) {
            calls.add("getBulletinFail " + msg);
        }

        /** What follows the name in each call of that name, oldest first. */
        public static List<String> args(String name) {
            List<String> found = new ArrayList<>();
            for (String call : calls) {
                // Matching the name plus a space keeps getBulletin from also matching the
                // getBulletinFail entries.
                if (call.startsWith(name + " ")) {
                    found.add(call.substring(name.length() + 1));
                }
            }
            return found;
        }
    }

    /** Inits the SDK for a plain host activity with Host as its host class and logs in on the login screen. */
    public static Activity loggedInHost(String account) {
        TestEnv.server().addAccount(account, "pw8812x");
        // The privacy choice and permissions are set before init, as GameFlow.initGame also does.
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // An earlier host activity is gone: release the SDK as its onDestroy would have.
        ZenroTorManager.getInstance().recycle();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls are cleared before init and again after login, so a test sees only the callbacks
        // that follow.
        Host.calls.clear();
        ZenroTorManager.getInstance().init(host, Host.class, false);
        TestEnv.await("initSuccess", () -> !Host.args("initSuccess").isEmpty());
        ZenroTorManager.getInstance().showLogin(host, false);
        GameFlow.submitLogin(GameFlow.open(host, UserActivity.class), account, "pw8812x");
        TestEnv.await("loginSuccess", () -> !Host.args("loginSuccess").isEmpty());
        Host.calls.clear();
        return host;
    }

    private static JSONObject authInfo(int login) {
        // Takes authInfo from the login-th loginSuccess call, counting from 0.
        return JSON.parseObject(Host.args("loginSuccess").get(login)).getJSONObject("authInfo");
    }

    @Test
    public void selectedAccountGoesThroughTheRealNamePageAndItsResultReachesTheHost() {
        PlatformServer server = TestEnv.server();
        String realNameUrl = server.baseUrl() + "cfloat/account.html";
        server.realNameUrl = realNameUrl;
        Activity host;
        try {
            host = loggedInHost("webpage03");
        } finally {
            server.realNameUrl = "";
        }
        String token = SdkConstant.userToken;
        JSCommonApi huo = userCentrePage(host);
        // Selecting member 777001 closes the centre and opens the real-name page, and the host
        // hears nothing until that page reports.
        callClosing(() -> huo.selectAccountLogin("777001", token));
        FloatMenuWebActivity realName = GameFlow.open(host, FloatMenuWebActivity.class);
        WebView page = realName.findViewById(R.id.webview);
        assertEquals(realNameUrl, shadowOf(page).getLastLoadedUrl());
        assertTrue(Host.calls.isEmpty());
        realName.onBackPressed();
        // Back does not close the real-name page.
        assertFalse(realName.isFinishing());

        // Status 2 finishes the page and sends exactly one loginSuccess carrying the selected
        // member id and the authenticated real name.
        huo(page).authIdentify("{\"status\":2,\"realName\":\"Li Lei\",\"id_card\":\"110101199001011234\",\"birthday\":\"1990-01-01\"}");
        assertTrue(realName.isFinishing());
        assertEquals(1, Host.calls.size());
        assertEquals("777001", JSON.parseObject(Host.args("loginSuccess").get(0)).getString("mem_id"));
        assertTrue(authInfo(0).getBooleanValue("isAuthentication"));
        assertEquals("Li Lei", authInfo(0).getString("realname"));

        // completeAuth from a fresh centre page sends a second loginSuccess, still marked
        // authenticated.
        callClosing(userCentrePage(host)::completeAuth);
        assertEquals(2, Host.args("loginSuccess").size());
        assertTrue(authInfo(1).getBooleanValue("isAuthentication"));

        JSCommonApi third = userCentrePage(host);
        callClosing(() -> third.authIdentify("not json"));
        assertEquals(host.getString(R.string.huo_sdk_auth_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(3, Host.args("loginSuccess").size());
        // Input that is not JSON shows the auth-failed toast, yet a third loginSuccess still goes
        // out and keeps the earlier real name.
        assertEquals("Li Lei", authInfo(2).getString("realname"));
    }
}
