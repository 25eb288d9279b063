/*
 * Builds a title bar by inflating a layout into this RelativeLayout and exposing its title text,
 * back button and bar background through the ITitleView methods. All constructors chain to the
 * three-argument one, so the child views are always found before any setter can run.
 */
package com.zenrotor.sdkcore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkweb.view.ITitleView;

public class TitleView extends RelativeLayout implements ITitleView {
    /**
     * Both views are found in init, and the setters use them without null checks, so the inflated
     * layout must contain these ids.
     */
    private TextView titleName, tvBack;
    /**
     * Starts true, and only the setter below changes it.
     */
    private boolean titleFollowWeb = true;
    private RelativeLayout rlTitleView;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.huo_sdk_view_title_view, this);
        titleName = this.findViewById(R.id.tv_title_name);
        tvBack = this.findViewById(R.id.huo_sdk_tv_back);
        rlTitleView = findViewById(R.id.rl_title_view);
    }

    public void setBackOnClickListener(View.OnClickListener listener) {
        tvBack.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        titleName.setText(title);
    }

    @Override
    public void setTitleColor(String color) {
        // Color.parseColor accepts forms such as "#FF0000" and throws IllegalArgumentException for
        // an unknown string, which reaches the caller. The parsed color goes to the bar
        // background, not the title text.
        int colorInt = Color.parseColor(color);
        rlTitleView.setBackgroundColor(colorInt);
    }

    @Override
    public boolean isTitleFollowWeb() {
        return titleFollowWeb;
    }

    public void setTitleFollowWeb(boolean titleFollowWeb) {
        this.titleFollowWeb = titleFollowWeb;
    }


}
