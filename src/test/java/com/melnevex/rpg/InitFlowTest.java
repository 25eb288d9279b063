package com.melnevex.rpg;

import static org.junit.Assert.assertTrue;

import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.GameFlow;

@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    @Test
    public void doInitSdkReachesInitSuccessAndOpensTheLoginScreen() {
        UnityMainActivity game = GameFlow.initGame();
        UserActivity login = GameFlow.open(game, UserActivity.class);
        assertTrue(login.findViewById(com.zenrotor.sdkcore.R.id.huo_sdk_et_loginAccount).isShown());
    }
}
