/*
 * Runs the demo once with DemoTest.startDemo and writes to standard output the server address and
 * a depth-first dump of every visible text widget on the demo's window; the only check it makes is
 * startDemo's own wait for init.
 */
package com.zenrotor.sdkcore.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrotor.sdkcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platformserver.PlatformServer;
import support.TestEnv;

/**
 * The README's start command for the SDK demo: starts the platform server stand-in, launches the
 * demo's MainActivity (its SDK init included) and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDemoStart {

    @Test
    public void start() {
        PlatformServer server = TestEnv.server();
        System.out.println("[demo] platform server stand-in on " + server.baseUrl());
        MainActivity demo = DemoTest.startDemo();
        System.out.println("[demo] SDK init done; the demo screen shows:");
        // The root view makes the dump cover the whole window, not only the login button.
        print(demo.findViewById(R.id.btn_login).getRootView());
    }

    /**
     * Skips invisible or gone views together with their subtrees. A TextView, which includes
     * Button and EditText, prints its text, or its hint in parentheses when the text is empty; for
     * example, an empty field hinted "Price" prints "EditText: (Price)". Any other view that is
     * not a ViewGroup prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("[demo]   " + view.getClass().getSimpleName() + ": " + shown);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
