/*
 * Carries a payment order between activities as Intent extras. orderObj2Intent writes the order
 * fields under fixed string keys and getGooglePayBean reads the same keys back, so both must
 * change together. payResult adds the resultCode and purchasesJson extras and returns everything
 * to the caller of the current activity before finishing it. SmallWallet uses orderObj2Intent to
 * start a payment activity and getGooglePayBean to parse its result.
 */
package com.zenrotor.sdkcore.wallte;

import android.app.Activity;
import android.content.Intent;

/**
 * Fields keep Java defaults except currency, which starts as "CNY". payType is never written to or
 * read from an Intent, so it only lives in this object.
 */
public class HuoGoogleWalletPay {
    /**金额*/
    private float amount;
    /**订单号*/
    private String orderId;
    /**产品id*/
    private String productId;
    /**产品数量*/
    private int productCnt;
    /**产品名称*/
    private String productName;
    /**产品描述*/
    private String productDesc;
    /**三字码 默认 CNY  */
    private String currency = "CNY";
    /** 服务器 */
    private String serverId;
    /** 支付透传参数 */
    private String ext;
    /**原生计费代码*/
    private String payType;
    /*result*/
    private int resultCode;
    /**JSONObject*/
    private String purchasesJson;


    /**
     * Always reports RESULT_OK; the resultCode argument travels as an extra, so the receiver must
     * read that extra to learn the payment-level result. bean must be non-null, since
     * orderObj2Intent dereferences it.
     */
    public static void payResult(Activity activity, int resultCode, String purchasesJson, HuoGoogleWalletPay bean) {
        Intent data = new Intent();
        // 返回数据
        data.putExtra("resultCode", resultCode);
        data.putExtra("purchasesJson", purchasesJson);
        orderObj2Intent(data, bean);
        // 设置结果
        activity.setResult(Activity.RESULT_OK, data);
        // Finishing after setResult delivers this intent to the activity that started this one,
        // through its onActivityResult.
        activity.finish();
    }

    public static void orderObj2Intent(Intent data, HuoGoogleWalletPay orderEntity) {
        // amount is a float, so it is stored as a float extra; the reader must use getFloatExtra
        // or it gets the default 0.
        data.putExtra("amount",orderEntity.getAmount());
        data.putExtra("orderId", orderEntity.getOrderId());
        data.putExtra("productId", orderEntity.getProductId());
        data.putExtra("productCnt", orderEntity.getProductCnt());
        data.putExtra("productName", orderEntity.getProductName());
        data.putExtra("productDesc", orderEntity.getProductDesc());
        data.putExtra("currency", orderEntity.getCurrency());
        data.putExtra("serverId", orderEntity.getServerId());
        // payType, resultCode and purchasesJson are not written here.
        data.putExtra("ext", orderEntity.getExt());
    }


    /**
     * Reads the order from the Intent that started the given activity.
     */
    public static HuoGoogleWalletPay getGooglePayBean(Activity activity) {
        return getGooglePayBean(activity.getIntent());
    }

    public static HuoGoogleWalletPay getGooglePayBean(Intent intent) {
        HuoGoogleWalletPay wallet = new HuoGoogleWalletPay();
        // Missing numeric extras default to 0 and missing string extras to null. For example, an
        // Intent without a currency extra sets currency to null, replacing the "CNY" default.
        wallet.setAmount(intent.getFloatExtra("amount",0));
        wallet.setOrderId(intent.getStringExtra("orderId"));
        wallet.setProductId(intent.getStringExtra("productId"));
        wallet.setProductCnt(intent.getIntExtra("productCnt", 0));
        wallet.setProductName(intent.getStringExtra("productName"));
        wallet.setProductDesc(intent.getStringExtra("productDesc"));
        wallet.setCurrency(intent.getStringExtra("currency"));
        wallet.setServerId(intent.getStringExtra("serverId"));
        wallet.setExt(intent.getStringExtra("ext"));
        //result
        wallet.setResultCode(intent.getIntExtra("resultCode", 0));
        wallet.setPurchasesJson(intent.getStringExtra("purchasesJson"));
        return wallet;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProductCnt() {
        return productCnt;
    }

    public void setProductCnt(int productCnt) {
        this.productCnt = productCnt;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPurchasesJson() {
        return purchasesJson;
    }

    public void setPurchasesJson(String purchasesJson) {
        this.purchasesJson = purchasesJson;
    }

    @Override
    public String toString() {
        return "HuoGoogleWalletPay{" +
                "amount=" + amount +
                ", orderId='" + orderId + '\'' +
                ", productId='" + productId + '\'' +
                ", productCnt=" + productCnt +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", currency='" + currency + '\'' +
                ", serverId='" + serverId + '\'' +
                ", ext='" + ext + '\'' +
                ", payType='" + payType + '\'' +
                ", resultCode=" + resultCode +
                ", purchasesJson='" + purchasesJson + '\'' +
                '}';
    }
}
