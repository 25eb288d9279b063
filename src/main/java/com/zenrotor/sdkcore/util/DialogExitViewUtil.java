/*
 * Shows an exit confirmation dialog whose style, layout and view ids are looked up by name at
 * runtime rather than through generated R fields. Each showDialog call dismisses the dialog before
 * it, then rebuilds the dialog and its views into static fields.
 */
package com.zenrotor.sdkcore.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;

/**
 * 退出确认Dialog弹框工具类
 */
public class DialogExitViewUtil {

    private static Dialog dialog;
    private static View view;
    private static TextView tvCancel;
    private static TextView tvConfirm;
    private static ImageView ivExit;

    private static void init(Context context) {
        dialog = new Dialog(context,
                getIdByName(context, "R.style.huo_sdk_customDialog"));
        view = LayoutInflater.from(context)
                .inflate(getIdByName(context, "R.layout.huo_sdk_dialog_exit"), null);
        ivExit = view.findViewById(getIdByName(context, "R.id.huo_sdk_exit_iv"));
        tvCancel = view
                .findViewById(getIdByName(context, "R.id.huo_sdk_tv_cancel"));
        tvConfirm = view
                .findViewById(getIdByName(context, "R.id.huo_sdk_tv_confirm"));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // With both set to false, neither the back key nor a touch outside closes the dialog. Only
        // the cancel button path reaches dismissDialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
    }

    // 资源名格式为 "R.类型.名称"
    private static int getIdByName(Context context, String resName) {
        // "R.layout.huo_sdk_dialog_exit" splits into ["R", "layout", "huo_sdk_dialog_exit"], so
        // index 2 is the name and index 1 the type. A string with fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and getIdentifier returns 0 when no resource matches.
        String[] parts = resName.split("\\.");
        return context.getResources()
                .getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static void showDialog(Context context) {
        try {
            // init runs on every call and replaces the static references, so an earlier dialog
            // that is still showing is dismissed first.
            dismissDialog();
            init(context);
            LogUtils.e("exit", "showDialog");
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // The reference is cleared only after a showing dialog is dismissed. A dialog that
                // was built but is not showing stays referenced until the next init.
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
