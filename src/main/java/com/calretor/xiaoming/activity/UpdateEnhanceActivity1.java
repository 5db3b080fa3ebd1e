/*
 * Lets the user buy the enhanced version. The screen shows a banner sized from the screen width
 * and an optional tip read from preferences, and it takes a code in a text field. Tapping the pay
 * button opens a channel popup. The chosen channel sets payType and calls requestOrder, which
 * posts a signed order request. On a positive reply code, the parsed PayInfo drives an Alipay or
 * WeChat payment, and that payment's success callback shows a toast, sets RESULT_OK and finishes.
 * onCreate must read tip and wxPayFlag before findById and onClickListener, because both consume
 * them.
 */
package com.calretor.xiaoming.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.data.PayInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.pay.AlipayPayment;
import com.calretor.xiaoming.pay.wechat.PayManager;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.view.dialog.PayChannelPopup;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新增强版
 */
public class UpdateEnhanceActivity1 extends BaseActivity {
	
	/**
	 * Payment channel: 1 is Alipay and 0 is WeChat. It is sent as the "alipay" parameter and also
	 * picks the payment branch, so the popup must set it before calling requestOrder.
	 */
	private int payType = 1;
	private ImageView banner;
	private TextView tipText;
	private TextView payButton;
	/**
	 * Overwritten by every order response, including one whose result fails to map.
	 */
	private PayInfo payInfo;
	private PayChannelPopup payPopup;
	private RelativeLayout codeContainer;
	private EditText codeInput;
	private String tip;
	/**
	 * Passed unchanged to PayChannelPopup. onCreate takes it from the "intent_wx_pay" extra,
	 * defaulting to 1.
	 */
	private int wxPayFlag = 0;
	
	private void findById() {
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_title.setText(R.string.enhance_version);
		
		tipText = findViewById(R.id.tip_text);
		payButton = findViewById(R.id.pay_button);
		banner = findViewById(R.id.img_banner);
		codeContainer = findViewById(R.id.layout_code_container);
		codeInput = findViewById(R.id.et_code);
		
		int screenWidth = AppHelper.getScreenWidth(mContext);
		LayoutParams params = banner.getLayoutParams();
		
		// Keeps the banner at a 992:1242 height-to-width ratio. Multiplying before dividing keeps
		// precision; for example, a width of 1080 gives 1071360 / 1242 = 862 after integer
		// division.
		params.height = screenWidth * 992 / 1242;
		
		// tip is already loaded at this point because onCreate reads it before calling findById.
		if (!TextUtils.isEmpty(tip)) {
			tipText.setVisibility(View.VISIBLE);
			tipText.setText(tip);
		}else {
			tipText.setVisibility(View.GONE);
		}
		
	}
	
	private void requestOrder() {
		long now = new Date().getTime();
		String imei = DeviceIdProvider.getDeviceId();
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("imei", imei);
		params.put("userid", mUserId+"");
		params.put("timestamp", now+"");
		// The token must be signed with the same now value that is sent as timestamp, together
		// with the same user id and device id.
		params.put("token", SignUtils.signWithIdAndTime(mUserId, now, imei));
		params.put("brand", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("alipay", payType+"");	// 0：微信；1：支付宝
		// The code is sent exactly as typed and is empty when nothing was entered.
		params.put("code", codeInput.getText().toString());
		HttpUtils.postToServer("AMMOrder.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					// -999 survives only when the response is not valid JSON, and in that case no
					// payment starts. A reply without a "code" field defaults to 1 and counts as
					// success.
					int code = -999;
					try {
						JSONObject object = new JSONObject(response);
						code = object.optInt("code", 1);
						String result = object.optString("result");
						payInfo = JSON.parseObject(result, PayInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Any exception from here on, such as one from a payInfo that did not map, is
					// caught by the outer handler and only printed.
					if (code > 0) {
						String trade_no = payInfo.getOrderID();
						String privateKey = payInfo.getPrivateKey();
						String partner = payInfo.getPartner();
						String seller = payInfo.getSeller();
						String wPartner = payInfo.getWXPartner();
						String wKey = payInfo.getWXKey();
						if (payType == 1) {
							AlipayPayment alipayPayment = new AlipayPayment(
									UpdateEnhanceActivity1.this, privateKey,
									partner, seller,
									getResources().getString(R.string.app_name),
									trade_no, "18");
							alipayPayment.pay();
							alipayPayment.setCallback(new AlipayPayment.PayCallback() {
								
								@Override
								public void onSuccess() {
									ToastUtils.show(R.string.plus_version_success);
									UpdateEnhanceActivity1.this.setResult(RESULT_OK);
									finish();
								}
							});
						}else if (payType == 0) {
							PayManager payManager = new PayManager(UpdateEnhanceActivity1.this, wPartner, wKey, getResources().getString(R.string.app_name), trade_no, "1800", false);
							// The WeChat callback is registered through a static setter on
							// PayManager before pay() starts.
							PayManager.setCallback(new PayManager.WxPayCallback() {
								
								@Override
								public void onSuccess() {
									ToastUtils.show(R.string.plus_version_success);
									UpdateEnhanceActivity1.this.setResult(RESULT_OK);
									finish();
								}
							});
							payManager.pay();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void onClickListener(){
		toolbar_iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends a synthetic back key through onKeyDown, so the arrow behaves like the
				// hardware back button.
				KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, evt);
			}
		});
		
		codeContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere in the container focuses the field and opens the keyboard.
				codeInput.requestFocus();
				AppHelper.showKeyboardDelayed(codeInput);
			}
		});
		
		payButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// A new popup is built on every tap and kept in a field so the item listener can
				// dismiss it.
				payPopup = new PayChannelPopup(mContext, wxPayFlag, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The popup closes for any tapped item; ids other than the two channel
						// buttons do nothing more.
						if (payPopup != null) payPopup.dismiss();
						
						switch (v.getId()) {
						case R.id.btn_ali:
							payType = 1;
							requestOrder();
							break;
						case R.id.btn_wx:
							payType = 0;
							requestOrder();
							break;
						}
					}
				});
				payPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_enhance1);
		// Read before findById, which decides whether tipText is visible.
		tip = mPreferences.getString("key_plus_des", "");
		wxPayFlag = getIntent().getIntExtra("intent_wx_pay", 1);
		findById();
		onClickListener();
	}
}
