/*
 * Turns a Retrofit response carrying a Result envelope into one of two outcomes: onSuccess with
 * the payload and message when the server reports success, or onError with a code and message
 * otherwise. Network failures and unreadable replies become a local error code with a localized
 * message. A token error instead triggers a logout through ZenroTorManager. Every other error path
 * goes through dispatchError, which closes the shared dialog and, unless the callback was built
 * with showToast false, shows the message before calling onError.
 */
package com.zenrotor.sdkcore.domain;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.zenrotor.sdkcore.ZenroTorManager;
import com.zenrotor.sdkcore.R;
import com.zenrotor.sdkcore.domain.pojo.Result;
import com.zenrotor.sdkcore.util.DialogUtil;

import java.io.IOException;

/**
 * 封装服务端请求回调，子类可重写onSuccess()、onError()方法对回调进行处理
 */
public abstract class BaseServerCallback<T> implements Callback<Result<T>> {

    private int TYPE_NORMAL_LOGOUT = 1;//正常注销
    private int TYPE_SWITCH_ACCOUNT = 2;//切换账号
    private int TYPE_TOKEN_INVALID = 3;//TOKEN异常

    private static final int SUCCESS_CODE = 200;
    private static final int INNER_ERROR = -1;
    /**
     * These codes are compared against Result.code; INNER_ERROR is the code this class passes for
     * network, parse and empty-body failures.
     */
    private static final int TOKEN_ERROR = 1002;

    public abstract void onSuccess(T data, String msg);

    protected void onError(int code, String msg) {
    }

    private boolean showToast = true;

    public BaseServerCallback(boolean showToast) {
        this.showToast = showToast;
    }

    public BaseServerCallback() {
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        Log.i("ZENROTOR", "response is successful " + response.isSuccessful());
        if (response.isSuccessful()) {
            // onSuccess runs inside this try, so an exception thrown by a subclass's onSuccess is
            // also reported to onError as a parse error.
            try {
                Log.i("ZENROTOR", "response body is " + response.body());

                Result<T> result = response.body();
                if (result != null) {
                    if (result.code == SUCCESS_CODE) {
                        onSuccess(result.data, result.msg);
                        return;
                    }


                    // A token error logs the user out with the token-invalid type and returns
                    // without calling onError or closing the dialog.
                    if (result.code == TOKEN_ERROR) {
                        ZenroTorManager.getInstance().logoutExecute(TYPE_TOKEN_INVALID);
                    } else {
                        dispatchError(result.code, result.msg);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                dispatchError(INNER_ERROR, ZenroTorManager.getInstance().getContext().getString(R.string.huo_sdk_parse_format_error));
                return;
            }
        }
        dispatchError(INNER_ERROR, ZenroTorManager.getInstance().getContext().getString(R.string.huo_sdk_parse_format_error));
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable throwable) {
        throwable.printStackTrace();

        if (throwable instanceof IOException) {
            dispatchError(INNER_ERROR, ZenroTorManager.getInstance().getContext().getString(R.string.huo_sdk_check_network));
            return;
        }
        dispatchError(INNER_ERROR, ZenroTorManager.getInstance().getContext().getString(R.string.huo_sdk_server_busy));
    }


    private void dispatchError(int code, String msg) {
        DialogUtil.dismissDialog();
        if (showToast && !TextUtils.isEmpty(msg)) {
            Toast.makeText(ZenroTorManager.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
        onError(code, msg);
    }
}
