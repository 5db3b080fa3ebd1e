/*
 * Receives WeChat payment results from the SDK and reports them. A type 5 response with code 0
 * notifies the PayManager singleton, while communication errors and user cancellation show a
 * toast. The activity then finishes.
 */
package com.calretor.xiaoming.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calretor.xiaoming.pay.wechat.PayManager;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调
 */

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // handleIntent parses the launching intent and calls onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: 微信支付的回调类型
        if (baseResp.getType() == 5) {
            switch (baseResp.errCode) {
                case 0:
                    // Checked first so that an absent PayManager instance does not cause a null
                    // dereference.
                    if (PayManager.getInstance() != null) {
                        PayManager.getInstance().onPaySuccess();
                    }
                    break;
                case BaseResp.ErrCode.ERR_COMM:
                    ToastUtils.show(2131493033);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show(2131493031);
                    break;
                default:
                    break;
            }
            // Only payment responses close the activity; responses of any other type leave it
            // open.
            finish();
        }
    }
}
