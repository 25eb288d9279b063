/*
 * Robolectric tests of the game's main activity. They cover the permission request at start, the
 * role upload that a tracking event triggers, and the reinstall dialog. They also cover the exit
 * that a refusal, the dialog or onDestroy schedules. The exit is never run: exitScheduled reads
 * the main looper's queue by reflection and looks for a callback from UnityMainActivity posted at
 * the expected delay. framesKeepTheClock keeps frame drawing from moving the paused clock up to
 * those delay times.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.hstw.svzj.google.R;
import com.zenrotor.sdkcore.service.ZenrotorService;
import com.zenrotor.sdkcore.ui.activity.UserActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * The two permissions the activity must request, in order: assertArrayEquals compares the
     * request against this array element by element.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void startAsksOnlyForMissingPermissionsAndARefusalSchedulesTheExit() {
        // Gets the shared platform server before any activity is built.
        TestEnv.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // With both permissions granted the activity requests nothing, and getSdkInfo returns the
        // channel code.
        UnityMainActivity granted = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertEquals(SDKDefine.ChannelCode, granted.getSdkInfo());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        // With both denied, one request is made with request code 0 and both permissions.
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        int ok = PackageManager.PERMISSION_GRANTED;
        // Only exits posted from this clock time on are counted, and none has been posted yet.
        long from = SystemClock.uptimeMillis();
        game.onRequestPermissionsResult(0, PERMISSIONS, new int[]{ok, ok});
        // All granted schedules no exit; a single refusal among the results schedules one with a 1
        // ms delay.
        assertFalse(exitScheduled(from, 1));
        game.onRequestPermissionsResult(0, PERMISSIONS, new int[]{ok, PackageManager.PERMISSION_DENIED});
        assertTrue(exitScheduled(from, 1));
    }

    @Test
    public void saveCharactorUploadsTheRoleAndOtherEventsAreOnlyLogged() {
        PlatformServer server = TestEnv.server();
        UnityMainActivity game = GameFlow.loggedInGame("role01", "pw8812x");
        // LevelAchieved is only logged; the server ends up with the SaveCharactor role alone.
        game.doTrackingEvent("LevelAchieved", role("r9", "s1"));
        game.doTrackingEvent("SaveCharactor", role("r1", "s1"));
        // The upload is asynchronous, so the poll waits for the success log line before the
        // server's role list is read.
        TestEnv.await("submitSuccess", () -> logged("SDK doTrackingEvent success trackingEventType=SaveCharactor"));
        List<Map<String, String>> roles = server.roles("role01");
        assertEquals(1, roles.size());
        assertEquals("r1", roles.get(0).get("role_id"));
        assertEquals("Knight", roles.get(0).get("role_name"));
        assertEquals("7", roles.get(0).get("role_level"));
        assertEquals("North", roles.get(0).get("server_name"));

        // An empty server id is refused with the logged error, and the server still holds one
        // role.
        game.doTrackingEvent("SaveCharactor", role("r2", ""));
        TestEnv.await("submitFail", () -> logged("error=Role id and server id are required"));
        assertEquals(1, server.roles("role01").size());
    }

    @Test
    public void reInstallDialogOpensTheTargetOrQuits() {
        TestEnv.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        UnityMainActivity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        framesKeepTheClock();

        // The argument is split at "|": the part before it becomes the target package, and the
        // part after it the data URI of the view intent.
        game.doReInstall("com.example.store|market://details?id=com.melnevex.rpg");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.ui_reinstall_title), shadowOf(dialog).getTitle().toString());
        assertEquals(game.getString(R.string.ui_reinstall_info_1), shadowOf(dialog).getMessage().toString());
        assertEquals(game.getString(R.string.ui_reinstall_btn_1),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        long from = SystemClock.uptimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.melnevex.rpg", view.getDataString());
        assertEquals("com.example.store", view.getPackage());
        // After opening the target, the exit is scheduled 2000 ms later.
        assertTrue(exitScheduled(from, 2000));

        // An empty argument shows the second message and button; the click opens nothing and
        // schedules the exit 1 ms later.
        game.doReInstall("");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.ui_reinstall_info_2), shadowOf(dialog).getMessage().toString());
        assertEquals(game.getString(R.string.ui_reinstall_btn_2),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        from = SystemClock.uptimeMillis();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(exitScheduled(from, 1));
    }

    @Test
    public void onDestroyWithoutInitSchedulesTheExit() {
        TestEnv.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        framesKeepTheClock();
        long from = SystemClock.uptimeMillis();
        // onDestroy schedules the exit even though doInitSDK was never called.
        controller.destroy();
        assertTrue(exitScheduled(from, 1));
    }

    @Test
    public void onDestroyReleasesTheSdkAndSchedulesTheExit() {
        TestEnv.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // Stores the same privacy choice that InitFlowTest's freshGame stores, so doInitSDK goes
        // on until the login screen opens.
        LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
        ActivityController<UnityMainActivity> controller = Robolectric.buildActivity(UnityMainActivity.class).setup();
        UnityMainActivity game = controller.get();
        game.doInitSDK();
        TestEnv.await("the login screen", () -> {
            // Each poll moves the looper 50 ms forward, so delayed init steps run until an
            // activity has been started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(game).peekNextStartedActivity() != null;
        });
        assertEquals(UserActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // The loop body is empty: each call removes one recorded stop, and earlier stops are
        // drained this way.
        while (shadowOf(game).getNextStoppedService() != null) {
            // only the stop made by onDestroy counts
        }
        framesKeepTheClock();
        long from = SystemClock.uptimeMillis();
        controller.destroy();
        // The stop made by onDestroy is for the SDK's service.
        Intent stopped = shadowOf(game).getNextStoppedService();
        assertEquals(ZenrotorService.class.getName(), stopped.getComponent().getClassName());
        assertTrue(exitScheduled(from, 1));
    }

    /**
     * Drawn frames move the clock while the looper idles (the controllers idle after each step);
     * it must never reach a scheduled exit. Not for screens with running animations: the looper
     * would never be idle.
     */
    private static void framesKeepTheClock() {
        // With a zero frame delay, a frame adds no time to the clock.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    private static String role(String roleId, String serverId) {
        // Level 7, name Knight and server North are fixed. The ids are pasted in unescaped, so
        // they must not contain quotes or backslashes.
        return "{\"roleId\":\"" + roleId + "\",\"roleLevel\":7,\"roleName\":\"Knight\",\"roleVip\":1,"
                + "\"serverId\":\"" + serverId + "\",\"serverName\":\"North\"}";
    }

    private static boolean logged(String text) {
        // Matches by substring within messages logged under the UnityMainActivity tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityMainActivity")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the game's exit is queued on the main looper, posted since from with the given delay (never run). */
    private static boolean exitScheduled(long from, long delayMillis) {
        // Walks the queue's private linked list, from its head field mMessages through each
        // message's next. A match has a post time between from + delay and now + delay; e.g. from
        // 1000, delay 2000 and now 1005 give 3000 to 3005. A match also needs a callback whose
        // class name starts with UnityMainActivity's, which covers its nested and lambda classes.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.getWhen() >= from + delayMillis && m.getWhen() <= SystemClock.uptimeMillis() + delayMillis
                    && m.getCallback() != null
                    && m.getCallback().getClass().getName().startsWith(UnityMainActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
