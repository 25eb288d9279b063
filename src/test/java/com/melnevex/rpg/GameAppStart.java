package com.melnevex.rpg;

import com.unity3d.player.UnityPlayer;
import com.zenrotor.sdkcore.ui.activity.UserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.GameFlow;
import support.TestEnv;

/**
 * The game app's start command (README): Robolectric launches UnityMainActivity under
 * GameApplication against the platform server stand-in, and this plays the Unity scripts' part:
 * doInitSDK(), a login on the SDK's login screen with an account registered on the server, and a
 * print of every UnitySendMessage the game sent. Not a test: the normal run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppStart {

    @Test
    public void play() {
        String account = "unityplayer1";
        String password = "pw8812x";
        TestEnv.server().addAccount(account, password);
        // launches UnityMainActivity and calls doInitSDK() until the login screen opens
        UnityMainActivity game = GameFlow.initGame();
        GameFlow.submitLogin(GameFlow.open(game, UserActivity.class), account, password);
        TestEnv.await("OnLogon", () -> GameFlow.lastUnityMessage("OnLogon") != null);
        for (String[] message : UnityPlayer.sent) {
            System.out.println("UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
        }
    }
}
