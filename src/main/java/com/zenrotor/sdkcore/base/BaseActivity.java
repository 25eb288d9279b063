/*
 * Base of the SDK's own screens. Subclasses override the lifecycle methods as public, which Java
 * allows over Activity's protected ones, and use Activity's generic findViewById without casts.
 */
package com.zenrotor.sdkcore.base;

import android.app.Activity;

public class BaseActivity extends Activity {

    /**
     * Called from a subclass's onBackPressed (which does not call super): true closes the screen,
     * false keeps it open.
     */
    public void setBackFinish(boolean finish) {
        if (finish) {
            finish();
        }
    }
}
