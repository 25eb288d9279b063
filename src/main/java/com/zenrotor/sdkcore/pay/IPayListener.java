/*
 * Result callback of the native pay plugin. payFail's queryOrder flag asks the caller to query the
 * order state on the server before reporting the failure.
 */
package com.zenrotor.sdkcore.pay;

public interface IPayListener {

    void paySuccess(String orderId, float money);

    void payFail(String orderId, float money, boolean queryOrder, String msg);
}
