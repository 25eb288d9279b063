/*
 * Static helpers for building and adjusting views in code. They create layout params for
 * FrameLayout, LinearLayout and RelativeLayout, add children with wrap-content or match-parent
 * params, swap a view in place, and set backgrounds, colors and compound drawables. Drawables come
 * from the plugin package's Resources held by ZenroTorManager, not from a caller's context.
 * Preconditions are checked with Check.d, which throws only in debug mode; in release most methods
 * fall through and return their input unchanged.
 */
package com.zenrotor.sdkcore.ui.floatview.util.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.ui.floatview.util.DisplayUtil;
import com.zenrotor.sdkcore.ui.floatview.util.base.Check;

import java.lang.reflect.Field;

/**
 * the helper class for view operations.
 *
 */
public class ViewHelper {
    /**
     * Resolves drawId against the plugin package's Resources, so the id must belong to that
     * package.
     */
    public static Drawable getDrawable(int drawId){
        return ZenroTorManager.getInstance().getDLPluginPackage().getResources().getDrawable(drawId);
    }
    public static void setImageViewDrawable(ImageView ivView, int drawId){
        Drawable drawable = ZenroTorManager.getInstance().getDLPluginPackage().getResources().getDrawable(drawId);
        ivView.setImageDrawable(drawable);
    }
    /**
     * Uses the deprecated setBackgroundDrawable on every API level, unlike setBackground below.
     */
    public static void setBackgroundDrawable(View v, int drawId){
        Drawable drawable = ZenroTorManager.getInstance().getDLPluginPackage().getResources().getDrawable(drawId);
        v.setBackgroundDrawable(drawable);
    }

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    /**
     * Integer division gives 16 ms per frame at 60 fps, not 16.67.
     */
    public static final long FRAME_DURATION = 1000 / 60;
    
	/**
	 * 为view设置外边距
	 */
    public static void setMargins (View v, int l, int t, int r, int b) {
    	
      // Params of any other type are left as they are, and no layout pass is requested.
      if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.setMargins(l, t, r, b);
        v.requestLayout();
      }
    }
    
    /**
     * FrameLayout布局的参数
     */
    public static FrameLayout.LayoutParams frameLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    /**
     * 获取FrameLayout布局 使用DisplayUtil获取dialog的宽度
     */
    public static FrameLayout.LayoutParams frameParamsDialogContent() {
        // Width comes from DisplayUtil, height wraps content, and the content is centered in the
        // frame.
        FrameLayout.LayoutParams params = frameLayoutParams(
                DisplayUtil.getDialogWidth(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }


    public static FrameLayout.LayoutParams frameParamsMessageDialogContent() {
        FrameLayout.LayoutParams params = frameLayoutParams(
                DisplayUtil.getMessageDialogWidth(),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public static FrameLayout.LayoutParams frameParamsWrapContent() {
        return frameLayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    public static FrameLayout.LayoutParams frameParamsMatchParent() {
        return frameLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public static LinearLayout.LayoutParams linearLayoutParams(int gravity) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = gravity;
        return params;
    }

    public static LinearLayout.LayoutParams linearLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams linearParamsWrapContent() {
        return linearLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public static LinearLayout.LayoutParams linearParamsMatchParent() {
        return linearLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public static FrameLayout frameLayoutWrapContent(Context context, ViewGroup parent) {
        FrameLayout target = new FrameLayout(context);
        addWrapContentViews(parent, target);
        return target;
    }

    public static FrameLayout frameLayoutMatchParent(Context context, ViewGroup parent) {
        FrameLayout target = new FrameLayout(context);
        addMatchParentViews(parent, target);
        return target;
    }

    public static LinearLayout linearLayoutWrapContent(Context context, ViewGroup parent, int orientation) {
        return linearLayoutWrapContent(new LinearLayout(context), parent, orientation);
    }

    /**
     * The params type is chosen from the parent's class; the orientation is set after the view is
     * added.
     */
    public static LinearLayout linearLayoutWrapContent(LinearLayout target, ViewGroup parent, int orientation) {
        addWrapContentViews(parent, target);
        target.setOrientation(orientation);
        return target;
    }

    public static LinearLayout linearLayoutMatchParent(Context context, ViewGroup parent, int orientation) {
        return linearLayoutMatchParent(new LinearLayout(context), parent, orientation);
    }

    public static LinearLayout linearLayoutMatchParent(LinearLayout target, ViewGroup parent, int orientation) {
        addMatchParentViews(parent, target);
        target.setOrientation(orientation);
        return target;
    }

    public static RelativeLayout.LayoutParams relativeParamsWrapContent() {
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    public static View addWrapContentView(ViewGroup parent, View target) {
        addWrapContentViews(parent, target);
        return target;
    }

    /**
     * Existing params win even when there is no parent; otherwise params are picked from the
     * parent type. With an unsupported parent nothing is set, and the return is whatever
     * getLayoutParams gives, possibly null.
     */
    public static ViewGroup.LayoutParams ensureLayoutParams(View target) {
        if (target == null) {
            Check.d(false);
            return null;
        }

        ViewGroup parent = (ViewGroup) target.getParent();
        if (target.getLayoutParams() != null) {
            return target.getLayoutParams();
        }

        if (parent == null) {
            Check.d(false);
            return null;
        }

        if (parent instanceof FrameLayout) {
            target.setLayoutParams(frameParamsWrapContent());
        } else if (parent instanceof LinearLayout) {
            target.setLayoutParams(linearParamsWrapContent());
        } else if (parent instanceof RelativeLayout) {
            target.setLayoutParams(relativeParamsWrapContent());
        } else {
            Check.d(false, "No implement yet.");
        }
        return target.getLayoutParams();
    }

    /**
     * Every child must be detached, since ViewGroup.addView rejects a view that already has a
     * parent. Parents other than FrameLayout and LinearLayout receive nothing, and in release
     * builds this happens silently.
     */
    public static void addWrapContentViews(ViewGroup parent, View... children) {
        Check.d(children != null);
        if (parent instanceof FrameLayout) {
            for (View child : children) {
                Check.d(child.getParent() == null);
                parent.addView(child, frameParamsWrapContent());
            }
        } else if (parent instanceof LinearLayout) {
            for (View child : children) {
                Check.d(child.getParent() == null);
                parent.addView(child, linearParamsWrapContent());
            }
        } else {
            Check.d(false, "not support yet");
        }
    }

    public static View addMatchParentView(ViewGroup parent, View target) {
        addMatchParentViews(parent, target);
        return target;
    }

    /**
     * Same rules as addWrapContentViews, but with MATCH_PARENT in both directions.
     */
    public static void addMatchParentViews(ViewGroup parent,
                                           View... children) {
        Check.d(children != null);

        if (parent instanceof FrameLayout) {
            for (View child : children) {
                Check.d(child.getParent() == null);
                parent.addView(child, frameParamsMatchParent());
            }
        } else if (parent instanceof LinearLayout) {
            for (View child : children) {
                Check.d(child.getParent() == null);
                parent.addView(child, linearParamsMatchParent());
            }
        } else {
            Check.d(false, "not support yet");
        }
    }

    /**
     * 用replacement替换target，使得replacement占据target的位置
     * 方法说明：从父view中移除target对象，把另一个对象replacement添加进入，并且使用target的布局信息
     *
     * @param target      要删除的view
     * @param replacement 替代target的view
     */
    public static View replaceBy(View target, View replacement) {
        Check.d(target != null && replacement != null);
        // In release builds Check.d does not throw, so null input returns early here instead.
        if (target == null || replacement == null) return replacement;

        ViewGroup parent = (ViewGroup) target.getParent();
        Check.d(parent != null, "target必须是已经添加进父view的视图");

        // Params and index are read before removal, so the replacement takes the same slot and
        // layout; if target had no params, replacement keeps its own.
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        int targetIndex = parent.indexOfChild(target);
        parent.removeViewAt(targetIndex);//删除指定位置的view
        if (targetParams != null){
            replacement.setLayoutParams(targetParams);//设置layoutParams
        }
        parent.addView(replacement, targetIndex);//添加view

        return replacement;
    }

    public static View setBackground(View target, Drawable bkg) {
        Check.d(target != null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackground(bkg);
        } else {
            target.setBackgroundDrawable(bkg);
        }

        return target;
    }

    /**
     * Setting a drawable background can replace the view's padding with the drawable's own, so the
     * four paddings are saved first and restored afterwards.
     */
    public static View setBackgroundButKeepPadding(View target, Drawable bkg) {
        Check.d(target != null);

        int l = target.getPaddingLeft();
        int t = target.getPaddingTop();
        int r = target.getPaddingRight();
        int b = target.getPaddingBottom();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            target.setBackground(bkg);
        } else {
            target.setBackgroundDrawable(bkg);
        }

        target.setPadding(l, t, r, b);

        return target;
    }

    /**
     * An empty color only fails the debug check; in release it reaches parseColor and the
     * exception is caught below.
     */
    public static View setBackgroundColor(View target, String color) {
        Check.d(target != null);
        Check.d(!TextUtils.isEmpty(color));

        // Color.parseColor throws IllegalArgumentException on an unknown format; it is caught and
        // printed, leaving the current background unchanged.
        try {
            target.setBackgroundColor(Color.parseColor(color));   //如果颜色错误有可能会出异常,看文档可知;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return target;
    }

    /**
     * 替换ListView的滚动条
     */
    public static ListView replaceListViewScrollDrawable(ListView listView, Drawable drawable) {
        // Reaches the private vertical thumb drawable through View.mScrollCache, its scrollBar and
        // that bar's mVerticalThumb. Any missing field or access failure is swallowed, and the
        // list is returned unchanged.
        try {
            Field f = View.class.getDeclaredField("mScrollCache");
            f.setAccessible(true);
            Object scrollCache = f.get(listView);

            Field scrollBarField = f.getType().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);

            Field verticalThumbField = scrollBarField.getType().getDeclaredField("mVerticalThumb");
            verticalThumbField.setAccessible(true);
            verticalThumbField.set(scrollBar, drawable);
        } catch (Exception e) {
            Check.d(false);
        }

        return listView;
    }

    /**
     * 按颜色字符串设置文字颜色，颜色格式错误时忽略
     */
    public static TextView setTextColor(TextView tv, String color) {
        Check.d(tv != null && color != null && color.length() > 0);
        // A malformed color is caught and printed, so the text keeps its previous color.
        try {
            tv.setTextColor(Color.parseColor(color));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return tv;
    }

    //setHintTextColor
    public static TextView setHintTextColor(TextView tv, String color) {
        Check.d(tv != null && !TextUtils.isEmpty(color));

        try {
            tv.setHintTextColor(Color.parseColor(color));   //如果颜色错误有可能会出异常,看文档可知;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return tv;
    }

    /**
     * 替换掉TextView中的html标签
     */
    public static TextView htmlToText(TextView tv) {
        // The current text is taken as a plain string and rendered with Html.fromHtml; empty text
        // is left untouched.
        String displayWords = tv.getText().toString();
        if (!TextUtils.isEmpty(displayWords)) {
            tv.setText(Html.fromHtml(displayWords));
        }
        return tv;
    }

    @SuppressWarnings("deprecation")
    private static TextView setCompoundDrawableAt(TextView tv, Drawable drawable, int position) {
        // Positions 0 to 3 are left, top, right and bottom, with HORIZONTAL and VERTICAL being
        // LinearLayout's 0 and 1. setCompoundDrawables gets null for the other three sides, so
        // only this drawable stays on the TextView. Other positions change nothing.
        switch (position) {
            case HORIZONTAL:
                tv.setCompoundDrawables(drawable, null, null, null);
                break;
            case VERTICAL:
                tv.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                tv.setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                tv.setCompoundDrawables(null, null, null, drawable);
                break;
        }
        return tv;
    }

    /**
     * position indexes getCompoundDrawables, which is ordered left, top, right, bottom. Bounds
     * must be set because setCompoundDrawables draws with the bounds already on the drawable.
     * Example: position 1 with 24 by 24 sets bounds 0,0,24,24 on the top icon.
     */
    public static TextView correctCompoundIcon(TextView tv, int position, int width, int height) {
        Check.d(tv != null && width > 0 && height > 0);

        Drawable[] icons = tv.getCompoundDrawables();
        Check.d(icons != null && icons.length == 4);
        if (icons != null && icons[position] != null) {
            Drawable toFix = icons[position];
            toFix.setBounds(0, 0, width, height);
            setCompoundDrawableAt(tv, toFix, position);
        }

        return tv;
    }

    /**
     * Only the first non-null icon in left, top, right, bottom order is resized and reapplied; the
     * loop returns right after it.
     */
    public static TextView correctCompoundIcon(TextView tv, int width, int height) {
        Check.d(tv != null && width > 0 && height > 0);

        Drawable[] icons = tv.getCompoundDrawables();
        Check.d(icons != null && icons.length == 4);
        if (icons != null) {
            for (int i = 0; i < icons.length; i++) {
                if (icons[i] != null) {
                    Drawable toFix = icons[i];
                    toFix.setBounds(0, 0, width, height);
                    setCompoundDrawableAt(tv, toFix, i);
                    return tv;
                }
            }
        }

        return tv;
    }

    /**
     * Walks up the parent chain from view. A view is not its own ancestor, and the result is true
     * only if ancestorView appears before the chain ends.
     */
    public static boolean isAncestor(View ancestorView, View view) {
        if (ancestorView == view)
            return false;

        if (view == null || ancestorView == null) {
            Check.d(false, "child or ancestorView cannot be null.");
            return false;
        }

        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent == ancestorView) {
                break;
            }
            parent = parent.getParent();
        }

        return parent != null;
    }
}
