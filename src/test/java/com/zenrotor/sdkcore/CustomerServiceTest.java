/*
 * Checks that init copies the server's AIHelp key, domain and app id into AiHelpManager's static
 * fields, and that showElvaChatService and showOPList pass the player's four arguments through to
 * the chat and FAQ screens.
 */
package com.zenrotor.sdkcore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.zenrotor.sdkcore.aihelp.AiHelpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

/** Customer service: the AIHelp settings from startup, and the chat and FAQ screens. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void chatAndFaqReachTheCustomerServiceWithTheStartupSettings() {
        // The three statics are cleared first so that the assertions prove this init set them.
        AiHelpManager.appKey = null;
        AiHelpManager.domain = null;
        AiHelpManager.appId = null;
        GameFlow.initGame();
        PlatformServer server = TestEnv.server();
        assertEquals("stub_app_key", AiHelpManager.appKey);
        assertEquals(server.baseUrl().replace("http://", "").replace("/", ""), AiHelpManager.domain);
        assertEquals("stub_android_app", AiHelpManager.appId);

        // AiHelpManager records the last screen and the argument array, which lets the call be
        // checked without opening a real chat.
        ZenroTorManager.getInstance().showElvaChatService("Melnevex", "hero", "1001", "s1");
        assertEquals("chat", AiHelpManager.lastScreen);
        assertArrayEquals(new String[]{"Melnevex", "hero", "1001", "s1"}, AiHelpManager.lastRequest);
        ZenroTorManager.getInstance().showOPList("Melnevex", "hero", "1001", "s2");
        assertEquals("faq", AiHelpManager.lastScreen);
        // The FAQ call overwrites the earlier request, so its fourth argument is "s2".
        assertEquals("s2", AiHelpManager.lastRequest[3]);
        // The toast is posted to the main looper and appears only after idle runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Customer service (stand-in): faq", ShadowToast.getTextOfLatestToast());
    }
}
