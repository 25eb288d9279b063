/*
 * Shows a blocking consent dialog that must be accepted before the SDK starts. onCreate binds the
 * views and then calls setInitView. The two buttons swap the dialog between the first screen and a
 * second confirmation screen, and re-register their listeners on every swap. Both screens build
 * tvContent from string resources, with clickable spans that open web dialogs through
 * gotoWebViewDialog; a shared click timer debounces those taps. Agreeing stores a preference,
 * closes the activity and calls ZenroTorManager.startUp; refusing on the second screen kills the
 * process.
 */
package com.zenrotor.sdkcore.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrotor.dl.dl.DLBasePluginActivity;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkjar.util.local.LocalApi;

public class PrivacyPolicyActivity extends DLBasePluginActivity {

    private static final String TAG = PrivacyPolicyActivity.class.getSimpleName();

    LinearLayout llContainer;
    TextView     tvTitle;//标题
    TextView     tvContent;//主要内容
    TextView tvContent2;//内容文案
    TextView tvTip0;
    TextView tvTip1;
    TextView tvTip2;
    TextView tvTip3;
    TextView tvTip4;
    TextView tvTip5;
    TextView tvCancel;//拒绝或退出
    TextView tvConfirm;//同意或返回

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout, so setContentView must run first or the
        // fields stay null.
        setContentView(R.layout.huo_sdk_privacy_policy_dailog);

        llContainer = findViewById(R.id.huo_sdk_privacy_ll_container);
        tvTitle = findViewById(R.id.huo_sdk_privacy_tv_title);
        tvContent = findViewById(R.id.huo_sdk_privacy_tv_content);
        tvContent2 = findViewById(R.id.huo_sdk_privacy_tv_content2);
        tvTip0 = findViewById(R.id.huo_sdk_privacy_tv_tips0);
        tvTip1 = findViewById(R.id.huo_sdk_privacy_tv_tips1);
        tvTip2 = findViewById(R.id.huo_sdk_privacy_tv_tips2);
        tvTip3 = findViewById(R.id.huo_sdk_privacy_tv_tips3);
        tvTip4 = findViewById(R.id.huo_sdk_privacy_tv_tips4);
        tvTip5 = findViewById(R.id.huo_sdk_privacy_tv_tips5);
        tvCancel = findViewById(R.id.huo_sdk_privacy_tv_cancel);
        tvConfirm = findViewById(R.id.huo_sdk_privacy_tv_confirm);

        // In landscape the container is capped at 500dp wide and its children are pushed to the
        // bottom centre; the width is changed before the first layout pass, so no requestLayout is
        // needed.
        if (ZenroTorManager.getInstance().isLandScape()) {//横屏调整位置
            llContainer.getLayoutParams().width = SizeUtils.dp2px(500);
            llContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        }

        setInitView();
    }

    //初始展示
    private void setInitView() {
        // These views are made visible again because setConfirmView hides them, and "Think about
        // it" on that screen calls back into this method.
        tvContent2.setVisibility(View.VISIBLE);
        tvTip0.setVisibility(View.VISIBLE);
        tvTip1.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        tvTip3.setVisibility(View.VISIBLE);
        tvTip4.setVisibility(View.VISIBLE);
        tvTip5.setVisibility(View.VISIBLE);

        tvTitle.setText(R.string.PersonalnfoProtectGuide);//个人信息保护指引
        setClickableRichText();//主要内容(可点击的富文本)
        tvTip0.setText(R.string.tip0);
        tvTip1.setText(R.string.tip1);
        tvTip2.setText(R.string.tip2);
        tvTip3.setText(R.string.tip3);
        tvTip4.setText(R.string.tip4);
        tvTip5.setText(R.string.tip5);
        tvCancel.setText(R.string.Disagree);//不同意
        tvConfirm.setText(R.string.Agree);//同意

        // Each call installs a new listener that replaces the previous one, so the buttons'
        // meaning depends on which screen set them last; here cancel moves on to the confirmation
        // screen instead of refusing outright.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConfirmView();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before finish(). finish() only schedules the teardown, so
                // startUp still runs in this same click.
                LocalApi.getInstance().setPrefZenroTorPrivacyPolicy("2");
                finish();

                ZenroTorManager.getInstance().startUp();
            }
        });
    }

    //确认展示
    private void setConfirmView() {
        // This screen reuses the first screen's views: tvContent2 and tips 1 to 5 are hidden, and
        // tvTip0 gets different text.
        tvContent2.setVisibility(View.GONE);
        tvTitle.setText(R.string.Tips);//提示

        tvTip0.setText(R.string.tip00);
        tvTip1.setVisibility(View.GONE);
        tvTip2.setVisibility(View.GONE);
        tvTip3.setVisibility(View.GONE);
        tvTip4.setVisibility(View.GONE);
        tvTip5.setVisibility(View.GONE);

        setClickableRichText2();//主要内容(可点击的富文本2)

        tvCancel.setText(R.string.CancelAuithenlication);//退出应用
        tvConfirm.setText(R.string.ThinkAboutIt);//再想想

        //拒绝协议并退出
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This ends the whole application process, not just this activity, so nothing
                // after this call runs.
                try {
                    Process.killProcess(Process.myPid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Goes back to the first screen, which restores the hidden views and re-installs the first
        // screen's listeners.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInitView();
            }
        });
    }

    /**
     * 主要内容(可点击的富文本)
     */
    private void setClickableRichText() {
        String message0_0 = getString(R.string.PleaseReadAndAgree);//请您仔细阅读并充分理解
        String message0_1 = getString(R.string.UserAgreement);//《用户协议》
        String message0_2 = getString(R.string.Pie);//、
        String message0_3 = getString(R.string.PrivacyPolicy);//《隐私政策》
        String message0_4 = getString(R.string.And);//和
        String message0_5 = getString(R.string.ThirdPlatform);//《第三方SDK列表》
        String message00 = message0_0 + message0_1 + message0_2 + message0_3 + message0_4 + message0_5;

        // The span offsets are running sums of the part lengths. For example, with lengths 10, 6,
        // 1, 6, 1, 10, the links cover [10,16), [17,23) and [24,34), so the separators stay
        // unlinked; changing the order of the concatenation means changing these sums too.
        int start1 = message0_0.length();
        int end1 = start1 + message0_1.length();
        int start2 = start1 + message0_1.length() + message0_2.length();
        int end2 = start2 + message0_3.length();
        int start3 = start1 + message0_1.length() + message0_2.length() + message0_3.length() + message0_4.length();
        int end3 = message00.length();

        SpannableString spannableString = new SpannableString(message00);

        // updateDrawState only sets the colour and does not call super, so the link is drawn
        // without the default underline and link colour.
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(0);//用户协议
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan1, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(1);//隐私政策
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan2, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(2);//第三方SDK列表
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan3, start3, end3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        tvContent.setText(spannableString);//设置内容
        tvContent.setHighlightColor(Color.parseColor("#00000000"));//没有任何颜色，textview超链接被选中时的背景色
        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpans,
        // and the links would show but do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 主要内容(可点击的富文本2)
     */
    private void setClickableRichText2() {
        String message0_0 = getString(R.string.UnauthorizedConsent);//如果您不同意
        String message0_1 = getString(R.string.UserAgreement);//《用户协议》
        String message0_2 = getString(R.string.Pie);//、
        String message0_3 = getString(R.string.PrivacyPolicy);//《隐私政策》
        String message0_4 = getString(R.string.And);//和
        String message0_5 = getString(R.string.ThirdPlatform);//《第三方SDK列表》
        String message0_6 = getString(R.string.CannotPlayingAndConfirmOrNot);//，将无法进行游戏，并确认以下事项：
        String message0_7 = getString(R.string.UnauthorizedAndExit);
        String message00 = message0_0 + message0_1 + message0_2 + message0_3 + message0_4 + message0_5 + message0_6 + message0_7;

        // Same offset scheme as setClickableRichText, but the third link ends at the end of
        // message0_5 rather than at the end of the text, because two more parts follow it.
        int start1 = message0_0.length();
        int end1 = start1 + message0_1.length();
        int start2 = start1 + message0_1.length() + message0_2.length();
        int end2 = start2 + message0_3.length();
        int start3 = start1 + message0_1.length() + message0_2.length() + message0_3.length() + message0_4.length();
        int end3 = start1 + message0_1.length() + message0_2.length() + message0_3.length() + message0_4.length() + message0_5.length();
        // start6 is the total length of the first seven parts, so the colour span below covers
        // exactly message0_7, the trailing text.
        int start6 = start1 + message0_1.length() + message0_2.length() + message0_3.length() + message0_4.length() + message0_5.length() + message0_6.length();
        int end6 = message00.length();

        SpannableString spannableString = new SpannableString(message00);

        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(0);//用户协议
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan1, start1, end1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(1);//隐私政策
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan2, start2, end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan clickSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                gotoWebViewDialog(2);//第三方SDK列表
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#FFFF8740"));
            }
        };
        spannableString.setSpan(clickSpan3, start3, end3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // This span is colour only, not clickable, so the last sentence is highlighted but taps on
        // it do nothing.
        ForegroundColorSpan colorSpan6 = new ForegroundColorSpan(Color.parseColor("#FFFF9990"));
        spannableString.setSpan(colorSpan6, start6, end6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);//不阻止，可以在之前或者之后插入内容

        tvContent.setText(spannableString);//设置内容
        tvContent.setHighlightColor(Color.parseColor("#00000000"));//没有任何颜色，textview超链接被选中时的背景色
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    //跳转WebView Dialog
    private void gotoWebViewDialog(int index) {
        //防止连续点击
        if (isFastDoubleClick(1000)) {
            // All three links share one timer, so a second tap on any link within 1000 ms of the
            // last accepted one is ignored.
            return;
        }
        // The index matches the link: 0 for the user agreement, 1 for the privacy policy, 2 for
        // the third-party SDK list.
        ZenroTorManager.getInstance().gotoWebViewDialog(that, index);
    }

    //防抖点击
    public boolean isFastDoubleClick(long timeInterval) {
        // A rejected tap does not update lastClickTime. With taps at 5000, 5600 and 6100 ms, 5000
        // passes, 5600 is dropped (difference 600), and 6100 passes because it is compared with
        // 5000 (difference 1100).
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        if (timeD < timeInterval) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Starts at 0, so the first tap always passes because the difference is the full current time.
     */
    long lastClickTime = 0;

    //禁止返回键关闭Dialog
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is reported as not handled and super.onKeyDown is skipped, so the base
        // class never processes it and the dialog cannot be dismissed without choosing a button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
