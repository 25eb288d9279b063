/*
 * A floating view that lives in the top Activity's window (not a View itself). The subclass builds
 * the content view and its WindowManager params; this class adds it with the Activity's
 * WindowManager, turns touches on it into drag events (absolute screen coordinates), moves it with
 * the finger and, while pull-over is enabled, snaps it to the nearer screen side on release.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.blankj.utilcode.util.LogUtils;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.activity.ActivityDetector;

public abstract class ActivityFloatView {

    /**
     * Receives the phases of a drag of the content view.
     */
    public interface OnDragListener {
        int DRAG_START = 0;
        int DRAG_MOVE = 1;
        int DRAG_DROP = 2;
        int DRAG_CANCEL = 3;

        void onDrag(View view, DragEvent dragEvent);
    }

    /**
     * One drag phase: the current and the start position of the finger, in screen pixels.
     */
    public static class DragEvent {
        private final int action;
        private final int posX;
        private final int posY;
        private final int startX;
        private final int startY;

        public DragEvent(int action, int posX, int posY, int startX, int startY) {
            this.action = action;
            this.posX = posX;
            this.posY = posY;
            this.startX = startX;
            this.startY = startY;
        }

        public int getAction() {
            return action;
        }

        public int getPosX() {
            return posX;
        }

        public int getPosY() {
            return posY;
        }

        public int getStartX() {
            return startX;
        }

        public int getStartY() {
            return startY;
        }
    }

    private final boolean draggable;
    private boolean pullOver;
    private OnDragListener dragListener;
    private View contentView;
    private Activity attachedActivity;
    private boolean attached;

    /**
     * @param draggable whether touches on the content view move it
     */
    public ActivityFloatView(boolean draggable) {
        this.draggable = draggable;
    }

    protected abstract View generateContentView(Context context, boolean reAttach);

    public void enablePullOver(boolean enable) {
        this.pullOver = enable;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.dragListener = listener;
    }

    public void setContentView(View view) {
        this.contentView = view;
        if (view != null && draggable) {
            view.setOnTouchListener(new DragTouchListener());
        }
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The Activity the view is attached to, else the one it would attach to.
     */
    public Context getContext() {
        if (attachedActivity != null) {
            return attachedActivity;
        }
        if (contentView != null) {
            return contentView.getContext();
        }
        return getTopActivity();
    }

    protected Activity getTopActivity() {
        Activity main = ZenroTorManager.getInstance().getMainActivity();
        return main != null ? main : ActivityDetector.getInstance().getTop();
    }

    /**
     * Default window params: a wrap-content application window at the top-left that does not take
     * focus and lets touches outside it reach the Activity.
     */
    protected WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Adds the content view to the top Activity's window; false when there is no live Activity or
     * the window refuses it.
     */
    public boolean showOnTopActivity() {
        Activity activity = getTopActivity();
        if (contentView == null || activity == null || activity.isFinishing()) {
            return false;
        }
        if (attached) {
            detach();
        }
        try {
            activity.getWindowManager().addView(contentView, generateLayoutParams());
        } catch (RuntimeException e) {
            LogUtils.e("float view attach failed", e);
            return false;
        }
        attachedActivity = activity;
        attached = true;
        return true;
    }

    /**
     * Called by the subclass once the view is visible: moves it to the nearer side when pull-over
     * is enabled.
     */
    protected void onShown() {
        if (pullOver) {
            snapToSide();
        }
    }

    /**
     * Gravity.LEFT or Gravity.RIGHT: the screen half the view's centre is in.
     */
    public int currentSide() {
        WindowManager.LayoutParams params = windowParams();
        if (params == null) {
            return Gravity.LEFT;
        }
        return screenLeft(params) + viewWidth() / 2 > DisplayUtil.getScreenWidth() / 2 ? Gravity.RIGHT : Gravity.LEFT;
    }

    /**
     * Makes the view GONE, keeping it attached; false when it was not visible.
     */
    public boolean hide() {
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        contentView.setVisibility(View.GONE);
        return true;
    }

    /**
     * forced: takes the view out of the window (false when it was not attached); otherwise hide().
     */
    public boolean hide(boolean forced) {
        if (!forced) {
            return hide();
        }
        return detach();
    }

    public void cleanUpBeforeDestroy() {
        detach();
        dragListener = null;
    }

    private boolean detach() {
        if (!attached) {
            return false;
        }
        attached = false;
        try {
            attachedActivity.getWindowManager().removeViewImmediate(contentView);
        } catch (RuntimeException e) {
            LogUtils.e("float view detach failed", e);
        }
        attachedActivity = null;
        return true;
    }

    private WindowManager.LayoutParams windowParams() {
        if (!attached || !(contentView.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return null;
        }
        return (WindowManager.LayoutParams) contentView.getLayoutParams();
    }

    private int viewWidth() {
        if (contentView.getWidth() > 0) {
            return contentView.getWidth();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredWidth();
    }

    private int viewHeight() {
        if (contentView.getHeight() > 0) {
            return contentView.getHeight();
        }
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return contentView.getMeasuredHeight();
    }

    /**
     * The view's left edge on screen, whatever horizontal gravity the params use.
     */
    private int screenLeft(WindowManager.LayoutParams params) {
        int gravity = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int screenWidth = DisplayUtil.getScreenWidth();
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            return screenWidth / 2 + params.x - viewWidth() / 2;
        } else if (gravity == Gravity.RIGHT) {
            return screenWidth - viewWidth() - params.x;
        }
        return params.x;
    }

    private void setScreenLeft(WindowManager.LayoutParams params, int left) {
        int gravity = params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int screenWidth = DisplayUtil.getScreenWidth();
        if (gravity == Gravity.CENTER_HORIZONTAL) {
            params.x = left + viewWidth() / 2 - screenWidth / 2;
        } else if (gravity == Gravity.RIGHT) {
            params.x = screenWidth - viewWidth() - left;
        } else {
            params.x = left;
        }
    }

    private void setScreenTop(WindowManager.LayoutParams params, int top) {
        int gravity = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int screenHeight = DisplayUtil.getScreenHeight();
        if (gravity == Gravity.CENTER_VERTICAL) {
            params.y = top + viewHeight() / 2 - screenHeight / 2;
        } else if (gravity == Gravity.BOTTOM) {
            params.y = screenHeight - viewHeight() - top;
        } else {
            params.y = top;
        }
    }

    private int screenTop(WindowManager.LayoutParams params) {
        int gravity = params.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int screenHeight = DisplayUtil.getScreenHeight();
        if (gravity == Gravity.CENTER_VERTICAL) {
            return screenHeight / 2 + params.y - viewHeight() / 2;
        } else if (gravity == Gravity.BOTTOM) {
            return screenHeight - viewHeight() - params.y;
        }
        return params.y;
    }

    private void updateLayout(WindowManager.LayoutParams params) {
        try {
            attachedActivity.getWindowManager().updateViewLayout(contentView, params);
        } catch (RuntimeException e) {
            LogUtils.e("float view update failed", e);
        }
    }

    /**
     * Moves the view to the left or right screen edge, whichever is nearer.
     */
    private void snapToSide() {
        WindowManager.LayoutParams params = windowParams();
        if (params == null) {
            return;
        }
        int left = currentSide() == Gravity.RIGHT ? DisplayUtil.getScreenWidth() - viewWidth() : 0;
        setScreenLeft(params, left);
        updateLayout(params);
    }

    /**
     * Past the touch slop a press becomes a drag: the view follows the finger and the listener
     * gets START, MOVE and DROP (or CANCEL). A press that never moves stays a click.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private int startX;
        private int startY;
        private int startLeft;
        private int startTop;
        private boolean dragging;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            WindowManager.LayoutParams params = windowParams();
            if (params == null) {
                return false;
            }
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startX = rawX;
                    startY = rawY;
                    startLeft = screenLeft(params);
                    startTop = screenTop(params);
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        if (Math.abs(rawX - startX) <= slop && Math.abs(rawY - startY) <= slop) {
                            return false;
                        }
                        dragging = true;
                        // The view saw the press; cancel it there so no click follows the drag.
                        MotionEvent cancel = MotionEvent.obtain(event);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        view.onTouchEvent(cancel);
                        cancel.recycle();
                        dispatch(view, OnDragListener.DRAG_START, rawX, rawY);
                    }
                    setScreenLeft(params, startLeft + rawX - startX);
                    setScreenTop(params, startTop + rawY - startY);
                    updateLayout(params);
                    dispatch(view, OnDragListener.DRAG_MOVE, rawX, rawY);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        return false;
                    }
                    dragging = false;
                    if (pullOver) {
                        snapToSide();
                    }
                    int action = event.getActionMasked() == MotionEvent.ACTION_UP
                            ? OnDragListener.DRAG_DROP : OnDragListener.DRAG_CANCEL;
                    dispatch(view, action, rawX, rawY);
                    return true;
                default:
                    return dragging;
            }
        }

        private void dispatch(View view, int action, int x, int y) {
            if (dragListener != null) {
                dragListener.onDrag(view, new DragEvent(action, x, y, startX, startY));
            }
        }
    }
}
