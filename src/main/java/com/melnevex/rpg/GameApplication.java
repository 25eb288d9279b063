/*
 * Declares the app's Application class, inheriting all behaviour from ZenroTorApplication without
 * changes.
 */
package com.melnevex.rpg;

import com.zenrotor.gamesdk.ZenroTorApplication;

public class GameApplication extends ZenroTorApplication {
}
