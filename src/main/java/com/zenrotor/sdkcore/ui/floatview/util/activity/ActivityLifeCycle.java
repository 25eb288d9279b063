/*
 * The last lifecycle state ActivityDetector saw for the current top Activity.
 */
package com.zenrotor.sdkcore.ui.floatview.util.activity;

public enum ActivityLifeCycle {
    LIFE_ON_RESUME,
    LIFE_ON_PAUSE,
    LIFE_ON_DESTROY
}
