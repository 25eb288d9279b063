/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity. The game's activity only
 * needs an ordinary Activity to extend; there is no Unity player view here.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
