/*
 * Logs in two accounts one after the other and then checks the login view's dropdown of saved
 * accounts. The account field is prefilled with the latest account, the list is newest first,
 * picking an entry fills both fields, and deleting entries removes them from the list and from
 * UserLoginInfodao's stored rows. The dropdown is a PopupWindow, so its ListView is looked up
 * among the window manager's root views rather than in the activity. The main looper is idled
 * around clicks so posted work runs before asserting.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.game.sdk.db.impl.UserLoginInfodao;
import com.game.sdk.domain.UserInfo;
import com.zenrotor.gamesdk.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import support.GameFlow;
import support.TestEnv;

/** The login view's dropdown of the accounts saved on earlier logins. */
@RunWith(RobolectricTestRunner.class)
public class SavedAccountTest {

    @Test
    public void savedAccountsAreListedPickedAndDeleted() {
        // saved02 exists on the server so the same game can log in to it second.
        TestEnv.server().addAccount("saved02", "pw8812y");
        UnityMainActivity game = GameFlow.loggedInGame("saved01", "pw8812x");
        ZenroTorManager.getInstance().showLogin(false);
        UserActivity screen = GameFlow.open(game, UserActivity.class);
        assertEquals("saved01", text(screen, R.id.huo_sdk_et_loginAccount));
        GameFlow.submitLogin(screen, "saved02", "pw8812y");
        // The login screen finishing marks the second login as done.
        TestEnv.await("the second login", () -> screen.isFinishing());

        ZenroTorManager.getInstance().showLogin(false);
        UserActivity again = GameFlow.open(game, UserActivity.class);
        assertEquals("saved02", text(again, R.id.huo_sdk_et_loginAccount));
        ListView list = openDropdown(again);
        // The latest login comes first in the list.
        assertEquals(List.of("saved02", "saved01"), names(list));

        // Picking position 1 fills in saved01 with its stored password and closes the popup.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("saved01", text(again, R.id.huo_sdk_et_loginAccount));
        assertEquals("pw8812x", text(again, R.id.huo_sdk_et_login_pwd));
        assertNull(dropdown());

        list = openDropdown(again);
        list.getChildAt(1).findViewById(R.id.huo_sdk_iv_delete).performClick();
        // Idling lets the list rebind after the delete.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("saved02"), names(list));
        // The deleted account was the one in the field, so the field is cleared.
        assertEquals("", text(again, R.id.huo_sdk_et_loginAccount));
        List<UserInfo> saved = UserLoginInfodao.getInstance(Utils.getApp()).getUserLoginInfo();
        assertEquals(1, saved.size());
        assertEquals("saved02", saved.get(0).username);

        // Deleting the last entry closes the popup and leaves no stored rows.
        list.getChildAt(0).findViewById(R.id.huo_sdk_iv_delete).performClick();
        assertNull(dropdown());
        assertEquals(0, UserLoginInfodao.getInstance(Utils.getApp()).getUserLoginInfo().size());
    }

    private static ListView openDropdown(UserActivity screen) {
        // Idling before the click settles the screen. Idling after it lets the popup show.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.huo_sdk_ib_login_user_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dropdown();
    }

    /** The account list of the open dropdown (a PopupWindow), or null. */
    private static ListView dropdown() {
        // The window manager's views include popup windows. The first root holding the account
        // list is returned, and null means no popup is open.
        ShadowWindowManagerImpl windows = Shadow.extract(Utils.getApp().getSystemService(android.view.WindowManager.class));
        for (View root : windows.getViews()) {
            ListView list = root.findViewById(R.id.huo_sdk_lv_pw);
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the names of the laid-out rows in display order.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.huo_sdk_tv_username)).getText().toString());
        }
        return names;
    }

    private static String text(UserActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }
}
