/*
 * Lists the current user's promotion records fetched from the server. onCreate sets up the toolbar
 * and an empty adapter, wires the back arrow, then calls loadRecords, whose reply fills the
 * adapter.
 */
package com.calretor.xiaoming.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.PromotionRecordAdapter;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.WithdrawalRecordInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionRecordActivity extends BaseActivity {
	private ListView recordList;
	private PromotionRecordAdapter recordAdapter;
	
	private List<WithdrawalRecordInfo> records;
	
	/**
	 * Signs the request with mUserId, the timestamp and the device id; only the "result" array is
	 * parsed, as a list of WithdrawalRecordInfo.
	 */
	private void loadRecords() {
		long timestamp = (new Date()).getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		params.put("timestamp", timestamp + "");
		params.put("userid", mUserId + "");
		params.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		HttpUtils.postToServer("MMInviteList.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				// A JSON error leaves this at its initial value, which brings the server-error
				// toast; zero or other negative codes change nothing on screen.
				int code = -999;
				try {
					try {
						JSONObject json = new JSONObject(response);
						code = json.optInt("code", 1);
						records = JSON.parseArray(json.optString("result"), WithdrawalRecordInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (code > 0) {
						// The adapter only gets items on a positive code, so a failure leaves the
						// list as it was.
						recordAdapter.setItems(records);
					} else if (code == - 999) {
						ToastUtils.show(R.string.server_error);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void findById() {
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_title.setText(R.string.promotion_records);
		
		recordList = findViewById(R.id.lv_records);
		// Starts with no items; loadRecords supplies them once the server replies.
		recordAdapter = new PromotionRecordAdapter(mContext, null);
		recordList.setAdapter(recordAdapter);
	}

	private void onClickListener() {
		toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back arrow routes through onKeyDown as a synthetic back key press, so it
				// behaves like the hardware key.
				KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				PromotionRecordActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, event);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_record);
        
        findById();
        onClickListener();
        // Must follow findById, since the reply writes into recordAdapter.
        loadRecords();
	}

}
