// Stand-in for the Weibo SDK (the Weibo share service of an app these machines lack):
// the handle on the installed Weibo app. It keeps every share request (sent) and answers it as Weibo
// does: it starts the calling activity again (single top) with the answer, which handleWeiboResponse
// hands on as a BaseResponse with errCode 0.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IWeiboShareAPI {
    private static final String ERR_CODE = "_weibo_resp_errcode";
    private static final String TRANSACTION = "_weibo_transaction";

    /** Every share request sent to Weibo, oldest first. */
    public static final List<BaseRequest> sent = new ArrayList<BaseRequest>();

    private final Context context;

    IWeiboShareAPI(Context context) {
        this.context = context;
    }

    /** Weibo is installed. */
    public boolean isWeiboAppInstalled() {
        return true;
    }

    /** Would offer to install Weibo; with nothing to install the offer is declined. */
    public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
        listener.onCancel();
    }

    /** The Weibo environment is usable. */
    public boolean checkEnvironment(boolean showDialog) {
        return true;
    }

    /** Registers the app with Weibo. */
    public boolean registerApp() {
        return true;
    }

    /** The share API level Weibo supports. */
    public int getWeiboAppSupportAPI() {
        return 10351;
    }

    /** Sends a share to Weibo. */
    public boolean sendRequest(BaseRequest request) {
        sent.add(request);
        Intent answer = new Intent(context, context.getClass());
        answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        answer.putExtra(ERR_CODE, 0);
        answer.putExtra(TRANSACTION, request.transaction);
        context.startActivity(answer);
        return true;
    }

    /** Hands Weibo's answer in the intent, if it holds one, to the handler. */
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (!intent.hasExtra(ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(ERR_CODE, -1);
        handler.onResponse(response);
        return true;
    }
}
