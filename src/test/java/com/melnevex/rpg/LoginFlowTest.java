package com.melnevex.rpg;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;
import support.GameFlow;
import support.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    @Test
    public void accountLoginSendsOnLogonWithTheIssuedToken() {
        GameFlow.loggedInGame("player01", "pw8812x");
        JSONObject logon = JSON.parseObject(GameFlow.lastUnityMessage("OnLogon"));
        PlatformServer server = TestEnv.server();
        assertEquals(server.accounts.get("player01").memId, logon.getString("accountId"));
        assertEquals("player01", server.tokens.get(logon.getString("accessToken")));
    }
}
