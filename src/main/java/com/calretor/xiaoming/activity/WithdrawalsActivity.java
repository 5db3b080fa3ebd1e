/*
 * Withdrawal screen. onCreate creates the WeChat API, binds views and loads withdrawal info from
 * MMCash.ashx into promotionInfo, which fills in the amount and the optional descriptions.
 * Withdrawing needs a login: checkLogin opens LoginPopup, and picking WeChat runs loginWechat,
 * which registers a static auth callback on WXEntryActivity and sends an auth request. On auth
 * success, submitLogin posts the profile to AMMLogin.ashx, stores the user in preferences and
 * reloads the info. With promotionInfo mid 1, requestWithdraw posts to MMCashPay.ashx and shows
 * the returned amount; otherwise the info's title is shown in a dialog.
 */
package com.calretor.xiaoming.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.data.PromotionInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.view.dialog.LoginPopup;
import com.calretor.xiaoming.wxapi.WXEntryActivity;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 提现界面
 */
public class WithdrawalsActivity extends BaseActivity {
	
	/**
	 * Null until an MMCash.ashx reply parses, and the withdraw button does nothing while it is
	 * null.
	 */
	private PromotionInfo promotionInfo;
	private TextView amountText;
	private TextView des1Text;
	private TextView des2Text;
	private TextView withdrawButton;
	private TextView submitButton;
	
	private IWXAPI wxApi;
	/**
	 * Shown while WeChat auth is pending and dismissed by either auth callback.
	 */
	private ProgressDialog progressDialog = null;
	private LoginPopup loginPopup;
	
	private void findById(){
		toolbar_title.setText(R.string.withdraw_fund);
		toolbar_tv_right.setText(R.string.withdrawal_record);
		toolbar_tv_right.setTextColor(getResources().getColor(R.color.blue_text));
		toolbar_tv_right.setVisibility(View.VISIBLE);
		
		amountText = findViewById(R.id.tv_withdraw_amount);
		submitButton = findViewById(R.id.btn_submit);
		des1Text = findViewById(R.id.tv_promotion_des1);
		des2Text = findViewById(R.id.tv_promotion_des2);
		withdrawButton = findViewById(R.id.btn_withdraw);
	}
	
	private void onClickListener(){
		toolbar_iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, evt);
			}
		});
		
		toolbar_tv_right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WithdrawalRecordActivity.class);
				startActivity(intent);
			}
		});
		
		amountText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only brings up the login popup when logged out; the result is ignored.
				checkLogin(v);
			}
		});
		
		withdrawButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkLogin(v)) {
					return;
				}
				
				// Nothing to act on until the withdrawal info has come
				if (promotionInfo == null) {
					return;
				}
				
				// Only mid 1 sends a withdrawal. Any other value shows the title, or nothing when
				// the title is empty.
				if (promotionInfo.getMid() == 1) {
					requestWithdraw();
				}else {
					if (!TextUtils.isEmpty(promotionInfo.getTitle())) {
						showErrorDialog(promotionInfo.getTitle());
					}
				}
			}
		});
	}
	
	/**
	 * 获取提现信息
	 */
	private void loadWithdrawInfo(){
		long now = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		
		params.put("timestamp", now+"");
		params.put("userid", mUserId+"");
		params.put("token", SignUtils.signWithIdAndTime(mUserId, now, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		
		HttpUtils.postToServer("MMCash.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					int code = -999;
					try {
						JSONObject jsonObject = new JSONObject(response);
						code = jsonObject.optInt("code", 1);
						String result = jsonObject.optString("result");
						promotionInfo = JSON.parseObject(result, PromotionInfo.class);
					} catch (Exception e) {
						e.printStackTrace();
						// Any parse failure, not just bad JSON, forces the failure path.
						code = -999;
					}
					
					// Turns a positive code with no parsed info into a failure. For example, code
					// 1 with no result shows the toast instead of reaching amountText.
					if (code > 0 && promotionInfo == null) {
						code = -999;
					}
					if (code == -999) {
						ToastUtils.show(R.string.data_load_fail);
					}
					
					if (code > 0) {
						amountText.setText(promotionInfo.getAmount());
						
						if (!TextUtils.isEmpty(promotionInfo.getDes1())) {
							des1Text.setText(promotionInfo.getDes1());
							des1Text.setVisibility(View.VISIBLE);
						}else {
							des1Text.setVisibility(View.GONE);
						}
						
						if (!TextUtils.isEmpty(promotionInfo.getDes2())) {
							des2Text.setText(promotionInfo.getDes2());
							des2Text.setVisibility(View.VISIBLE);
						}else {
							des2Text.setVisibility(View.GONE);
						}
						
						// The submit button appears only for a logged-in user, so the reload after
						// login reveals it.
						if (mUserId > 0) {
							submitButton.setVisibility(View.VISIBLE);
						}else {
							submitButton.setVisibility(View.GONE);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 请求提现
	 */
	private void requestWithdraw(){
		long now = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		
		params.put("timestamp", now+"");
		params.put("userid", mUserId+"");
		params.put("token", SignUtils.signWithIdAndTime(mUserId, now, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		
		HttpUtils.postToServer("MMCashPay.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					int code = -999;
					String des = "";
					String amount = "";
					try {
						JSONObject jsonObject = new JSONObject(response);
						code = jsonObject.optInt("code", 1);
						des = jsonObject.optString("des", "");
						JSONObject result = jsonObject.optJSONObject("result");
						// When result is absent, the exception comes after code and des were read,
						// so a positive code still writes the empty amount below.
						amount = result.optString("Amount");
					} catch (Exception  e) {
						e.printStackTrace();
					}
					
					// The server's des message is shown whatever the code, before the amount
					// updates.
					if (!TextUtils.isEmpty(des)) {
						showErrorDialog(des);
					}
					
					if (code > 0) {
						amountText.setText(amount);
					}else if (code ==  -999) {
						ToastUtils.show(R.string.data_load_fail);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 判断是否登录
	 * @param v
	 * @return true:已登录
	 */
	private boolean checkLogin(View v) {
		// A user id of zero or less means logged out; the popup is shown and the caller must stop.
		if (mUserId <= 0) {
			loginPopup = new LoginPopup(mContext, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (loginPopup != null) loginPopup.dismiss();
					
					// Only the WeChat item acts; any other item just closes the popup.
					switch (v.getId()) {
					case R.id.wechat_txt:
						loginWechat();
						break;
					}
				}
			});
			loginPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return false;
		}else {
			return true;
		}
	}
	
	/**
	 * 微信登录
	 */
	private void loginWechat(){
		if(!wxApi.isWXAppInstalled()){
			ToastUtils.show(R.string.not_install_wechat);
	        return;
	    }
		
		// The callback is static on WXEntryActivity and is set before the request, so the auth
		// result reaches this screen.
		WXEntryActivity.setAuthCallback(new WXEntryActivity.AuthCallback() {
			
			@Override
			public void onSuccess(String... params) {
				AppHelper.dismissDialog(progressDialog);
				submitLogin(params);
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
		WXEntryActivity.currentMode = WXEntryActivity.loginMode;
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "xmcalc";
        // The progress dialog exists only if sendReq returned true.
        if (wxApi.sendReq(req))
            progressDialog = AppHelper.showProgressDialog(mContext, mContext.getResources().getString(R.string.logining), false);
	}
	
	/**
	 * 提交登录
	 */
	private void submitLogin(final String...info){
		
		long now = new Date().getTime();
        Map<String, String> params = new HashMap<String, String>();
        String imei = DeviceIdProvider.getDeviceId();
        
        params.put("timestamp", now+"");
        // info is positional: openid, nickname, head image URL, sex, province, city. At least six
        // elements are required, or indexing throws here.
        params.put("openid", info[0]);
        params.put("imei", imei);
        // Signed with user id 0 because no id exists before login.
        params.put("token", SignUtils.signWithIdAndTime(0, now, imei));
        params.put("nickname", info[1]);
        params.put("headimgurl", info[2]);
        params.put("sex", info[3]);
        params.put("province", info[4]);
        params.put("city", info[5]);
        params.put("client", "2");
        params.put("clientbrand", Build.MANUFACTURER);
        params.put("clientmodel", Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        params.put("versionid", AppHelper.getVersionCode(mContext)+"");
        params.put("lang", AppHelper.getLanguageCode(mContext));
        
        HttpUtils.postToServer("AMMLogin.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				int code = -999;
				String des = "";
				try {
					JSONObject jsonObject = new JSONObject(response);
					code = jsonObject.optInt("code", 1);
					des = jsonObject.optString("des");
					
					JSONObject result = jsonObject.optJSONObject("result");
					// mUserId is overwritten before code is checked. If result is absent, the
					// exception forces -999 and leaves mUserId unchanged.
					mUserId = result.optInt("UserID");
				} catch (Exception e) {
					e.printStackTrace();
					code = -999;
				}
				
				if (code > 0) {
					String nickname = info[1];
					String facePath = info[2];
					SharedPreferences.Editor edit = mPreferences.edit();
					edit.putInt("key_userid", mUserId);
					edit.putString("key_nickname", nickname);
					edit.putString("key_face", facePath);
					// commit writes synchronously on the callback's thread.
					edit.commit();
					
					// Reloads so the amount and the submit button reflect the new user id.
					loadWithdrawInfo();
				} else if (code == -999) {
					ToastUtils.show(R.string.toast_tip_7);
				}
				
				// des is shown after success and failure alike.
				if (!TextUtils.isEmpty(des)) {
					showMessageDialog(des);
				}
			}
		});
	}
	
	/**
	 * 显示提示框
	 */
	private void showMessageDialog(String message){
		AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
		builder.setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	private void showErrorDialog(String message){
		AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
		builder.setMessage(message).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawals);
		// Created once per instance; the app is registered later, in loginWechat, just before
		// sending auth.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		findById();
		onClickListener();
		loadWithdrawInfo();
	}
}
