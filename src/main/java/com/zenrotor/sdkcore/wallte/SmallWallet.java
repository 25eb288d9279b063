/*
 * Launches a payment activity in another installed app by explicit package and class name, passing
 * the order as extras, and reports the outcome through a CallBack. startPayActivity stores the
 * callback and starts the activity for a result. The host activity must forward its
 * onActivityResult here for paySucceed to fire. Availability is checked in two steps: a launch
 * intent for the package, then an activity matching the exact component.
 */
package com.zenrotor.sdkcore.wallte;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class SmallWallet {

    private String packageName;
    private String className;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    private Activity activity;
    /**
     * Request code that ties the result in onActivityResult to the launch in startPayActivity.
     */
    private static final int REQ_CODE = 8755;
    private CallBack callBack;

    public SmallWallet(Activity activity, String packageName, String className) {
        this.activity = activity;
        this.packageName = packageName;
        this.className =  className;
    }

    /**
     * 是否有app
     * @return true 有app  false 没有app
     * @throws Exception
     */
    public boolean haveApp() throws Exception {
        PackageManager packageManager = this.activity.getPackageManager();
        // Presence is judged by the package having a launchable main activity, not by the target
        // class.
        return null != packageManager.getLaunchIntentForPackage(packageName);
    }

    /**
     * 是否有支付入口activity
     * @return
     * @throws Exception
     */
    public boolean haveActivity() throws Exception {
        ComponentName componetName = new ComponentName(packageName, className);

        Intent intent = new Intent();
        intent.setComponent(componetName);

        PackageManager packageManager = this.activity.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);

        return !(resolveInfoList.size() <= 0);
    }

    public void startPayActivity(HuoGoogleWalletPay googlePayBean,CallBack callBack) throws Exception {
        // Stored before the checks, so a later onActivityResult uses the callback from the most
        // recent call.
        this.callBack = callBack;
        if (!haveApp()) {
            if (callBack != null) callBack.noApp();
            return;
        }
        // 查询包名为packageName的类
        PackageManager packageManager = this.activity.getPackageManager();
        ComponentName componetName = new ComponentName(packageName, className);
        // 创建Intent
        Intent intent = new Intent();
        intent.setComponent(componetName);
        // 查找是否存在
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfoList.size() <= 0) {
            if(callBack != null)  callBack.noPayActivity();
            return;
        }
        // A null order returns silently, without any callback.
        if (googlePayBean == null)
            return;
        HuoGoogleWalletPay.orderObj2Intent(intent, googlePayBean);
        this.activity.startActivityForResult(intent, REQ_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        // Any non-OK result, including cancellation, is dropped without calling the callback.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == REQ_CODE && data != null) {
            // The parsed object includes resultCode and purchasesJson when the other app returned
            // them via payResult.
            HuoGoogleWalletPay googleWalletPay = HuoGoogleWalletPay.getGooglePayBean(data);
            if(this.callBack != null) callBack.paySucceed(googleWalletPay);
        }
    }

    public interface CallBack{
        void noApp();
        void noPayActivity();
        void paySucceed(HuoGoogleWalletPay googleWalletPay);
    }

}
