/*
 * WeChat pay for one order. The constructor creates the WeChat API object and reads the notify url
 * from "xml_calc". pay() builds the package string, signs it, stores this object in the static
 * instance and sends the request. The callback is static and set separately by setCallback, and
 * onPaySuccess uses it. That way, the code handling the result reaches both through static calls
 * without holding a reference.
 */
package com.calretor.xiaoming.pay.wechat;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;

/**
 * 微信支付：用商户号、商品描述、订单号、金额（分）和通知地址拼出订单包，用商户密钥签名后交给微信；
 * 微信的支付结果回到 WXPayEntryActivity，成功时经 getInstance().onPaySuccess() 回调
 */
public class PayManager {
    private static final String APP_ID = "YOUR_WX_APP_ID";

    private static PayManager instance;
    /**
     * Static, so it outlives the PayManager objects and stays set between setCallback and the
     * later result.
     */
    private static WxPayCallback callback;

    private IWXAPI wxApi;
    private String notifyUrl;
    private String partner;
    private String key;
    private String body;
    private String orderId;
    private String totalFee;

    public interface WxPayCallback {
        void onSuccess();
    }

    public PayManager(Activity activity, String partner, String key, String body, String orderId,
                      String totalFee, boolean flag) {
        wxApi = WXAPIFactory.createWXAPI(activity, APP_ID);
        notifyUrl = activity.getSharedPreferences("xml_calc", Context.MODE_PRIVATE)
                .getString("key_notify_wx_url", "");
        this.partner = partner;
        this.key = key;
        this.body = body;
        this.orderId = orderId;
        this.totalFee = totalFee;
    }

    public static PayManager getInstance() {
        return instance;
    }

    public static void setCallback(WxPayCallback payCallback) {
        callback = payCallback;
    }

    public void pay() {
        // Keys are in alphabetical order: body, notify_url, out_trade_no, partner, total_fee.
        String orderPackage = "body=" + body + "&notify_url=" + notifyUrl + "&out_trade_no=" + orderId
                + "&partner=" + partner + "&total_fee=" + totalFee;
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = partner;
        // The signature is the MD5 of the package plus "&key=" and the merchant key. Only the
        // signature goes into the request, not the key.
        req.sign = md5(orderPackage + "&key=" + key);
        req.packageValue = orderPackage + "&sign=" + req.sign;
        // Set just before sending, so getInstance returns this order's manager when the result
        // arrives.
        instance = this;
        wxApi.registerApp(APP_ID);
        wxApi.sendReq(req);
    }

    public void onPaySuccess() {
        callback.onSuccess();
    }

    private static String md5(String text) {
        StringBuilder hex = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Uppercase hex, two digits per byte, giving 32 characters for an MD5 digest.
                hex.append(String.format("%02X", b));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hex.toString();
    }
}
