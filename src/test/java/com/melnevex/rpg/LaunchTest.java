/*
 * Robolectric checks that the game activity starts under GameApplication and that the SDK demo
 * activity starts with its layout.
 */
package com.melnevex.rpg;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.test.DemoTest;
import com.zenrotor.sdkcore.test.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void gameActivityStartsUnderGameApplication() {
        // Gets the shared platform server before the activity is built.
        TestEnv.server();
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
        assertNotNull(activity.getWindow());
    }

    @Test
    public void demoStartsWithItsLayout() {
        // waits for the init it starts, so that it ends before the next test counts init events
        MainActivity activity = DemoTest.startDemo();
        // The demo layout has a login button and a price field.
        assertNotNull(activity.findViewById(R.id.btn_login));
        assertNotNull(activity.findViewById(R.id.et_price));
    }
}
