/*
 * Tests ZenroTorManager.getBulletin against the callbacks that WebBridgeTest.Host records by name.
 * A logged-in user gets the server's title and content as a JSON argument to getBulletin, an
 * offline device gets the check-network text through getBulletinFail, and with no login no
 * callback is made. The second test has the login answer carry a bulletin URL and checks that the
 * page it opens loads that URL and ignores the back key.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.game.sdk.db.LoginControl;
import com.zenrotor.sdkcore.ui.activity.FloatMenuWebActivity;
import com.zenrotor.sdkweb.js.WebBridgeTest;
import com.zenrotor.sdkweb.js.WebBridgeTest.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** The bulletin: getBulletin's answer to the host, and the bulletin page a login may carry. */
@RunWith(RobolectricTestRunner.class)
public class BulletinTest {

    @Test
    public void getBulletinSendsTheServersNoticeToTheHostAndAFailureToGetBulletinFail() {
        PlatformServer server = TestEnv.server();
        // Logs in "notice01" and leaves a host activity whose bridge calls Host records.
        WebBridgeTest.loggedInHost("notice01");
        ZenroTorManager.getInstance().getBulletin();
        // The first argument of getBulletin is a JSON string that holds title and content.
        TestEnv.await("getBulletin", () -> !Host.args("getBulletin").isEmpty());
        JSONObject bulletin = JSON.parseObject(Host.args("getBulletin").get(0));
        assertEquals(server.bulletinTitle, bulletin.getString("title"));
        assertEquals(server.bulletinContent, bulletin.getString("content"));

        // No network on the device: the request fails before it leaves.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the SDK.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ZenroTorManager.getInstance().getBulletin();
        TestEnv.await("getBulletinFail", () -> !Host.args("getBulletinFail").isEmpty());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.huo_sdk_check_network),
                Host.args("getBulletinFail").get(0));
        // The failed request must not add a second success callback.
        assertEquals(1, Host.args("getBulletin").size());

        // Only a logged-in user is asked for.
        LoginControl.clearLogin();
        // Calls are cleared so that any callback from the logged-out request would show up as a
        // non-empty list.
        Host.calls.clear();
        ZenroTorManager.getInstance().getBulletin();
        TestEnv.await("nothing", () -> true);
        assertTrue(Host.calls.isEmpty());
    }

    @Test
    public void bulletinUrlOfTheLoginOpensInTheWebPageThatBackDoesNotClose() {
        PlatformServer server = TestEnv.server();
        String url = server.baseUrl() + "cfloat/index.html";
        // Set before login so the login answer carries the URL, and reset in finally so later
        // logins carry none.
        server.loginBulletinUrl = url;
        Activity host;
        try {
            host = WebBridgeTest.loggedInHost("notice02");
        } finally {
            server.loginBulletinUrl = "";
        }
        // peek leaves the intent queued, unlike getNextStartedActivity, so the page can still be
        // opened from it.
        Intent intent = shadowOf(host).peekNextStartedActivity();
        assertTrue(intent.getBooleanExtra(FloatMenuWebActivity.FORBID_BACK_CLOSE, false));
        FloatMenuWebActivity page = GameFlow.open(host, FloatMenuWebActivity.class);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        // Because of FORBID_BACK_CLOSE, the back key must leave the page open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }
}
