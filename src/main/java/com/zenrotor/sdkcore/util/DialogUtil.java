/*
 * One shared loading dialog for the whole SDK. showDialog replaces whatever is showing with a new
 * message on the given activity; dismissDialog closes it. Both run on the main thread (posted there
 * when called from another thread), and dismissDialog does nothing when no dialog is shown.
 */
package com.zenrotor.sdkcore.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

public class DialogUtil {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static ProgressDialog loadingDialog;

    public static void showDialog(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(context, msg);
            }
        });
    }

    public static void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    private static void show(Context context, String msg) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Same activity and still showing: only the message changes.
        if (loadingDialog != null && loadingDialog.isShowing() && findActivity(loadingDialog.getContext()) == activity) {
            loadingDialog.setMessage(msg);
            return;
        }
        dismiss();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingDialog = dialog;
    }

    private static void dismiss() {
        ProgressDialog dialog = loadingDialog;
        loadingDialog = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        // A dialog of a destroyed activity has no window left to remove.
        Activity activity = findActivity(dialog.getContext());
        if (activity != null && activity.isDestroyed()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached.
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
