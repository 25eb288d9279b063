/*
 * Robolectric tests of the float button the SDK shows over the game after login, and of the user
 * centre that a click on it opens. Each test logs in through GameFlow, then advances the paused
 * main looper so the SDK's delayed show runs. It then finds the button among the root views the
 * window manager holds and drives it with synthetic MotionEvents or clicks. The tests cover where
 * the button sits, hiding on logout, removal on recycle, and hiding by a drop onto the drop area.
 * They also check the menu rows and the page each row shows.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.domain.pojo.FloatItem;
import com.zenrotor.sdkcore.ui.activity.FloatMenuActivity;
import com.zenrotor.sdkcore.ui.activity.ZenroTorFloatHideActivity;
import com.zenrotor.sdkcore.ui.fragment.HuoMenuMineFragment;
import com.zenrotor.sdkjar.util.local.LocalApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import support.GameFlow;
import support.TestEnv;

/** The float button the SDK shows over the game after login, and the user centre it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class FloatButtonTest {

    /**
     * The user-centre activity the menu test builds. It lives in a field so that cleanUp can
     * destroy it when an assertion fails partway; the test sets it back to null after each normal
     * close so it is not destroyed twice.
     */
    private ActivityController<FloatMenuActivity> openCentre;

    /**
     * Runs after every test; the field is null when the test never opened a centre or already
     * destroyed it.
     */
    @After
    public void cleanUp() {
        if (openCentre != null) {
            openCentre.destroy();
        }
    }

    /** Logs in through the game and lets the SDK's delayed showFloatView run. */
    public static UnityMainActivity loggedInWithFloat(String account) {
        UnityMainActivity game = GameFlow.loggedInGame(account, "pw8812x");
        // Robolectric's main looper is paused, so the SDK's delayed show only runs when the clock
        // is moved; 600 ms of looper time passes here before the caller looks for the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return game;
    }

    /** The window root view (one in a window now) whose class name ends so, or null. */
    public static View window(String classNameEnd) {
        // The shadow of the main activity's window manager lists the root views added to it. The
        // parent check keeps only views still attached, so a drop area or button that has been
        // removed yields null.
        ShadowWindowManagerImpl wm = Shadow.extract(ZenroTorManager.getInstance().getMainActivity().getWindowManager());
        for (View v : wm.getViews()) {
            if (v.getClass().getName().endsWith(classNameEnd) && v.getParent() != null) {
                return v;
            }
        }
        return null;
    }

    public static View floatButton() {
        // The button's root is a nested class, FloatView inside SdkFloatButton; the "$" form is
        // how its binary class name ends.
        return window("SdkFloatButton$FloatView");
    }

    private static void touch(View v, int action, int x, int y) {
        // Down time and event time are both now, and the meta state is 0; the int coordinates
        // widen to the floats that obtain takes.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // Returns the event to MotionEvent's pool once the view has handled it.
        e.recycle();
    }

    /** Drags the button from the screen centre to (x, y); returns the drop area seen during the drag. */
    private static View drag(View button, int x, int y) {
        // The @Config qualifiers make the screen 480 by 800 pixels at mdpi, so (240, 400) is its
        // centre.
        int cx = 240;
        int cy = 400;
        touch(button, MotionEvent.ACTION_DOWN, cx, cy);
        // A first move of 40 pixels on each axis comes before the move to the target, so the
        // gesture moves twice before it is released.
        touch(button, MotionEvent.ACTION_MOVE, cx + 40, cy + 40);
        touch(button, MotionEvent.ACTION_MOVE, x, y);
        // The drop area is a TextView root window, looked up while the finger is still down; after
        // ACTION_UP it is removed again, which the drop test checks through this reference.
        View dropArea = window("TextView");
        touch(button, MotionEvent.ACTION_UP, x, y);
        return dropArea;
    }

    private static int[] centre(View view) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // Adds half the width and height to the layout position, e.g. x 100 with width 80 gives
        // 140; the drop test releases a drag at this point.
        return new int[]{lp.x + lp.width / 2, lp.y + lp.height / 2};
    }

    @Test
    public void showsAfterLoginAtTheGamesPositionHidesOnLogoutAndGoesOnRecycle() {
        UnityMainActivity game = loggedInWithFloat("floater01");
        View button = floatButton();
        assertNotNull(button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // setFloatInitXY(200, 700) places the button's centre; showing docks it to the nearer (left) side.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) button.getLayoutParams();
        // lp.y counts from the screen's vertical centre (400), so an offset of 300 puts the
        // button's centre at the requested 700.
        assertEquals(700, 400 + lp.y);
        // lp.x counts from the horizontal centre (240), so 240 + lp.x minus half the width is the
        // left edge; with width 50, lp.x must be -215 for the edge to sit at 0.
        assertEquals(0, 240 + lp.x - button.getWidth() / 2);

        game.doLogOut();
        // Logout is asynchronous: the poll waits until the game has been sent OnLogOut, and only
        // then must the button be gone.
        TestEnv.await("OnLogOut", () -> GameFlow.lastUnityMessage("OnLogOut") != null);
        assertEquals(View.GONE, button.getVisibility());
        // A show request after logout leaves the button hidden.
        ZenroTorManager.getInstance().showFloatView();
        assertEquals(View.GONE, button.getVisibility());

        // Recycling removes the button's window, which leaves the view without a parent.
        ZenroTorManager.getInstance().recycle();
        assertNull(button.getParent());
    }

    @Test
    public void droppingOnTheDropAreaAsksFirstThenHidesAtOnceOnceTheHintIsOff() {
        // Clearing the stored hint-off flag makes the first drop onto the area ask for
        // confirmation; the finally block clears it again so later tests also start with the hint
        // on.
        SPUtils.getInstance("zenrotor_local").remove("action_hint_off");
        try {
            UnityMainActivity game = loggedInWithFloat("floater02");
            View button = floatButton();

            // Releasing at (240, 300) misses the drop area: the area appears with its hint text
            // during the drag and goes afterwards, the button stays visible and nothing is
            // started.
            View dropArea = drag(button, 240, 300);
            assertNotNull(dropArea);
            assertEquals(game.getString(R.string.huo_sdk_float_drop_hint), ((TextView) dropArea).getText().toString());
            assertNull(dropArea.getParent());
            assertEquals(View.VISIBLE, button.getVisibility());
            assertNull(shadowOf(game).peekNextStartedActivity());

            // The drop area's centre, as it was during the first drag, is where the next two drags
            // are released.
            int[] target = centre(dropArea);
            drag(button, target[0], target[1]);
            // A drop onto the area starts the confirmation activity and leaves the button visible
            // until the user answers.
            ZenroTorFloatHideActivity ask = GameFlow.open(game, ZenroTorFloatHideActivity.class);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Confirming finishes the activity, hides the button and stores the hint-off flag.
            ask.findViewById(R.id.huo_sdk_btn_confirm).performClick();
            assertTrue(ask.isFinishing());
            assertEquals(View.GONE, button.getVisibility());
            assertTrue(LocalApi.getInstance().isActionHintOff());

            // Once the flag is stored, a drop onto the area hides the button at once and starts no
            // activity.
            ZenroTorManager.getInstance().showFloatView();
            assertEquals(View.VISIBLE, button.getVisibility());
            drag(button, target[0], target[1]);
            assertEquals(View.GONE, button.getVisibility());
            assertNull(shadowOf(game).peekNextStartedActivity());
        } finally {
            SPUtils.getInstance("zenrotor_local").remove("action_hint_off");
        }
    }

    /**
     * RecyclerView only creates view holders during layout, so the list is measured and laid out
     * at an exact 480 by 400 size; without this the lookups by adapter position return null.
     */
    private static RecyclerView menu(FloatMenuActivity centre) {
        RecyclerView rows = centre.findViewById(R.id.recy_menu);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 400);
        return rows;
    }

    /**
     * Clicks a row and idles the looper so the fragment change is applied. It then returns the one
     * fragment that is added and not hidden, null if there is none, and fails if two are showing.
     */
    private static Fragment shownPage(FloatMenuActivity centre, RecyclerView rows, int row) {
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : centre.getFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertNull("one page at a time", shown);
                shown = f;
            }
        }
        return shown;
    }

    @Test
    public void clickAndOpenUcenterShowMineAndTheServersItemsEachWithItsPage() {
        UnityMainActivity game = loggedInWithFloat("floater03");
        // The server's float info has two items; the menu puts its own Mine row first, so item i
        // appears at row i + 1 and there are three rows.
        List<FloatItem> items = ZenroTorManager.getInstance().getFloatInfo().list;
        assertEquals(2, items.size());

        floatButton().performClick();
        // Two passes: the first centre is opened by clicking the button, and the second by
        // openUcenter at the end of the first pass. Both passes must show the same rows and pages.
        for (int open = 0; open < 2; open++) {
            Intent intent = shadowOf(game).getNextStartedActivity();
            assertEquals(FloatMenuActivity.class.getName(), intent.getComponent().getClassName());
            // Built from the intent the game started, so the activity gets that intent and its
            // extras.
            openCentre = Robolectric.buildActivity(FloatMenuActivity.class, intent).setup();
            FloatMenuActivity centre = openCentre.get();
            RecyclerView rows = menu(centre);
            assertEquals(3, rows.getAdapter().getItemCount());
            assertEquals(centre.getString(R.string.huo_sdk_mine), ((TextView) rows.findViewHolderForAdapterPosition(0)
                    .itemView.findViewById(R.id.huo_sdk_tv_menu_name)).getText().toString());
            assertEquals(items.get(1).getName(), ((TextView) rows.findViewHolderForAdapterPosition(2)
                    .itemView.findViewById(R.id.huo_sdk_tv_menu_name)).getText().toString());

            Fragment page = shownPage(centre, rows, 2);
            // A server item's page is a WebView that has loaded that item's URL.
            assertEquals(items.get(1).getUrl(), shadowOf((WebView) page.getView()).getLastLoadedUrl());
            page = shownPage(centre, rows, 1);
            assertEquals(items.get(0).getUrl(), shadowOf((WebView) page.getView()).getLastLoadedUrl());
            assertTrue(shownPage(centre, rows, 0) instanceof HuoMenuMineFragment);

            // A click outside the menu finishes the activity; it is then destroyed here and the
            // field is cleared, so cleanUp has nothing left to destroy.
            centre.findViewById(R.id.ll_outside).performClick();
            assertTrue(centre.isFinishing());
            openCentre.destroy();
            openCentre = null;
            ZenroTorManager.getInstance().openUcenter();
        }
        // After two openings the SDK's float item list still holds exactly its two items, so
        // building the menu did not add its Mine row to it.
        assertEquals(2, items.size());
    }
}
