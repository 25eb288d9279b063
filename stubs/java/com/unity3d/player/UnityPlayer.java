/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer. UnitySendMessage delivers a
 * message to a script of the Unity scene; here there is no scene, so each message is logged and kept
 * in {@link #sent} for whoever plays the scripts' part (tests, the example start).
 */
package com.unity3d.player;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    private static final String TAG = "UnityPlayer";

    /** Every message sent, oldest first, as {gameObject, method, message}. */
    public static final List<String[]> sent = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i(TAG, "UnitySendMessage " + obj + "." + method + "(" + msg + ")");
        sent.add(new String[]{obj, method, msg});
    }
}
