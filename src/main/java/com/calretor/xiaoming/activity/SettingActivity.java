/*
 * Builds the settings screen: it binds the layout's views, fills them from shared preferences, and
 * on each resume posts a signed request to the server whose reply updates account, VIP, sharing,
 * activity and tool-list data. Clicks open child screens with startActivityForResult.
 * onActivityResult refreshes the changed row and collects flags into one result intent for the
 * screen that opened this one. WeChat login runs from the login row through a static callback in
 * WXEntryActivity into loginToServer, which stores the user id, nickname and avatar in preferences
 * and then reloads the user info. Preferences are the shared state that the refresh methods read
 * back.
 */
package com.calretor.xiaoming.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.AppListAdapter;
import com.calretor.xiaoming.application.AppConstants;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.AppListInfo;
import com.calretor.xiaoming.data.MsgInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.view.MyListView;
import com.calretor.xiaoming.view.RoundedImageView;
import com.calretor.xiaoming.view.dialog.LoginPopup;
import com.calretor.xiaoming.view.dialog.ShareDialog;
import com.calretor.xiaoming.wxapi.WXEntryActivity;
import com.githang.statusbar.StatusBarCompat;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity {
    /**
     * Rows of the settings list, each given a click listener in onClickListener. activityLayout is
     * shown or hidden by loadUserInfo depending on whether the server sent an activity title.
     */
    private RelativeLayout soundLayout, skinLayout, praiseLayout, shareLayout, decimalLayout, moreLayout;
    private RelativeLayout activityLayout, updateLayout;
    private MyListView appListView; // 应用列表
    private TextView soundText, skinColorView, decimalText;
    private TextView activityText, shareDesc1, shareDesc2, statusText, expireText, vipEndText, vipLabel;
    private TextView agreementText, privacyText; // 一些信息链接
    private TextView nicknameText; //  用户昵称
    private RoundedImageView avatarImage; // 头像
    /**
     * Each tip icon mirrors one of the sharePicTip, praisePicTip and updatePicTip values through
     * its refresh method.
     */
    private ImageView vipIcon, shareTipIcon, praiseTipIcon, updateTipIcon; // 升级和其他提示图标
    private LinearLayout promotionLayout, withdrawalsLayout, loginLayout; // 一些布局内容
    /**
     * Stays null until loadUserInfo replaces it with the server's list. The item click handler
     * indexes into this same list, so positions match the rows the adapter shows.
     */
    private List<AppListInfo> appList; // 应用列表内容
    private AppListAdapter appListAdapter;      // 应用列表适配器

    /**
     * Set from the server reply in loadUserInfo and forwarded to the sound, skin and share flows.
     * They stay null until the first reply has been applied.
     */
    private String shareUrl, shareSubject, shareTitle; // 分享内容
    /**
     * Each value is 0 or 1 and is loaded from preferences in onCreate. 0 shows the row's hint icon
     * and 1 clears it. Each click flips it with Math.abs(tip - 1).
     */
    private int sharePicTip, praisePicTip, updatePicTip; // 提示图标
    private String activityTitle, activityUrl; // 内容链接和标题
    /**
     * isVip is only ever set to true, in refreshVipState, and is never reset while this instance
     * lives. hasShared is read once, in onCreate, from is_has_share.
     */
    private boolean isVip, hasShared; // 是否为vip和是否分享过
    /**
     * Payment flag from the server reply, passed to child screens as intent_wx_pay. It stays 0
     * until loadUserInfo sets it.
     */
    private int wxPay = 0;

    /**
     * One intent shared by every onActivityResult branch. Flags from several child screens
     * accumulate in it, so the last setResult hands all of them to the caller.
     */
    private Intent resultIntent = new Intent();
    /**
     * Replaced by each server reply that parses. Until then it is an empty instance.
     */
    private MsgInfo msgInfo = new MsgInfo();

    /**
     * Request codes that onActivityResult uses to tell the child screens apart.
     */
    private final static int REQUEST_CODE_SOUND = 102;
    private final static int REQUEST_CODE_SKIN = 104;
    private final static int REQUEST_CODE_DECIMAL = 105;
    private final static int REQUEST_CODE_MORE_SETTING = 107;
    private final static int REQUEST_CODE_UPDATE = 110;

    private ShareDialog sharePopup;
    private LoginPopup loginPopup;
    /**
     * Created by loginWithWeChat once the auth request has been sent, and dismissed by either
     * branch of the WeChat callback.
     */
    private ProgressDialog progressDialog = null;
    private IWXAPI wxApi;

    /**
     * vipColor starts from key_vipcolor (default #FFFFFF) and is overwritten by each reply.
     * faceUrl and nickname come from preferences on resume or from a fresh login.
     */
    private String vipColor, faceUrl, nickname;
    //加载用户信息
    private void loadUserInfo() {
        // Posts the timestamp, user id, device id and a token signed from those three to
        // AMMGetInfo.ashx, with language and version. mUserId is 0 when nobody is logged in, and
        // the request is still sent; the callback applies the reply to preferences and views.
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        String iMei = DeviceIdProvider.getDeviceId();
        params.put("timestamp", "" + timestamp);
        params.put("userid", "" + mUserId);
        params.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, iMei));
        params.put("imei", iMei);
        params.put("lang", AppHelper.getLanguageCode(mContext));
        params.put("clientid", "2");
        params.put("versionid", "" + AppHelper.getVersionCode(mContext));

        HttpUtils.postToServer(
                "AMMGetInfo.ashx",
                params, new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Any exception thrown while the reply is applied is printed here, and the
                        // rest of the update is skipped, leaving the remaining views as they were.
                        try {
                            int code;
                            try {
                                JSONObject responseJOB = new JSONObject(response);
                                // A reply without a code field counts as 1 and is applied. A JSON
                                // parse failure becomes -999, so it takes the same early return as
                                // a server code of 0 or below; for example, {"code":0} saves and
                                // shows nothing.
                                code = responseJOB.optInt("code", 1);
                                msgInfo = JSON.parseObject(responseJOB.optString("result"), MsgInfo.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                code = -999;
                            }
                            if (code <= 0) {
                                return;
                            }
                            // 保存消息内容到sharePreferences
                            mPreferences.edit()
                                    .putString("key_plus_des", msgInfo.getPlusDes())
                                    .commit();
                            // Each value is written through its own editor and a synchronous
                            // commit. refreshVipState later reads key_vipEndDes and
                            // key_vipExpireDes back from these keys.
                            mPreferences.edit()
                                    .putString(AppConstants.BUY_KEY, msgInfo.getToken())
                                    .commit();
                            mPreferences.edit()
                                    .putString("key_vipEnd", msgInfo.getVipEnd())
                                    .commit();
                            mPreferences.edit()
                                    .putString("key_vipEndDes", msgInfo.getVipEndDes())
                                    .commit();
                            mPreferences.edit()
                                    .putInt("key_vipExpire", msgInfo.getVipExpire())
                                    .commit();
                            mPreferences.edit()
                                    .putString("key_vipExpireDes", msgInfo.getVipExpireDes())
                                    .commit();
                            mPreferences.edit()
                                    .putString("key_vipcolor", msgInfo.getVipColor())
                                    .commit();
                            // Also kept in the field, so avatar borders drawn later in this
                            // callback and on resume use the newest color.
                            vipColor = msgInfo.getVipColor();

                            //初始化参数
                            shareUrl = msgInfo.getUrl();
                            // The activity title decides below whether the activity row is shown.
                            // Its URL is read only when the row is clicked.
                            activityTitle = msgInfo.getT1();
                            activityUrl = msgInfo.getU1();
                            shareSubject = msgInfo.getSharedes();
                            shareTitle = msgInfo.getSharetitle();
                            wxPay = msgInfo.getWxpay();
                            //更新TextView控件
                            shareDesc1.setText(msgInfo.getSharedes1());
                            shareDesc2.setText(msgInfo.getSharedes2());
                            //初始化分享Dialog
                            sharePopup = new ShareDialog(mContext, shareTitle, shareSubject, shareUrl);
                            //更新活动入口
                            if (!TextUtils.isEmpty(activityTitle)) {
                                //显示活动消息
                                activityLayout.setVisibility(View.VISIBLE);
                                activityText.setText(activityTitle);
                                // The listener reads activityUrl when it is clicked, not when it
                                // is set, so it opens whatever URL the latest reply stored.
                                activityLayout.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent activityIntent = new Intent(mContext, WebViewActivity.class);
                                        activityIntent.putExtra("url", activityUrl);
                                        startActivity(activityIntent);
                                    }
                                });
                            } else {
                                //没有活动时隐藏
                                activityLayout.setVisibility(View.GONE);
                            }
                            //刷新vip状态
                            if (!isVip) {  //不是vip，就需要判断状态是否需要刷新
                                // For a non-VIP, the full refresh runs only when the status is not
                                // 0, so a plain free user keeps the state drawn in onCreate.
                                if (AppHelper.getVipStatus(mContext) != 0) {
                                    refreshVipState(); //刷新vip状态显示
                                }
                            } else {        //是Vip就将头像，和相应信息更新即可
                                // Fills the end date only while the view is still empty, so text
                                // already set by refreshVipState is kept.
                                if (TextUtils.isEmpty(vipEndText.getText())) {
                                    vipEndText.setText(msgInfo.getVipEndDes());
                                }
                                if (!TextUtils.isEmpty(faceUrl)) {
                                    // A 2 dp border in the VIP color rings the avatar of a VIP who
                                    // has an avatar URL. Without a URL, no border is set.
                                    avatarImage.setBorderThickness(AppHelper.dp2px(mContext, 2f));
                                    avatarImage.setBorderOutsideColor(AppHelper.parseColor(vipColor));
                                }
                            }
                            //更新小工具列表
                            appList = msgInfo.getApps();
                            // The list view is hidden when the server sends no tools. The adapter
                            // still receives the list, so it never holds stale rows.
                            if (appList.size() > 0) {
                                //可见，且显示
                                appListView.setVisibility(View.VISIBLE);
                            } else {    //隐藏
                                appListView.setVisibility(View.GONE);
                            }
                            appListAdapter.setData(appList);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //刷新“小数点设定”
    private void refreshDecimalPlaces() {
        // Reads decimal_places, defaulting to 11, and formats it into the set_good string; with no
        // stored value, 11 is shown.
        int decimalPlaces = mPreferences.getInt("decimal_places", 11);
        decimalText.setText(getResources().getString(R.string.set_good, decimalPlaces));
    }

    //刷新用户的状态
    private void refreshVipState() {
        //从pf文件中获取状态和期望结束的始末信息
        String vipEndDes = mPreferences.getString("key_vipEndDes", "");      //vip到期/end datetime
        // Both descriptions default to an empty string when no reply has stored them yet.
        String vipExpireDes = mPreferences.getString("key_vipExpireDes", "");
        //更新vip状态
        int vipStatus = AppHelper.getVipStatus(mContext);
        // Status 1 or 2 counts as VIP. Below, 3 is treated as an expired VIP and any other value
        // as a free user. isVip is not cleared here, so an earlier true value stays.
        if (vipStatus == 1 || vipStatus == 2) {
            isVip = true;
        }
        //更新vip状态显示
        if (AppHelper.getLanguageCode(mContext).equals("zh")) {
            // Status text changes only when the language code is zh; otherwise the layout's own
            // text stays. A free user who has not shared sees free_version_future, and everyone
            // else sees free_version.
            if (!isVip && !hasShared) {
                //非vip且未分享
                statusText.setText(R.string.free_version_future);
            } else {
                statusText.setText(R.string.free_version);
            }
        }

        // VIPs get the icon, their end date under vip_deadline and more_settings as the toolbar
        // title, and the upgrade prompt is hidden.
        if (isVip) {    //vip用户，需要多显示vip的小图标
            vipIcon.setVisibility(View.VISIBLE);
            expireText.setVisibility(View.GONE);
            vipLabel.setText(R.string.vip_deadline);
            vipEndText.setText(vipEndDes);
            toolbar_title.setText(R.string.more_settings);

            // Same border rule as in loadUserInfo: 2 dp in vipColor, only when an avatar URL is
            // known.
            if (!TextUtils.isEmpty(faceUrl)) {
                avatarImage.setBorderThickness(AppHelper.dp2px(mContext, 2f));
                avatarImage.setBorderOutsideColor(AppHelper.parseColor(vipColor));
            }
        } else {    //非vip
            // Free users keep the upgrade prompt visible, and the toolbar title shows the app
            // name.
            vipIcon.setVisibility(View.GONE);
            toolbar_title.setText(R.string.app_name);
            expireText.setVisibility(View.VISIBLE);
            expireText.setText(R.string.upgrade_vip);
            // An expired VIP (status 3) still sees the old end date, and the server's expiry text
            // replaces the upgrade prompt when it is present. Other free users get
            // free_valid_until with an empty date.
            if (vipStatus == 3) {
                vipLabel.setText(R.string.vip_deadline);
                vipEndText.setText(vipEndDes);
                if (!TextUtils.isEmpty(vipExpireDes)) {     //过期说明
                    expireText.setText(vipExpireDes);
                }
            } else {
                vipLabel.setText(R.string.free_valid_until);
                vipEndText.setText("");
            }
        }
    }

    //刷新右边“赞”的小图标
    private void refreshPraiseTip() {
        // 0 shows the bonus dot; any other value clears the icon.
        if (praisePicTip == 0) {
            praiseTipIcon.setImageResource(R.drawable.bonus_point);
        } else {
            praiseTipIcon.setImageDrawable(null);
        }
    }

    /**
     * 初始化控件
     */
    private void findById() {
        // Must run before onClickListener and every refresh method, all of which use these fields.
        soundLayout = findViewById(R.id.sound_layout);
        skinLayout = findViewById(R.id.skin_layout);
        praiseLayout = findViewById(R.id.praise_layout);
        shareLayout = findViewById(R.id.share_layout);
        decimalLayout = findViewById(R.id.decimal_layout);
        activityLayout = findViewById(R.id.activity_layout);
        moreLayout = findViewById(R.id.more_layout);
        updateLayout = findViewById(R.id.update_layout);

        appListView = findViewById(R.id.listview_show); //小工具列表

        soundText = findViewById(R.id.sound_text);          //音效名称显示
        skinColorView = findViewById(R.id.skin_color_view);  //皮肤颜色改变
        decimalText = findViewById(R.id.decimal_text);      //小数点进度
        activityText = findViewById(R.id.activity_text);    //活动文字
        shareDesc1 = findViewById(R.id.share_desc);        //分享描述1
        shareDesc2 = findViewById(R.id.share_desc2);        //分享描述2
        statusText = findViewById(R.id.status_text);        //状态显示
        expireText = findViewById(R.id.expire_text);      //升级提示文字
        vipEndText = findViewById(R.id.vip_end);
        vipLabel = findViewById(R.id.vip_label);
        agreementText = findViewById(R.id.agreement_text);  //用户协议
        privacyText = findViewById(R.id.privacy_text);      //隐私协议
        nicknameText = findViewById(R.id.nickname_text);    //昵称
        avatarImage = findViewById(R.id.avatar_image);   //头像
        vipIcon = findViewById(R.id.vip_icon);          //vip图标
        promotionLayout = findViewById(R.id.my_promotion_layout); //收入中心
        withdrawalsLayout = findViewById(R.id.my_withdrawals_layout); //提现方式中心
        loginLayout = findViewById(R.id.login_layout);       //登陆的布局
        shareTipIcon = findViewById(R.id.share_tip_icon);  //分享右边小图标
        praiseTipIcon = findViewById(R.id.praise_tip_icon); //好评右边小图标
        updateTipIcon = findViewById(R.id.update_tip_icon); //升级右边小图标

        // appList is still null here. loadUserInfo passes the server's list in later through
        // setData.
        appListAdapter = new AppListAdapter(mContext, appList);
        appListView.setAdapter(appListAdapter);
    }

    //刷新右边分享的小图标
    private void refreshShareTip() {
        // 0 shows the share dot; any other value clears the icon.
        if (sharePicTip == 0) {
            shareTipIcon.setImageResource(R.drawable.share_point);
        } else {
            shareTipIcon.setImageDrawable(null);
        }
    }

    private void refreshSkinColor() {
        // Read as a packed color int under skinSelectColor. The skin_red resource color is used
        // until a skin has been stored.
        skinColorView.setBackgroundColor(mPreferences.getInt(
                "skinSelectColor", getResources().getColor(R.color.skin_red)));
    }

    private void refreshSoundType() {
        // The default 6 shows the no_sound label. Values 0 to 7 each map to one label, written as
        // " (label)". Any other value leaves the previous text unchanged.
        int soundType = mPreferences.getInt("soundType", 6);
        if (soundType == 0) {
            soundText.setText(" " + "(" + getResources().getString(R.string.television_sound) + ")");
        } else if (soundType == 1) {
            soundText.setText(" " + "(" + getResources().getString(R.string.bee_sound) + ")");
        } else if (soundType == 2) {
            soundText.setText(" " + "(" + getResources().getString(R.string.keyboard_sound) + ")");
        } else if (soundType == 3) {
            soundText.setText(" " + "(" + getResources().getString(R.string.laser_sound) + ")");
        } else if (soundType == 4) {
            soundText.setText(" " + "(" + getResources().getString(R.string.phono_sound) + ")");
        } else if (soundType == 5) {
            soundText.setText(" " + "(" + getResources().getString(R.string.silent) + ")");
        } else if (soundType == 6) {
            soundText.setText(" " + "(" + getResources().getString(R.string.no_sound) + ")");
        } else if (soundType == 7) {
            soundText.setText(" " + "(" + getResources().getString(R.string.bomb_sound) + ")");
        }
    }

    /**
     * 刷新更新提示图标
     */
    private void refreshUpdateTip() {
        // 0 shows the hint icon; any other value clears it.
        if (updatePicTip == 0) {
            updateTipIcon.setImageResource(R.drawable.hint);
        } else {
            updateTipIcon.setImageDrawable(null);
        }
    }

    /**
     * 通过微信登录
     */
    private void loginWithWeChat() {
        // Returns with a toast when WeChat is not installed, before any callback is registered or
        // dialog shown.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.show(R.string.uninstall_wechat);
            return;
        }

        // WXEntryActivity holds this callback statically. onSuccess hands the authorised user's
        // fields straight to loginToServer, and both outcomes dismiss the progress dialog first.
        WXEntryActivity.setAuthCallback(new WXEntryActivity.AuthCallback() {

            @Override
            public void onSuccess(String... args) {
                AppHelper.dismissDialog(progressDialog);
                // 取得微信授权登录获得的信息
                loginToServer(args);
            }

            @Override
            public void onFail() {
                AppHelper.dismissDialog(progressDialog);
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
        // Marks the next WeChat response as belonging to a login, so WXEntryActivity routes it to
        // the callback above.
        WXEntryActivity.currentMode = WXEntryActivity.loginMode;
        wxApi.registerApp("YOUR_WX_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile fields as well as the openid. The state string is
        // returned by WeChat with the response.
        req.scope = "snsapi_userinfo";
        req.state = "xmcalc";
        // The dialog is created once sendReq has sent the request, and the callbacks above
        // dismiss it through the progressDialog field.
        if (wxApi.sendReq(req)) {
            progressDialog = AppHelper.showProgressDialog(mContext,
                    mContext.getResources().getString(R.string.logining), false);
        }
    }

    /**
     * args must hold at least six values in this order: openid, nickname, avatar URL, sex,
     * province and city. With fewer, indexing throws before the request is sent.
     */
    private void loginToServer(final String... args) {
        long timestamp = new Date().getTime();
        Map<String, String> params = new HashMap<>();
        String iMei = DeviceIdProvider.getDeviceId();
        params.put("timestamp", "" + timestamp);
        params.put("openid", args[0]);
        params.put("imei", iMei);
        // No user id exists before login, so the token is signed with id 0 plus the timestamp and
        // device id.
        params.put("token", SignUtils.signWithIdAndTime(0, timestamp, iMei));
        params.put("nickname", args[1]);
        params.put("headimgurl", args[2]);
        params.put("sex", args[3]);
        params.put("province", args[4]);
        params.put("city", args[5]);
        params.put("client", "2");
        // Device manufacturer, model and OS release are sent along with the profile fields.
        params.put("clientbrand", Build.MANUFACTURER);
        params.put("clientmodel", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("versionid", "" + AppHelper.getVersionCode(mContext));
        params.put("lang", AppHelper.getLanguageCode(mContext));

        HttpUtils.postToServer(
                "AMMLogin.ashx",
                params, new HttpCallback() {

                    @Override
                    public void onResponse(String response) {

                        // code starts at -999 and des at "", so a response that cannot be parsed,
                        // or has no result, counts as a failure and shows a toast, no dialog.
                        int code = -999;
                        String des = "";
                        try {
                            JSONObject jobj = new JSONObject(response);

                            // A reply without a code field counts as 1, meaning success. optInt
                            // gives 0 when UserID is absent. mUserId is overwritten as soon as the
                            // result parses, before the code is checked.
                            code = jobj.optInt("code", 1);
                            des = jobj.optString("des");
                            JSONObject jsonResult = jobj.optJSONObject("result");
                            mUserId = jsonResult.optInt("UserID");

                        } catch (Exception e) {
                            e.printStackTrace();
                            code = -999;
                        }
                        // On success, the id, nickname and avatar URL are committed so onResume
                        // restores them later. A non-positive code other than -999 shows no toast,
                        // only the server's des text, if any.
                        if (code > 0) {
                            nickname = args[1];
                            faceUrl = args[2];

                            SharedPreferences.Editor editor = mPreferences
                                    .edit();
                            editor.putInt("key_userid", mUserId);
                            editor.putString("key_nickname", args[1]);
                            editor.putString("key_face", args[2]);
                            editor.commit();

                            // 取得用户信息
                            loadUserInfo();

                            // Loads the avatar as a center-cropped bitmap with no animation,
                            // showing header_default as the placeholder.
                            BitmapTypeRequest<String> request = Glide.with(mContext).load(faceUrl).asBitmap();
                            request.centerCrop();
                            request.dontAnimate();
                            request.placeholder(R.drawable.header_default);
                            request.into(avatarImage);


                            // The border is white for a non-VIP and vipColor for a VIP, using
                            // isVip as it stands before the reloaded user info arrives.
                            if (!TextUtils.isEmpty(faceUrl)) {
                                avatarImage.setBorderThickness(AppHelper.dp2px(mContext, 2f));
                                if (isVip) {
                                    avatarImage.setBorderOutsideColor(AppHelper.parseColor(vipColor));
                                } else {
                                    avatarImage.setBorderOutsideColor(AppHelper.parseColor("#FFFFFF"));
                                }
                            }
                            if (!TextUtils.isEmpty(nickname)) {
                                nicknameText.setText(nickname);
                            }

                            // Disabling the row keeps the login popup from opening again. onResume
                            // sets the same state from mUserId.
                            loginLayout.setEnabled(false);
                        } else if (code == -999) {
                            ToastUtils.show(R.string.toast_tip_7);
                        }
                        // The server's des message is shown whether or not the login succeeded.
                        if (!TextUtils.isEmpty(des)) {
                            showMessageDialog(des);
                        }
                    }

                });

    }

    /**
     * 显示返回的结果信息
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        // The single button only dismisses the dialog; nothing else happens when it closes.
        builder.setMessage(message).setPositiveButton(R.string.i_know, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 监听器
     */
    private void onClickListener() {
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the toolbar arrow through onKeyDown as a back-key press, so it takes the
                // same path as the device back key.
                KeyEvent kv = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, kv);
            }
        });

        promotionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PromotionActivity.class);
                startActivity(intent);
            }
        });

        withdrawalsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WithdrawalsActivity.class);
                startActivity(intent);
            }
        });

        loginLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // A new popup is built on each click. Its listener dismisses it first and acts
                // only on the wechat_txt button, ignoring other ids.
                loginPopup = new LoginPopup(mContext, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (loginPopup != null) {
                            loginPopup.dismiss();
                        }
                        switch (v.getId()) {
                            case R.id.wechat_txt:
                                loginWithWeChat();
                                break;
                            default:
                                break;
                        }
                    }
                });
                loginPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        praiseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the tip and stores it before leaving the app: 0 becomes 1 (dot hidden),
                // and 1 becomes 0 (dot shown again).
                praisePicTip = Math.abs(praisePicTip - 1);
                mPreferences.edit().putInt("praise_pic_tip", praisePicTip).commit();
                refreshPraiseTip();
                try {
                    // Opens this package's store page through a market URI. If no app can handle
                    // it, the exception is printed and the click does nothing more.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(goToMarket);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        soundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SoundSelectActivity.class);
                // Share data and the payment flag go to the child screen, and its answer returns
                // under REQUEST_CODE_SOUND.
                intent.putExtra("ShareTitle", shareTitle);
                intent.putExtra("ShareSubject", shareSubject);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("intent_wx_pay", wxPay);
                startActivityForResult(intent, REQUEST_CODE_SOUND);
            }
        });

        skinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SkinSelectActivity.class);
                // Same extras as the sound screen, answered under REQUEST_CODE_SKIN.
                intent.putExtra("ShareTitle", shareTitle);
                intent.putExtra("ShareSubject", shareSubject);
                intent.putExtra("ShareUrl", shareUrl);
                intent.putExtra("intent_wx_pay", wxPay);
                startActivityForResult(intent, REQUEST_CODE_SKIN);
            }
        });

        decimalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, DecimalPlacesActivity.class);
                // No extras are sent. The result branch re-reads decimal_places from preferences.
                startActivityForResult(intent, REQUEST_CODE_DECIMAL);
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MoreSettingActivity.class);
                intent.putExtra("intent_wx_pay", wxPay);
                // Only the payment flag is passed. The result may carry VIP, full-screen and
                // keyboard flags.
                startActivityForResult(intent, REQUEST_CODE_MORE_SETTING);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Flips the share tip like the praise row: 0 becomes 1, and 1 becomes 0.
                sharePicTip = Math.abs(sharePicTip - 1);
                mPreferences.edit().putInt("share_pic_tip", sharePicTip).commit();
                refreshShareTip();

                // Chinese users get the in-app share dialog, but only once a server reply has
                // created it. Others get the system share chooser, which also stores is_has_share.
                // hasShared is read only in onCreate, so the status text reflects this the next
                // time the screen is created.
                if (AppHelper.getLanguageCode(mContext).equals("zh")) {
                    if (sharePopup != null) {
                        sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    intent.putExtra(Intent.EXTRA_TEXT, shareSubject);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent,
                            getResources().getString(R.string.share_to)));
                    mPreferences.edit()
                            .putBoolean("is_has_share", true).commit();
                }
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the update tip, then opens the upgrade screen, whose OK result refreshes
                // the VIP display.
                updatePicTip = Math.abs(updatePicTip - 1);
                mPreferences.edit().putInt("update_pic_tip", updatePicTip).commit();
                refreshUpdateTip();

                Intent intent = new Intent(mContext, UpdateEnhanceActivity.class);
                intent.putExtra("intent_wx_pay", wxPay);
                startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }
        });

        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any URL containing "help" opens the help screen, checked before "msgboard", so a
                // URL containing both opens help.
                AppListInfo appListInfo = appList.get(position);
                Intent intent = new Intent();
                // Any URL containing "help" opens the help screen, one containing "msgboard" the
                // message board, and all others open in the web view.
                if (appListInfo.getUrl().contains("help")) {
                    intent.setClass(mContext, HelpAndFeedbackActivity.class);
                } else if (appListInfo.getUrl().contains("msgboard")) {
                    intent.setClass(mContext, MsgBoardActivity.class);
                } else {
                    intent.setClass(mContext, WebViewActivity.class);
                }
                intent.putExtra("url", appListInfo.getUrl());
                startActivity(intent);
            }
        });

        agreementText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The user agreement page opens in the in-app web view at a fixed address.
                intent.putExtra("url", "http://sale1.calc.example/rule_yh.html");
                startActivity(intent);
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The privacy policy page opens in the in-app web view at a fixed address.
                intent.putExtra("url", "http://sale1.calc.example/rule_ys.html");
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch refreshes what the child changed, records a flag in resultIntent and calls
        // setResult, so the screen that opened settings learns of every change made during this
        // visit.
        switch (requestCode) {
            case REQUEST_CODE_SOUND:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The sound label is refreshed only when the child reports a change. A
                        // result without that flag sets no result here.
                        boolean updateResult = data.getBooleanExtra("intent_result_sound", false);
                        if (updateResult) {
                            refreshSoundType();
                            resultIntent.putExtra("intent_result_sound", true);
                            setResult(RESULT_OK, resultIntent);

                        }
                        // intent_result_nuy from any child makes the VIP display reload from
                        // stored values.
                        if (data.getBooleanExtra("intent_result_nuy", false)) {
                            refreshVipState();
                        }
                    }
                }
                break;

            case REQUEST_CODE_SKIN:
                if (resultCode == RESULT_OK && data != null) {
                    boolean isSkin = data.getBooleanExtra("intent_result_skin", false);

                    if (isSkin) {
                        refreshSkinColor();
                        resultIntent.putExtra("intent_result_skin", true);
                        setResult(RESULT_OK, resultIntent);
                        // When the child reports a picked color, this screen finishes right after
                        // setResult, so the skin flag is delivered at once.
                        boolean isColor = data.getBooleanExtra("intent_result_skin_pickcolor", false);
                        if (data != null && isColor) {
                            finish();
                        }
                    }

                    if (data.getBooleanExtra("intent_result_nuy", false)) {
                        refreshVipState();
                    }
                }
                break;

            case REQUEST_CODE_DECIMAL:
                if (resultCode == RESULT_OK) {
                    // The decimal screen needs no extras: an OK result alone triggers the re-read
                    // from preferences.
                    refreshDecimalPlaces();
                    resultIntent.putExtra("intent_result_decimal_places", true);
                    setResult(RESULT_OK, resultIntent);
                }
                break;

            case REQUEST_CODE_MORE_SETTING:
                if (resultCode == RESULT_OK) {
                    // Recorded even when data is null, so the caller learns that more settings
                    // returned OK in either case.
                    resultIntent.putExtra("intent_result_more_setting", true);
                    if (data != null) {
                        boolean isVipStatus = data.getBooleanExtra("intent_result_nuy", false);
                        if (isVipStatus) {
                            refreshVipState();
                        }
                        boolean isRecoverFullScreen = data.getBooleanExtra("intent_result_recover", false);
                        if (isRecoverFullScreen) {
                            resultIntent.putExtra("intent_result_recover", true);
                        }
                        boolean isRecoverKeyboard = data.getBooleanExtra("intent_result_keyboard", false);
                        if (isRecoverKeyboard) {
                            resultIntent.putExtra("intent_result_keyboard", true);
                        }
                        setResult(RESULT_OK, resultIntent);
                        // finish comes after setResult, so the recover and keyboard flags reach
                        // the caller.
                        if (isRecoverFullScreen) {
                            finish();
                        }
                    } else {
                        setResult(RESULT_OK, resultIntent);
                    }
                }
                break;

            case REQUEST_CODE_UPDATE:
                if (resultCode == RESULT_OK) {
                    // An OK result from the upgrade screen re-reads the VIP state from
                    // preferences.
                    refreshVipState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The status bar takes the blue1 color for this screen.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.blue1));

        if (wxApi == null) {
            // Created only once per instance; loginWithWeChat relies on this field being set.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        }

        //右边的小提示图标
        sharePicTip = mPreferences.getInt("share_pic_tip", 0);
        // Tip values default to 0, so every hint icon shows until its row is first clicked.
        praisePicTip = mPreferences.getInt("praise_pic_tip", 0);
        updatePicTip = mPreferences.getInt("update_pic_tip", 0);
        hasShared = mPreferences.getBoolean("is_has_share", false);
        // The last stored VIP color is used for borders until a fresh reply arrives.
        vipColor = mPreferences.getString("key_vipcolor", "#FFFFFF");

        // Views must be bound before listeners are attached and before the refresh methods draw
        // from preferences.
        findById();
        onClickListener();

        // Draws everything from stored values first. Server data arrives later through onResume
        // and loadUserInfo.
        refreshVipState();
        refreshSoundType();
        refreshSkinColor();
        refreshDecimalPlaces();
        refreshShareTip();
        refreshPraiseTip();
        refreshUpdateTip();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Login state is read from preferences on every resume, so a login stored elsewhere shows
        // up here, in the server information too.
        mUserId = mPreferences.getInt("key_userid", 0);
        // An empty faceUrl or nickname means no stored login profile.
        faceUrl = mPreferences.getString("key_face", "");
        nickname = mPreferences.getString("key_nickname", "");

        // 取得服务器信息
        loadUserInfo();

        // Same avatar load as after login, repeated on every resume so the image follows the
        // stored URL.
        BitmapTypeRequest<String> request = Glide.with(mContext).load(faceUrl).asBitmap();
        request.centerCrop();
        request.dontAnimate();
        request.placeholder(R.drawable.header_default);
        request.into(avatarImage);

        // The border depends on isVip as already set, since the reply from loadUserInfo has not
        // arrived yet.
        if (!TextUtils.isEmpty(faceUrl)) {
            avatarImage.setBorderThickness(AppHelper.dp2px(mContext, 2f));
            if (isVip) {
                avatarImage.setBorderOutsideColor(AppHelper.parseColor(vipColor));
            } else {
                avatarImage.setBorderOutsideColor(AppHelper.parseColor("#FFFFFF"));
            }
        }
        if (!TextUtils.isEmpty(nickname)) {
            nicknameText.setText(nickname);
        }

        // A positive stored user id counts as logged in and disables the login row; id 0 enables
        // it again.
        if (mUserId > 0) {
            loginLayout.setEnabled(false);
        } else {
            loginLayout.setEnabled(true);
        }
    }

}
