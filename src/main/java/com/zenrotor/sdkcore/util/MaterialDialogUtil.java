/*
 * Builds and shows AlertDialogs with a common look. Every dialog starts from getThemeAlertBuilder,
 * which picks a light dialog theme that exists on the running Android version. Each dialog is then
 * passed to setupNegativeAndPositiveButtonColor, so button colours are applied once it appears.
 * The create overloads and wrappers differ only in which buttons, texts and listeners they fill in
 * and return the dialog unshown. The show methods build and display a dialog in one step and act
 * through SystemNavigator.
 */
package com.zenrotor.sdkcore.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Button;

import com.zenrotor.sdkcore.R;

import java.lang.ref.WeakReference;

public class MaterialDialogUtil {

    /**
     * Dialog主题
     */
    public static AlertDialog.Builder getThemeAlertBuilder(Context context) {
        // Checks run from newest to oldest. API 22 and above get the device-default light alert
        // theme, 21 the Material one, 11 to 20 Holo light, and anything older the base dialog
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Dialog);
        } else {
            return new AlertDialog.Builder(context, android.R.style.Theme_Dialog);
        }
    }

    /**
     * Replaces any OnShowListener already set on the dialog, and the context argument is never
     * read. Colours are set in onShow because the dialog's buttons are only set up once it is
     * shown.
     */
    public static void setupNegativeAndPositiveButtonColor(Context context, AlertDialog alertDialog) {
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (dialog != null && (dialog instanceof AlertDialog)) {
                    AlertDialog realDialog = (AlertDialog) dialog;
                    // getButton may return null, so each button is checked before colouring.
                    Button negative = realDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (negative != null) {
                        negative.setTextColor(Color.parseColor("#333333"));
                    }
                    Button positive = realDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (positive != null) {
                        positive.setTextColor(Color.parseColor("#459CFD"));
                    }
                }
            }
        });
    }

    /**
     * Shows the number as the message. The call button dials it via SystemNavigator.dial, and the
     * cancel button only dismisses.
     */
    public static void showCallingDialog(final Context context, final String fullMobile) {
        // The click listeners reach the context only through this weak reference and do nothing
        // once it has been cleared.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        final AlertDialog dialog = getThemeAlertBuilder(context)
                .setMessage(fullMobile)
                .setPositiveButton(context.getString(R.string.huo_sdk_call), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context mContext = contextWeakReference.get();
                        if (mContext == null) {
                            return;
                        }
                        SystemNavigator.dial(mContext, fullMobile);
                    }
                }).setNegativeButton(context.getString(R.string.huo_sdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }

    /**
     * Same shape as showCallingDialog, but the positive button opens the app's settings screen
     * through SystemNavigator.appSetting.
     */
    public static void showAppSettingDialog(final Context context, String content) {
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        final AlertDialog dialog = getThemeAlertBuilder(context)
                .setMessage(content)
                .setPositiveButton(context.getString(R.string.huo_sdk_go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context mContext = contextWeakReference.get();
                        if (mContext == null) {
                            return;
                        }
                        SystemNavigator.appSetting(mContext);
                    }
                }).setNegativeButton(context.getString(R.string.huo_sdk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        dialog.show();
    }

    /**
     *  有确认按钮
     */
    public static AlertDialog createShowMsg(Context context, String title, String content) {
        // Both buttons only dismiss, so the dialog merely informs. It stays cancelable and is
        // returned unshown, leaving show() to the caller.
        return create(
                context,
                title, content,
                context.getString(R.string.huo_sdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                context.getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                true);
    }


    /**
     * 默认的对话框
     */
    public static AlertDialog createDefaultConfirm(Context context, String title, String content, String positive, DialogInterface.OnClickListener positiveOnClickListener) {
        // Cancel only dismisses, and isCancel false stops back presses and outside touches from
        // closing the dialog, so the user must pick one of the two buttons.
        return create(context,
                title, content,
                context.getString(R.string.huo_sdk_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                },
                positive,
                positiveOnClickListener, false);
    }

    /**
     * 对话框
     */
    public static AlertDialog create(Context context,
                                     String title, String content,
                                     String negative, DialogInterface.OnClickListener negativeOnClickListener,
                                     String positive, DialogInterface.OnClickListener positiveOnClickListener) {
        // Defaults isCancel to true, so this overload yields a dialog that a back press can
        // dismiss.
        return create(context, title, content, negative, negativeOnClickListener, positive, positiveOnClickListener, true);
    }

    /**
     * 对话框
     */
    public static AlertDialog create(Context context,
                                     String title, String content,
                                     String negative, DialogInterface.OnClickListener negativeOnClickListener,
                                     String positive, DialogInterface.OnClickListener positiveOnClickListener, boolean isCancel) {
        // isCancel decides whether a back press can close the dialog, and an empty button text
        // leaves that button hidden. The dialog is returned unshown.
        AlertDialog dialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(isCancel)
                .setNegativeButton(negative, negativeOnClickListener)
                .setPositiveButton(positive, positiveOnClickListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }


    /**
     * 修改默认取消按钮
     */
    public static AlertDialog createNegativeConfirm(Context context, String title, String content, int resId, DialogInterface.OnClickListener negativeOnClickListener, boolean isCancel) {

        // Only a negative button is added, labelled from the string resource resId.
        AlertDialog dialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(content).setCancelable(isCancel)
                .setNegativeButton(resId, negativeOnClickListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }

    /**
     * 修改默认的确定按钮
     */
    public static AlertDialog createPositiveConfirm(Context context, String title, String content, int resId, DialogInterface.OnClickListener positiveOnClickListener, boolean isCancel) {

        // Only a positive button is added, labelled from the string resource resId.
        AlertDialog dialog = getThemeAlertBuilder(context)
                .setTitle(title)
                .setMessage(content).setCancelable(isCancel)
                .setPositiveButton(resId, positiveOnClickListener)
                .create();
        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }



    /**
     * dialog中间带View的样式
     */
    public static AlertDialog createDefaultViewConfirm(Context context, String title, View contentView, DialogInterface.OnClickListener negativeOnClickListener, DialogInterface.OnClickListener resultOnclickListener, boolean isCancel) {
        // Puts the given view where a message would go, with the SDK's cancel and confirm labels
        // on the two buttons.
        AlertDialog dialog = MaterialDialogUtil.getThemeAlertBuilder(context)
                .setTitle(title)
                .setView(contentView).setCancelable(isCancel)
                .setNegativeButton(context.getString(R.string.huo_sdk_cancel), negativeOnClickListener)
                .setPositiveButton(context.getString(R.string.confirm), resultOnclickListener)
                .create();

        setupNegativeAndPositiveButtonColor(context, dialog);
        return dialog;
    }

}
