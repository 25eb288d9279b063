/*
 * Shows a confirmation dialog with an animated hint before the floating button is hidden. Cancel
 * just closes the dialog. Confirm turns off the action hint through LocalApi, hides the float view
 * through ZenroTorManager's attach-view controller, and closes.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.base.BaseActivity;
import com.zenrotor.sdkjar.util.local.LocalApi;

/**
 * 确认隐藏悬浮窗的提示dialog
 */
public class ZenroTorFloatHideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huo_sdk_float_hide_dialog);

        findViewById(R.id.huo_sdk_btn_cancel).setOnClickListener(this);
        findViewById(R.id.huo_sdk_btn_confirm).setOnClickListener(this);

        // The layout's ImageView must hold an AnimationDrawable for this cast to succeed. start()
        // then plays its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) ((ImageView) (findViewById(R.id.huo_sdk_iv_hide_anim))).getDrawable();
        animationDrawable.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.huo_sdk_btn_cancel) {
            finish();
        } else if (v.getId() == R.id.huo_sdk_btn_confirm) {
            LocalApi.getInstance().turnOffActionHint();
            ZenroTorManager.getInstance().getAttachViewController().hideFloatView();
            finish();
        }
    }
}
