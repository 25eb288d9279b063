/*
 * Owns the SDK float button (SdkFloatButton) and the "drag here to hide" drop area shown near the
 * bottom of the same Activity window while the button is dragged. The button is built once, on
 * the main thread, for ZenroTorManager's main Activity (or the detected top one) and built again
 * only when that Activity has changed or is finishing.
 */
package com.zenrotor.sdkcore.ui.floatview.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.activity.FloatMenuActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;
import com.zenrotor.sdkcore.ui.floatview.view.widget.SdkFloatButton;

public class AttachViewController {

    private static final int DROP_AREA_COLOR = 0x99000000;
    private static final int DROP_AREA_HIT_COLOR = 0xCCE53935;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SdkFloatButton floatButton;
    private Activity floatActivity;
    private TextView dropArea;
    private Activity dropActivity;

    public AttachViewController() {
    }

    private Activity topActivity() {
        Activity main = ZenroTorManager.getInstance().getMainActivity();
        return main != null ? main : ActivityDetector.getInstance().getTop();
    }

    /**
     * Shows the float button, creating and attaching it on first use. Safe from any thread.
     */
    public void showFloatView() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showFloatView();
                }
            });
            return;
        }
        Activity activity = topActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (floatButton != null && (floatActivity != activity || floatActivity.isFinishing())) {
            floatButton.cleanUpBeforeDestroy();
            floatButton = null;
        }
        if (floatButton == null) {
            floatButton = new SdkFloatButton(this, activity);
            floatActivity = activity;
        }
        if (!floatButton.isVisible()) {
            floatButton.show();
        }
    }

    /**
     * Hides the float button; it stays attached so showFloatView brings it back.
     */
    public void hideFloatView() {
        if (floatButton != null) {
            floatButton.hide();
        }
    }

    /**
     * Opens the user centre unless it is already open.
     */
    public void showFloatMenuActivity() {
        if (FloatMenuActivity.isShowing) {
            return;
        }
        Activity activity = floatActivity != null && !floatActivity.isFinishing() ? floatActivity : topActivity();
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, FloatMenuActivity.class));
    }

    /**
     * Screen rectangle of the drop area: centred near the bottom of the screen.
     */
    private Rect dropAreaRect() {
        int screenWidth = DisplayUtil.getScreenWidth();
        int screenHeight = DisplayUtil.getScreenHeight();
        int width = Math.min(screenWidth, screenHeight) / 2;
        int height = SizeUtils.dp2px(64);
        int bottom = screenHeight - SizeUtils.dp2px(24);
        int left = (screenWidth - width) / 2;
        return new Rect(left, bottom - height, left + width, bottom);
    }

    public void showDropArea() {
        if (dropArea != null) {
            return;
        }
        Activity activity = floatActivity != null ? floatActivity : topActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Rect rect = dropAreaRect();
        TextView view = new TextView(activity);
        view.setText(R.string.huo_sdk_float_drop_hint);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(DROP_AREA_COLOR);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = rect.left;
        params.y = rect.top;
        params.width = rect.width();
        params.height = rect.height();
        try {
            activity.getWindowManager().addView(view, params);
            dropArea = view;
            dropActivity = activity;
        } catch (RuntimeException e) {
            LogUtils.e("drop area attach failed", e);
        }
    }

    public void hideDropArea() {
        if (dropArea == null) {
            return;
        }
        try {
            dropActivity.getWindowManager().removeViewImmediate(dropArea);
        } catch (RuntimeException e) {
            LogUtils.e("drop area detach failed", e);
        }
        dropArea = null;
        dropActivity = null;
    }

    /**
     * True when the screen point (x, y) is inside the drop area, which is highlighted while shown.
     * Also answers after hideDropArea, for the final check of a drop.
     */
    public boolean refreshDropAreaState(int x, int y) {
        boolean inside = dropAreaRect().contains(x, y);
        if (dropArea != null) {
            dropArea.setBackgroundColor(inside ? DROP_AREA_HIT_COLOR : DROP_AREA_COLOR);
        }
        return inside;
    }

    public void cleanUpBeforeDestroy() {
        hideDropArea();
        if (floatButton != null) {
            floatButton.cleanUpBeforeDestroy();
            floatButton = null;
        }
        floatActivity = null;
    }
}
