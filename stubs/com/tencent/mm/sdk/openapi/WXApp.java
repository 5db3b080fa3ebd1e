// Stand-in for the installed WeChat app (sign-in, share and WeChat Pay), which these machines lack.
// It keeps every request it is sent (sent) and answers the way WeChat does: it starts the app's
// wxapi.WXEntryActivity (sign-in, share: ERR_OK) or wxapi.WXPayEntryActivity (pay) with the answer,
// which handleIntent hands to the activity. It is a billing stand-in: payments answer ERR_COMM
// (unpaid) unless a test calls setPaid(true).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXApp implements IWXAPI {
    private static final String TYPE = "_wx_resp_type";
    private static final String ERR_CODE = "_wx_resp_errcode";
    private static final String TRANSACTION = "_wx_resp_transaction";
    private static final String CODE = "_wx_resp_code";

    /** Every request sent to WeChat, oldest first. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();
    private static boolean paid = false;
    /** The one WeChat account on this device. A sign-in code is it, a dot and a fresh id, as each
     *  code is good once (the server maps the account part to an openid). */
    private static final String ACCOUNT_CODE = UUID.randomUUID().toString().replace("-", "");

    private final Context context;

    WXApp(Context context) {
        this.context = context;
    }

    /** Only a test calls this: true makes WeChat Pay answer paid (ERR_OK). */
    public static void setPaid(boolean paid) {
        WXApp.paid = paid;
    }

    @Override
    public boolean registerApp(String appId) {
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        sent.add(req);
        boolean pay = req instanceof PayReq;
        Intent answer = new Intent();
        answer.setClassName(context.getPackageName(), context.getPackageName()
                + (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
        answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        answer.putExtra(TYPE, req.getType());
        answer.putExtra(ERR_CODE, pay && !paid ? BaseResp.ErrCode.ERR_COMM : BaseResp.ErrCode.ERR_OK);
        answer.putExtra(TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            answer.putExtra(CODE, ACCOUNT_CODE + "." + UUID.randomUUID());
        }
        context.startActivity(answer);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(TYPE)) {
            return false;
        }
        BaseResp resp;
        switch (intent.getIntExtra(TYPE, 0)) {
            case 1:
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(CODE);
                resp = auth;
                break;
            case 5:
                resp = new PayResp();
                break;
            default:
                resp = new SendMessageToWX.Resp();
                break;
        }
        resp.errCode = intent.getIntExtra(ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.transaction = intent.getStringExtra(TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
