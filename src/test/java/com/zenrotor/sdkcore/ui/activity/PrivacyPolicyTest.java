/*
 * Tests the first-run privacy dialog that doInitSDK starts while no choice is stored. Agreeing
 * stores "2", finishes the dialog and lets init reach the login screen, and later starts skip the
 * dialog; disagreeing switches between two screens until a second cancel kills the process; the
 * three links open the server's texts; an offline policy request still gives one dialog and one
 * startup. firstStart sets a new-install state and calls launch, and launch and awaitStart wait by
 * stepping the main looper in 50 ms slices until the game has started some screen.
 */
package com.zenrotor.sdkcore.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.melnevex.rpg.UnityMainActivity;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;

import support.GameFlow;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void agreeStoresTheChoiceAndInitGoesOnAndTheNextStartSkipsTheDialog() {
        UnityMainActivity game = firstStart();
        PrivacyPolicyActivity dialog = GameFlow.open(game, PrivacyPolicyActivity.class);
        dialog.findViewById(R.id.huo_sdk_privacy_tv_confirm).performClick();
        assertEquals("2", LocalApi.getInstance().getPrefZenroTorPrivacyPolicy());
        assertTrue(dialog.isFinishing());
        // After agreement, init goes on and the next screen it starts is the login screen.
        GameFlow.open(awaitStart(game), UserActivity.class);

        // A fresh launch with "2" stored goes straight to the login screen without the dialog.
        GameFlow.open(launch(), UserActivity.class);
    }

    @Test
    public void disagreeShowsTheSecondScreenWhoseButtonsGoBackOrQuit() {
        PrivacyPolicyActivity dialog = GameFlow.open(firstStart(), PrivacyPolicyActivity.class);
        TextView title = dialog.findViewById(R.id.huo_sdk_privacy_tv_title);
        TextView cancel = dialog.findViewById(R.id.huo_sdk_privacy_tv_cancel);
        TextView confirm = dialog.findViewById(R.id.huo_sdk_privacy_tv_confirm);
        View tip1 = dialog.findViewById(R.id.huo_sdk_privacy_tv_tips1);

        // Cancel switches to the Tips screen and hides the first tip; its confirm button, "Think
        // about it", then restores the guide screen.
        cancel.performClick();
        assertEquals(dialog.getString(R.string.Tips), title.getText().toString());
        assertEquals(dialog.getString(R.string.ThinkAboutIt), confirm.getText().toString());
        assertEquals(View.GONE, tip1.getVisibility());
        confirm.performClick();
        assertEquals(dialog.getString(R.string.PersonalnfoProtectGuide), title.getText().toString());
        assertEquals(dialog.getString(R.string.Disagree), cancel.getText().toString());
        assertEquals(View.VISIBLE, tip1.getVisibility());

        // The first cancel on the guide screen only shows Tips again. The second, on Tips, kills
        // the process and leaves the stored choice empty.
        cancel.performClick();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        cancel.performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("", LocalApi.getInstance().getPrefZenroTorPrivacyPolicy());
    }

    @Test
    public void theThreeLinksOpenTheServersTextsInWebViewActivity() throws InterruptedException {
        UnityMainActivity game = firstStart();
        PrivacyPolicyActivity dialog = GameFlow.open(game, PrivacyPolicyActivity.class);
        TextView content = dialog.findViewById(R.id.huo_sdk_privacy_tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // getSpans does not return spans in text order, so they are sorted by start position to
        // line up with the titles.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        String[] titles = {"User Agreement", "Privacy Policy", "Third-Party Information Sharing"};
        assertEquals(titles.length, links.length);
        for (int i = 0; i < links.length; i++) {
            if (i > 0) {
                // a tap within a second of the last accepted one is dropped
                Thread.sleep(1000);
            }
            links[i].onClick(content);
            // Each link must start a page whose title extra matches and whose htmlText begins with
            // that title as an h3 heading.
            Intent page = shadowOf(awaitStart(game)).peekNextStartedActivity();
            assertEquals(titles[i], page.getStringExtra("title"));
            assertTrue(page.getStringExtra("htmlText").startsWith("<h3>" + titles[i] + "</h3>"));
            // The started page is opened before the next link, so that the next peek sees the next
            // link's page.
            GameFlow.open(game, WebViewActivity.class);
        }
    }

    @Test
    public void aFailingPolicyRequestShowsTheDialogOnceAndStartsUpOnce() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so that the finally block can restore it for the rest of
        // the test and for other tests.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the cached policy forces init to request it, and that request fails while
        // offline.
        ZenroTorManager.getInstance().setPrivacyPolicyBean(null);
        UnityMainActivity game;
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            game = firstStart();
        } finally {
            shadowOf(cm).setActiveNetworkInfo(network);
        }
        PrivacyPolicyActivity dialog = GameFlow.open(game, PrivacyPolicyActivity.class);
        // While the dialog is open, no second screen has been started, so the dialog is shown
        // once.
        assertNull(shadowOf(game).peekNextStartedActivity());
        dialog.findViewById(R.id.huo_sdk_privacy_tv_confirm).performClick();
        GameFlow.open(awaitStart(game), UserActivity.class);
        // A further second with no new screen shows that startup ran only once after agreement.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(game).peekNextStartedActivity());
    }

    /** Starts the game as on a new install, up to the privacy dialog. */
    private static UnityMainActivity firstStart() {
        TestEnv.server();
        // An empty stored choice is what a new install has, so doInitSDK shows the dialog.
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("");
        // Clearing killed processes lets wasKilled report only this test's kill.
        ShadowProcess.clearKilledProcesses();
        return launch();
    }

    /** Starts the game activity and runs doInitSDK until it starts a screen. */
    private static UnityMainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup runs the activity through its lifecycle, and doInitSDK is then called explicitly
        // to start the SDK.
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        game.doInitSDK();
        return awaitStart(game);
    }

    private static UnityMainActivity awaitStart(UnityMainActivity game) {
        // Peek leaves the started intent queued so the caller can still open or inspect it.
        TestEnv.await("a screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(game).peekNextStartedActivity() != null;
        });
        return game;
    }
}
