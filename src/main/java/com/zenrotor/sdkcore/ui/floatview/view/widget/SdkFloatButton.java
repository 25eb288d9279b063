/*
 * Shows a draggable floating logo over a host Activity and lets it tuck against the screen side
 * after a period of inactivity. The InnerOnDragListener reacts to each drag phase and asks the
 * controller to show or refresh the drop area; on release it either hides the logo at once, if the
 * drag pushed it further into its docked edge, or restarts the hide timer. The java.util.Timer
 * ticks on its own thread and posts HANDLER_TYPE_HIDE_LOGO to mTimerHandler, which swaps to the
 * half logo and fades it on the main thread. The hide only happens while mCanHide is set and no
 * drag is in progress. Clicks, show() and drags restart or cancel that timer, and
 * cleanUpBeforeDestroy stops the Timer for good.
 */
package com.zenrotor.sdkcore.ui.floatview.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.SdkConstant;
import com.zenrotor.sdkcore.ui.activity.ZenroTorFloatHideActivity;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.ui.ViewHelper;
import com.zenrotor.sdkcore.ui.floatview.view.AttachViewController;
import com.zenrotor.sdkjar.util.local.LocalApi;

import java.util.Timer;
import java.util.TimerTask;

public class SdkFloatButton extends ActivityFloatView {
    private FloatView floatButton;
    /**
     * Set for the whole drag; onClick ignores clicks while it is true, and the hide handler skips
     * hiding.
     */
    private boolean mDragging;
    private final int sizeLogo;
    private final int mScreenWidth;
    private final int mScreenHeight;
    private final int mScreenHalfWidth;
    private final int mScreenHalfHeight;

    private final int HANDLER_TYPE_HIDE_LOGO = 100;

    private Activity activity;

    private AttachViewController controller;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Refreshed from currentSide() on every drag event, so the hide handler picks the half image
     * that matches the side the logo is docked to.
     */
    private boolean mIsRight;

    /**
     * Armed by startTimerForHide and by an edge drop, and cleared by the handler after the first
     * hide, so later one-second ticks do nothing until something re-arms it.
     */
    private boolean mCanHide;

    private class InnerOnDragListener implements OnDragListener {
        /**
         * A latch for one drag: it stays true only while every sampled position lies within one
         * view width of either screen side.
         */
        private boolean isMovingAtEdge;

        private void initEdge() {
            isMovingAtEdge = true;
        }

        /**
         * Can only lower the latch, never raise it; initEdge at DRAG_START is the only reset.
         */
        private void setMovingAtEdge(boolean resultEdge) {
            if (isMovingAtEdge) {
                isMovingAtEdge = resultEdge;
            }
        }

        /**
         * True only when the whole drag stayed near an edge, the vertical drift is at most the
         * logo height, and the drop landed further toward the docked side. Example: docked right,
         * start x=1000, drop x=1040, drift 20 with a logo height of 144 gives true.
         */
        private boolean isMoveToEdge(DragEvent dragEvent, boolean isRight) {
            if (!isMovingAtEdge) {
                return false;
            }
            // 竖向高度偏差
            int heightDeviation = Math.abs(dragEvent.getPosY() - dragEvent.getStartY());
            // logo 高度
            int logoHeight = floatButton.getHeight();
            if (heightDeviation > logoHeight) { // 偏差超过logo高度
                return false;
            }

            if (isRight) {
                // 是否向右移动
                return dragEvent.getPosX() > dragEvent.getStartX();
            } else {
                // 是否向左移动
                return dragEvent.getPosX() < dragEvent.getStartX();
            }
        }

        @Override
        public void onDrag(View view, DragEvent dragEvent) {

            mIsRight = currentSide() == Gravity.RIGHT;

            switch (dragEvent.getAction()) {
                // A new drag cancels any pending hide and restores the full, opaque logo before
                // tracking starts.
                case DRAG_START:
                    mDragging = true;
                    removeTimerForHide();
                    floatButton.showBackground();
                    floatButton.toggleAlpha(false);
                    floatButton.toggleHighlight(true);
                    initEdge();
                    setMovingAtEdge(floatButton.isEdge(dragEvent));
                    controller.showDropArea();
                    break;
                case DRAG_MOVE:
                    mDragging = true;
                    setMovingAtEdge(floatButton.isEdge(dragEvent));

                    controller.refreshDropAreaState(dragEvent.getPosX(), dragEvent.getPosY());
                    break;
                case DRAG_CANCEL:
                    // fallthrough
                case DRAG_DROP:
                    // DRAG_CANCEL falls through, so a cancelled drag is finished exactly like a
                    // drop.
                    mDragging = false;
                    floatButton.toggleHighlight(false);
                    floatButton.refreshFloatGravity(mIsRight);
                    // 判断是否是拖到最右/左
                    setMovingAtEdge(floatButton.isEdge(dragEvent));

                    // 是否移动到边上
                    if (isMoveToEdge(dragEvent, mIsRight)) {
                        // mCanHide must be true here because the handler checks it; the message
                        // hides the logo now instead of waiting for the 3-second timer.
                        enablePullOver(false);
                        mCanHide = true;
                        Message message = mTimerHandler.obtainMessage();
                        message.what = HANDLER_TYPE_HIDE_LOGO;
                        mTimerHandler.sendMessage(message);
                    } else {
                        startTimerForHide();
                    }

                    controller.hideDropArea();

                    // A true result from refreshDropAreaState is treated as a release over the
                    // drop area. The float view is then removed directly when the action hint is
                    // off, or a confirmation activity is opened otherwise.
                    if (controller.refreshDropAreaState(dragEvent.getPosX(), dragEvent.getPosY())) {
                        if (LocalApi.getInstance().isActionHintOff()) {
                            controller.hideFloatView();
                        } else {
                            Intent reminderIntent = new Intent(getContext(), ZenroTorFloatHideActivity.class);
                            getContext().startActivity(reminderIntent);
                        }
                    }
                    break;
                default:
                    controller.hideFloatView();
                    controller.hideDropArea();
                    break;
            }
        }
    }


    /**
     * Holds the single logo image; the image's scale type and drawable carry the docked-side and
     * half-hidden states.
     */
    private class FloatView extends FrameLayout implements View.OnClickListener {
        private ImageView ivLogo;
        private boolean isHidden = false;

        public FloatView(Context context) {
            super(context);

            // 只有一个子视图不需要设置XML
            ivLogo = new ImageView(context);
            ivLogo.setScaleType(ImageView.ScaleType.FIT_START);
            ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_bg);

            LayoutParams logoLayoutParams = ViewHelper.frameLayoutParams(sizeLogo, sizeLogo);
            logoLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(ivLogo, logoLayoutParams);

            toggleHighlight(false);

            setOnClickListener(this);
        }

        public void toggleHighlight(boolean isHighlight) {
        }

        /**
         * Example: with a 1080 px screen and a 144 px wide view, this is true for x > 936 or x <
         * 144.
         */
        public boolean isEdge(DragEvent dragEvent) {
            return dragEvent.getPosX() > mScreenWidth - getWidth() || dragEvent.getPosX() < getWidth();
        }

        @Override
        public void onClick(View view) {
            if (mDragging) {
                return;
            }

            // The last accepted click time is kept in the view tag. Example: a click at 5000 ms is
            // stored; one at 5800 ms is dropped without updating the tag; one at 6100 ms goes
            // through.
            Object tagObject = view.getTag();
            long nowClickTime = System.currentTimeMillis();
            if (tagObject != null) {
                long lastClickTime = (long) tagObject;
                // 过滤1s内的双击
                if ((nowClickTime - lastClickTime) <= 1000) {
                    return;
                }
            }

            view.setTag(nowClickTime);

            // 触发点击
            startTimerForHide();

            controller.showFloatMenuActivity();
        }

        public void showBackground() {
            isHidden = false;
            ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_bg);
            enablePullOver(true);
        }

        /**
         * Disabling pull-over keeps the half logo where it is instead of letting it be moved back.
         */
        public void hideBackground(boolean isRight) {
            isHidden = true;
            if (isRight) {
                ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_half_right);
            } else {
                ViewHelper.setImageViewDrawable(ivLogo, R.drawable.logo_float_half);
            }
            enablePullOver(false);
        }

        public void toggleAlpha(boolean useAlpha) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // 0.6f here matches 153 of 255 in the other branch, so both paths dim the logo by
                // the same amount.
                FloatView.this.setAlpha(useAlpha ? 0.6f : 1f);
            } else {
                FloatView.this.ivLogo.getBackground().setAlpha(useAlpha ? 153 : 255);
            }
        }

        public void refreshFloatGravity(boolean isRight) {
            // FIT_END aligns the image to the right side of the view, so a logo docked right hugs
            // the right edge.
            ivLogo.setScaleType(isRight ? ImageView.ScaleType.FIT_END : ImageView.ScaleType.FIT_START);
        }

        public void playShowAnimate() {
            AnimationSet animationSet = new AnimationSet(true);
            // fillAfter keeps the final state of the 200 ms fade and 70% to 100% grow about the
            // centre.
            animationSet.setFillAfter(true);
            animationSet.setDuration(200);
            animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
            animationSet.addAnimation(new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
            animationSet.setInterpolator(new AccelerateInterpolator());
            startAnimation(animationSet);
        }
    }

    public SdkFloatButton(AttachViewController controller, Activity activity) {
        super(true);
        this.controller = controller;
        // sizeLogo must be assigned before generateContentView runs, because the FloatView
        // constructor reads it. Screen size is captured only once, here.
        this.sizeLogo = SizeUtils.dp2px(48);
        mScreenWidth = DisplayUtil.getScreenWidth();
        mScreenHeight = DisplayUtil.getScreenHeight();
        mScreenHalfWidth = mScreenWidth / 2;
        mScreenHalfHeight = mScreenHeight / 2;
        this.activity = activity;
        enablePullOver(false);
        setOnDragListener(new InnerOnDragListener());
        enablePullOver(true);
        View contentView = generateContentView(activity, false);
        setContentView(contentView);

        // The Timer is created last; startTimerForHide skips scheduling while it is null.
        mTimer = new Timer();
    }

    @Override
    protected Activity getTopActivity() {
        // The Activity passed in is used until cleanUpBeforeDestroy clears it.
        if (activity != null) {
            return activity;
        }
        return super.getTopActivity();
    }

    @Override
    protected View generateContentView(Context context, boolean reAttach) {
        floatButton = new FloatView(context);
        return floatButton;
    }

    @Override
    protected WindowManager.LayoutParams generateLayoutParams() {
        WindowManager.LayoutParams params = super.generateLayoutParams();

        // With CENTER gravity, x and y are offsets from the screen centre, not from the top-left
        // corner.
        params.gravity = Gravity.CENTER;
        params.type = 13;

        //设置初始位置
        if (getContentView() != null) {
            // When the view already has window params, its last position is reused, so
            // regenerating the params does not move it.
            WindowManager.LayoutParams rawLayoutParams = (WindowManager.LayoutParams) getContentView().getLayoutParams();
            if (rawLayoutParams != null) {
                params.x = rawLayoutParams.x;
                params.y = rawLayoutParams.y;
            } else {
                // The absolute start point is converted to a centre offset. Example on a 1080x1920
                // screen: floatInitX 0 gives x=-540, floatInitX 2000 gives 540, floatInitY 300
                // gives y=-660, and a negative value clamps to the left or top edge.
                int x = SdkConstant.floatInitX;
                int y = SdkConstant.floatInitY;
                int offsetX = mScreenHalfWidth;
                int offsetY = mScreenHalfHeight;

                if (x < 0) {
                    x = -offsetX;
                } else {
                    x -= offsetX;
                }

                if (y < 0) {
                    y = -offsetY;
                } else {
                    y -= offsetY;
                }

                if (SdkConstant.floatInitX > mScreenWidth) {
                    x = offsetX;
                }

                if (SdkConstant.floatInitY > mScreenHeight) {
                    y = offsetY;
                }
                params.x = x;
                params.y = y;
            }
        }

        return params;
    }

    public boolean show() {
        // Attaches the view on first use; later calls only make it visible again and replay the
        // show effects.
        if (!super.isAttached()) {
            super.showOnTopActivity();
        }

        View contentView = getContentView();
        if (contentView == null) {
            return false;
        }

        contentView.setVisibility(View.VISIBLE);
        // 启动计时器定时隐藏浮窗
        startTimerForHide();
        if (floatButton != null) {
            floatButton.showBackground();
            floatButton.playShowAnimate();
        }
        contentView.postInvalidate();
        onShown();
        return true;
    }

    @Override
    public boolean hide() {
        View contentView = getContentView();
        // Only acts on a visible view. It sets GONE while leaving the view attached, so show() can
        // bring it back without reattaching.
        if (contentView == null || contentView.getVisibility() != View.VISIBLE) {
            return false;
        }
        enablePullOver(false);
        getContentView().clearAnimation();
        removeTimerForHide();
        contentView.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean hide(boolean forced) {
        // Stops the timer and animation before the superclass hides the view, so no pending tick
        // can restyle it afterwards.
        enablePullOver(false);
        getContentView().clearAnimation();
        removeTimerForHide();
        return super.hide(forced);
    }

    /**
     * 开始计时器隐藏悬浮button
     */
    private void startTimerForHide() {
        LogUtils.d("startTimerForHide");
        mCanHide = true;

        removeTimerForHide();

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mTimerHandler.sendEmptyMessage(HANDLER_TYPE_HIDE_LOGO);
            }
        };

        if (mCanHide) {
            if (mTimerTask != null && mTimer != null) {
                LogUtils.d("schedule");
                mTimer.schedule(mTimerTask, 3000L, 1000L);
            }
        }
    }

    /**
     * 移除计时器
     */
    private void removeTimerForHide() {
        if (floatButton != null) {
            floatButton.clearAnimation();
        }
        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public boolean isVisible() {
        View contentView = getContentView();
        // Requires both VISIBLE and attached, because hide() keeps the view attached while it is
        // GONE.
        return contentView != null && contentView.getVisibility() == View.VISIBLE && super.isAttached();
    }

    @Override
    public void cleanUpBeforeDestroy() {
        super.cleanUpBeforeDestroy();

        removeTimerForHide();

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        activity = null;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so hide
     * messages run there even though the Timer thread sends them.
     */
    private Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    // Clearing mCanHide makes the repeating ticks after the first hide no-ops.
                    if (mCanHide && !mDragging) {
                        mCanHide = false;
                        floatButton.hideBackground(mIsRight);
                        floatButton.toggleAlpha(true);
                    }
                    break;

                default:
                    super.handleMessage(msg);
            }
        }

    };
}
