/*
 * Shows promotion details fetched from the server for mUserId, lets the user edit the code and
 * share wording, copy or share them, and sign in with WeChat when no user is known. onCreate
 * builds the views, wires listeners and calls loadInviteInfo. A tap that needs a user goes through
 * checkLoggedIn, which may open the login popup, then loginWithWeChat, whose auth callback feeds
 * requestLogin, which stores the user and calls loadInviteInfo again. mUserId above 0 counts as
 * signed in throughout. shareSubject, shareText and shareUrl are filled by loadInviteInfo and edit
 * results, and read by the share button.
 */
package com.calretor.xiaoming.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.PromotionInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.view.dialog.LoginPopup;
import com.calretor.xiaoming.view.dialog.ShareDialog;
import com.calretor.xiaoming.wxapi.WXEntryActivity;
import com.hjq.toast.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PromotionActivity extends BaseActivity {
	private TextView amountView;
	private TextView des1View;
	private TextView des2View;
	private TextView titleView;
	private TextView shareView;
	private TextView inviteCodeView;
	private TextView titleEditView;
	
	private LoginPopup loginPopup;
	private ShareDialog sharePopup;
	
	private IWXAPI wxApi;
	private ProgressDialog progressDialog = null;

	/**
	 * Replaced by every reply loadInviteInfo parses.
	 */
	private PromotionInfo promotionInfo;
	
	private String shareSubject;
	private String shareText;
	/**
	 * Set only while still empty, so the first value loaded stays for the life of the activity.
	 */
	private String shareUrl;
	
	/**
	 * Expects at least six values from the WeChat auth callback, in the order openid, nickname,
	 * avatar URL, sex, province, city, matching the keys below.
	 */
	private void requestLogin(final String... values) {
		long timestamp = (new Date()).getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		params.put("timestamp", timestamp + "");
		params.put("openid", values[0]);
		params.put("imei", imei);
		// No user id exists yet, so the token is signed with id 0 plus the same timestamp and
		// device id sent alongside.
		params.put("token", SignUtils.signWithIdAndTime(0, timestamp, imei));
		params.put("nickname", values[1]);
		params.put("headimgurl", values[2]);
		params.put("sex", values[3]);
		params.put("province", values[4]);
		params.put("city", values[5]);
		params.put("client", "2");
		params.put("clientbrand", Build.MANUFACTURER);
		params.put("clientmodel", Build.MODEL);
		params.put("os", Build.VERSION.RELEASE);
		params.put("versionid", AppHelper.getVersionCode(mContext) + "");
		params.put("lang", AppHelper.getLanguageCode(mContext));
		
		HttpUtils.postToServer("AMMLogin.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				// -999 means the reply, or its result, could not be read. A reply without "code"
				// counts as 1, which is success.
				int code = -999;
				String des = "";
				try {
					JSONObject json = new JSONObject(response);
					code = json.optInt("code", 1);
					des = json.optString("des");
					JSONObject result = json.optJSONObject("result");
					// If "result" is absent, optJSONObject gives null, the lookup throws, and the
					// reply is handled as unreadable with code -999.
					mUserId = result.optInt("UserID");
				} catch (Exception e) {
					e.printStackTrace();
					code = -999;
				}
				
				// Any positive code counts as signed in: the id, nickname and avatar are stored
				// and the promotion data is reloaded for the new id. Zero or negative codes other
				// than -999 show no toast.
				if (code > 0) {
					SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt("key_userid", mUserId);
					editor.putString("key_nickname", values[1]);
					editor.putString("key_face", values[2]);
					editor.commit();
					loadInviteInfo();
				} else if (code == -999) {
					ToastUtils.show(R.string.toast_tip_7);
				}
				
				// The server's des text is shown whatever the code, including alongside a success.
				if (!TextUtils.isEmpty(des))
					showMessage(des);
			}
		});
	}
	
	/**
	 * A plain dialog whose only button closes it.
	 */
	private void showMessage(String message) {
		AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
		builder.setMessage(message)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}	
	
	private void findById() {
		toolbar_title.setText(R.string.mine_promotion);
		toolbar_tv_right.setText(R.string.promotion_records);
		toolbar_tv_right.setTextColor(getResources().getColor(R.color.text_highlight));
		toolbar_tv_right.setVisibility(View.VISIBLE);
		
		amountView = findViewById(R.id.tv_promotion_amount);
		inviteCodeView = findViewById(R.id.tv_invite_code);
		des1View = findViewById(R.id.tv_des1);
		des2View = findViewById(R.id.tv_des2);
		titleView = findViewById(R.id.tv_promotion_title);
		titleEditView = findViewById(R.id.et_wordpromotion);
		shareView = findViewById(R.id.btn_invite_friends);
	}

	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				PromotionActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
		
		toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PromotionRecordActivity.class);
				PromotionActivity.this.startActivity(intent);
			}
		});
		
		amountView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				// Copies only once a user is known; with mUserId at 0 or below the long press does
				// nothing.
				if (mUserId > 0) {
					ClipboardManager cmb = (ClipboardManager) PromotionActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("code", amountView.getText());
			    	cmb.setPrimaryClip(clip);
			    	ToastUtils.show(R.string.copy_to_clipboard);
				}
				return false;
			}
		});
		
		amountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This tap only serves to bring up the login prompt when no user is known.
				if (!checkLoggedIn(v))
					return;
			}
		});
		
		inviteCodeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkLoggedIn(v))
					return;
				
				// Edits the text shown in amountView as the invite code (type 0); the result under
				// request 111 is written back in onActivityResult.
				Intent intent = new Intent(mContext, ModifyCodeActivity.class);
				intent.putExtra("intent_invite_code", amountView.getText().toString());
				intent.putExtra("intent_type", 0);
				startActivityForResult(intent, 111);
			}
		});
		
		titleView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onLongClick(View v) {
				if (mUserId > 0) {
					ClipboardManager cmb = (ClipboardManager) PromotionActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("word", titleView.getText());
			    	cmb.setPrimaryClip(clip);
			    	ToastUtils.show(R.string.copy_to_clipboard);
				}
				return false;
			}
		});
		
		titleEditView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!checkLoggedIn(v))
					return;

				// Same editor in type 1 for the promotion title; request 112 updates both
				// titleView and shareText.
				Intent intent = new Intent(mContext, ModifyCodeActivity.class);
				intent.putExtra("intent_invite_code", titleView.getText().toString());
				intent.putExtra("intent_type", 1);
				startActivityForResult(intent, 112);
			}
		});
		
		shareView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Chinese-language devices get the in-app share dialog, which also gets the link;
				// others get the system chooser with subject and text only.
				if (AppHelper.getLanguageCode(mContext).equals("zh")) {
					sharePopup = new ShareDialog(mContext, shareSubject, shareText, shareUrl);
					sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					return;
				}

				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
				intent.putExtra(Intent.EXTRA_TEXT, shareText);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PromotionActivity.this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.data_share)));
			}
		});
	}

	/**
	 * Fetches promotion data for the current mUserId, signed with it, the timestamp and the device
	 * id. Runs from onCreate and again after a successful login.
	 */
	private void loadInviteInfo() {
		long timestamp = (new Date()).getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		params.put("timestamp", timestamp + "");
		params.put("userid", mUserId + "");
		params.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		HttpUtils.postToServer("MMInvite.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				int code = -999;
				try {
					try {
						JSONObject json = new JSONObject(response);
						// Only JSON errors are caught here, leaving code at -999 and giving the
						// server-error toast; any later exception while filling the views is
						// swallowed by the outer catch with no toast.
						code = json.optInt("code", 1);
						promotionInfo = JSON.parseObject(json.optString("result"), PromotionInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (code > 0) {
						amountView.setText(promotionInfo.getAmount());
						// Each description line is hidden when empty rather than left blank.
						if (!TextUtils.isEmpty(promotionInfo.getDes1())) {
							des1View.setText(promotionInfo.getDes1());
							des1View.setVisibility(View.VISIBLE);
						} else {
							des1View.setVisibility(View.GONE);
						}
						if (!TextUtils.isEmpty(promotionInfo.getDes2())) {
							des2View.setText(promotionInfo.getDes2());
							des2View.setVisibility(View.VISIBLE);
						} else {
							des2View.setVisibility(View.GONE);
						}
						titleView.setText(promotionInfo.getTitle());
						
						shareSubject = getResources().getString(R.string.promotion_share_subject);
						// The share text starts as the server title and is replaced when the title
						// is edited.
						shareText = promotionInfo.getTitle();
						if (TextUtils.isEmpty(shareUrl))
							shareUrl = "http://calc.example/m/indexj.html";
					} else if (code == - 999) {
						ToastUtils.show(R.string.server_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true when a user is known. Otherwise it shows the login popup anchored at the tapped
	 * view and returns false so the caller stops; the popup dismisses itself on any tap and starts
	 * WeChat login only for its WeChat item.
	 */
	private boolean checkLoggedIn(View v) {
		if (mUserId <= 0) {
			loginPopup = new LoginPopup(mContext, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (loginPopup != null)
						loginPopup.dismiss();
					if (v.getId() == R.id.wechat_txt)
						loginWithWeChat();
				}
			});
			loginPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			return false;
		}
		return true;
	}
	
	private void loginWithWeChat() {
		// Without the WeChat app installed, only a toast is shown and no auth is attempted.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.show(R.string.no_weixin_installed);
			return;
		}
		
		// Registered before the request because the auth reply arrives through WXEntryActivity,
		// which hands the user's details to onSuccess and on to requestLogin.
		WXEntryActivity.setAuthCallback(new WXEntryActivity.AuthCallback() {
			
			@Override
			public void onSuccess(String... values) {
				AppHelper.dismissDialog(progressDialog);
				requestLogin(values);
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
		// Tells WXEntryActivity to handle the coming reply in its login mode.
		WXEntryActivity.currentMode  = WXEntryActivity.loginMode;
		
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		
		// Requests the user-info scope with a fixed state value.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "xmcalc";
		
		// Shown once the request is sent; both callback outcomes dismiss it.
		if (wxApi.sendReq(req))
			progressDialog = AppHelper.showProgressDialog(mContext, mContext.getResources().getString(R.string.signing_in), false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits change nothing; a missing data intent is ignored as well.
		if (resultCode != RESULT_OK)
			return;
		
		switch (requestCode) {
		case 111:
			if (data == null)
				return;
			
			String code = data.getStringExtra("intent_invite_code");
			amountView.setText(code);
			break;
			
		case 112:
			if (data == null)
				return;
			
			// An edited title also becomes the shared text.
			shareText = data.getStringExtra("intent_invite_code");
			titleView.setText(shareText);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        
        // Created once and reused by loginWithWeChat.
        if (wxApi == null)
			wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
        // Views must be found before listeners are set, and loadInviteInfo runs last because its
        // reply writes into those views.
        findById();
        onClickListener();
        loadInviteInfo();
	}
}
