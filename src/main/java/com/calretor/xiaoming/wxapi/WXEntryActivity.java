/*
 * Receives WeChat SDK callbacks and either hands them to a share listener or completes a WeChat
 * login. A caller sets the static currentMode and callbacks before starting the SDK request. When
 * the activity starts or gets a new intent, the SDK routes the result to onResp. In login mode, a
 * successful auth response carries a code that is exchanged over HTTP for an access token and
 * openid. These are used to fetch the user profile, and six fields go to AuthCallback.onSuccess.
 * Denied, cancelled or unknown results, and replies missing the expected field, show a toast and
 * call onFail.
 */
package com.calretor.xiaoming.wxapi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调页
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    /**
     * Static so it can be set before WeChat launches this activity; it receives the raw response
     * whenever currentMode equals shareMode.
     */
    private static RespCallback respCallback;

    /**
     * Static for the same reason; used in login mode, and its getContext result decides whether a
     * successful auth response starts the token exchange.
     */
    private static AuthCallback authCallback;

    public static int loginMode = 1;

    public static int shareMode = 0;

    /**
     * Starts at 0, which equals shareMode, so responses go to respCallback until a caller sets
     * this to loginMode.
     */
    public static int currentMode = 0;

    /**
     * Filled in onCreate from authCallback; if it stays null, an ERR_OK response in login mode
     * fetches no token.
     */
    private Context context;

    /**
     * The uppercase APPID, SECRET and CODE markers are swapped by plain text replacement in
     * buildAccessTokenUrl.
     */
    private static String accessTokenUrl =
            "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";

    private static String userInfoUrl =
            "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID";

    private ProgressDialog progressDialog;

    /**
     * Used only in share mode, with the SDK response passed through unchanged.
     */
    public interface RespCallback {
        void onResponse(BaseResp resp);
    }

    public static void setRespCallback(RespCallback respCallback) {
        WXEntryActivity.respCallback = respCallback;
    }

    /**
     * onSuccess receives openid, nickname, headimgurl, sex, province and city, in that order.
     */
    public interface AuthCallback {
        void onSuccess(String... userInfo);

        void onFail();

        Context getContext();
    }

    public static void setAuthCallback(AuthCallback authCallback) {
        WXEntryActivity.authCallback = authCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onResp later checks context before exchanging the auth code.
        if (authCallback != null) {
            context = authCallback.getContext();
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // handleIntent parses the launching intent and calls back onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent for a reused instance, then lets the SDK parse the new intent the same
        // way onCreate does.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        // Only types 3 and 4 are dispatched; any other request type is ignored.
        switch (type){
            case 3://第三方向微信终端发送一个消息，微信处理完后返回给第三方
                onGetMessageFromWx();
                break;
            case 4://微信向第三方发送一个消息，第三方处理后返回给微信
                onShowMessageFromWx((ShowMessageFromWX.Req) baseReq);
                break;
        }
    }

    /**
     * 微信第三方向微信终端发送一个程序启动消息
     * 微信处理完后返回
     */
    private void onGetMessageFromWx(){

    }

    /**
     * 微信向第三方发送一个程序启动消息
     * 第三方处理后返回给微信
     */
    private void onShowMessageFromWx(ShowMessageFromWX.Req req){

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Share mode forwards the response as is, with no toast.
        if(currentMode == shareMode){
            if (respCallback != null){
                respCallback.onResponse(baseResp);
            }
        }else{
            // Stays empty on ERR_OK, so a successful login shows no toast.
            String toastText = "";
            switch (baseResp.errCode) {
                //成功
                case BaseResp.ErrCode.ERR_OK:
                    if (currentMode == loginMode && context != null) {
                        // The cast assumes a login response, which holds because this branch runs
                        // only when currentMode is loginMode.
                        String code = ((SendAuth.Resp) baseResp).code;
                        fetchAccessToken(code);
                    }
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    //拒绝
                    if (currentMode == loginMode) {
                        toastText = getResources().getString(R.string.wx_authorized_failed);
                        if (authCallback != null) {
                            authCallback.onFail();
                        }
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    //取消
                    if (currentMode == loginMode) {
                        toastText = getResources().getString(R.string.wx_login_cancel);
                        if (authCallback != null) {
                            authCallback.onFail();
                        }
                    }
                    break;
                default:
                    //未知错误
                    if (currentMode == loginMode) {
                        toastText = getResources().getString(R.string.wx_authorized_failed);
                        if (authCallback != null) {
                            authCallback.onFail();
                        }
                    }
                    break;
            }

            if (!TextUtils.isEmpty(toastText)) {
                ToastUtils.show(toastText);
            }
        }
        // Runs for every response, including ERR_OK right after fetchAccessToken only queues its
        // asynchronous request.
        finish();
    }

    /**
     * 获取openid accessToken值用于后期操作
     * @param code 请求码
     */
    private void fetchAccessToken(String code) {
        //获取open_id
        OkGo.get(buildAccessTokenUrl(code))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        AppHelper.dismissDialog(progressDialog);
                        JSONObject jsonObject = null;
                        try {
                            // A body that is not JSON leaves jsonObject null, which falls into the
                            // failure branch below.
                            jsonObject = new JSONObject(result.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A reply without access_token, such as an error object, counts as a
                        // failed login.
                        if (jsonObject != null && jsonObject.has("access_token")) {
                            //返回包含accessToken值
                            String openId = jsonObject.optString("openid");
                            String accessToken = jsonObject.optString("access_token");
                            // 获取用户信息
                            fetchUserInfo(accessToken,openId);
                        } else {
                            if (currentMode == loginMode) {
                                ToastUtils.show(R.string.wx_authorized_failed);
                                if (authCallback != null) {
                                    authCallback.onFail();
                                }
                            }
                            AppHelper.dismissDialog(progressDialog);
                        }
                    }
                });
    }

    /**
     * 获取获取openid accessToken值用于后期操作
     * @return 链接
     */
    private static String buildAccessTokenUrl(String code) {
        // String.replace swaps every exact, case-sensitive match. For code "abc" the URL ends
        // "&code=abc&grant_type=authorization_code", and the lowercase "code" in the grant type is
        // left alone.
        return accessTokenUrl.replace("APPID", "YOUR_WX_APP_ID")
                .replace("SECRET", "YOUR_WX_APP_SECRET")
                .replace("CODE", code);
    }

    private static String buildUserInfoUrl(String accessToken, String openId) {
        // For accessToken "t1" and openId "o1" this yields
        // "...userinfo?access_token=t1&openid=o1".
        return userInfoUrl.replace("ACCESS_TOKEN", accessToken)
                .replace("OPENID", openId);
    }

    /**
     * 获取用户信息
     * @param accessToken  accessToken
     * @param openId openId
     */
    private void fetchUserInfo(String accessToken, String openId) {
        OkGo.get(buildUserInfoUrl(accessToken,openId))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> result) {
                        AppHelper.dismissDialog(progressDialog);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.body());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The presence of openid marks a valid profile reply; otherwise login mode
                        // reports failure.
                        if (jsonObject != null && jsonObject.has("openid")) {
                            String openId = jsonObject.optString("openid");
                            String nickName = jsonObject.optString("nickname");
                            String headImgUrl = jsonObject.optString("headimgurl");
                            String sex = jsonObject.optString("sex");
                            String province = jsonObject.optString("province");
                            String city = jsonObject.optString("city");
                            if (authCallback != null) {
                                // Argument order must match what AuthCallback implementations
                                // expect.
                                authCallback.onSuccess(openId, nickName, headImgUrl, sex,
                                        province, city);
                            }
                        } else {
                            if (currentMode == loginMode) {
                                ToastUtils.show(R.string.wx_authorized_failed);
                                if (authCallback != null) {
                                    authCallback.onFail();
                                }
                            }
                        }
                    }
                });
    }
}
