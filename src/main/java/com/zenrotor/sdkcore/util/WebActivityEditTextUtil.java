/*
 * Soft-keyboard workaround for full-screen activities. adjustResize has no effect in full-screen
 * windows, so the keyboard would cover a web page's input fields. This watches the content view's
 * layout and shrinks its child to the area the keyboard leaves visible, restoring it when the
 * keyboard closes. Call it after setContentView.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WebActivityEditTextUtil {
    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return;
        }
        new WebActivityEditTextUtil(content.getChildAt(0));
    }

    private WebActivityEditTextUtil(View child) {
        childOfContent = child;
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // In full screen the visible frame starts at the top of the screen, so its bottom is the
        // height left above the keyboard.
        int usableHeightNow = r.bottom;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int heightSansKeyboard = childOfContent.getRootView().getHeight();
        int heightDifference = heightSansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
        if (heightDifference > heightSansKeyboard / 4) {
            // The keyboard is probably showing.
            params.height = heightSansKeyboard - heightDifference;
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        childOfContent.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
