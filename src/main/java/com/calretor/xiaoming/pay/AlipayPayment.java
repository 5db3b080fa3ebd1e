/*
 * Alipay checkout for one order. The constructor holds the order fields and setCallback supplies
 * the success handler. pay() reads the notify url, builds the order string and signs it when there
 * is a key, then hands it to PayTask on a new thread. The status string comes back to the main
 * thread, where onResult turns it into the callback or a toast. The callback must be set before
 * pay(), since a success result calls it directly.
 */
package com.calretor.xiaoming.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.calretor.xiaoming.R;
import com.hjq.toast.ToastUtils;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝支付：拼出订单信息（有私钥时用它签名），在子线程交给支付宝；
 * 支付成功才在主线程回调 PayCallback，否则提示失败或取消
 */
public class AlipayPayment {
    private Activity activity;
    private String privateKey;
    private String partner;
    private String seller;
    private String subject;
    private String tradeNo;
    private String price;
    private PayCallback callback;

    public interface PayCallback {
        void onSuccess();
    }

    public AlipayPayment(Activity activity, String privateKey, String partner, String seller,
                         String subject, String tradeNo, String price) {
        this.activity = activity;
        this.privateKey = privateKey;
        this.partner = partner;
        this.seller = seller;
        this.subject = subject;
        this.tradeNo = tradeNo;
        this.price = price;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void pay() {
        final String notifyUrl = activity.getSharedPreferences("xml_calc", Context.MODE_PRIVATE)
                .getString("key_notify_alipay_url", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Default status used if PayTask throws, so an exception ends in the failure
                // toast.
                String status = "4000";
                try {
                    // PayTask.pay blocks until the payment finishes, which is why it runs on this
                    // worker thread.
                    status = new PayTask().pay(buildOrder(notifyUrl));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = status;
                // Result handling shows toasts and runs the caller's callback, so it is moved back
                // to the main thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    /**
     * 订单信息，有私钥时附上 SHA1withRSA 签名
     */
    private String buildOrder(String notifyUrl) throws Exception {
        // Each value is wrapped in double quotes and the pairs are joined with '&'. This exact
        // string is what gets signed.
        String order = "partner=\"" + partner + "\"&seller_id=\"" + seller
                + "\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
        // Without a private key, the order is sent unsigned.
        if (TextUtils.isEmpty(privateKey)) {
            return order;
        }
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        signature.update(order.getBytes("UTF-8"));
        // NO_WRAP keeps the signature on one line. The URL encoding below escapes its '+', '/' and
        // '=' characters.
        String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        return order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
    }

    /**
     * 9000 支付成功，6001 用户取消，其余为失败
     */
    private void onResult(String status) {
        if ("9000".equals(status)) {
            callback.onSuccess();
        } else if ("6001".equals(status)) {
            ToastUtils.show(R.string.pay_cancel);
        } else {
            ToastUtils.show(R.string.pay_failed);
        }
    }
}
