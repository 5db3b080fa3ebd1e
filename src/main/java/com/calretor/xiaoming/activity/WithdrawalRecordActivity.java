/*
 * Lists the user's withdrawal records. onCreate binds the list to an empty adapter, wires the back
 * arrow, and then posts a signed request to MMCashList.ashx. A positive reply code passes the
 * parsed array to the adapter, and -999 shows a load-failure toast. findById must run before
 * loadRecords because the response callback uses the adapter.
 */
package com.calretor.xiaoming.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.WithdrawalRecordAdapter;
import com.calretor.xiaoming.data.WithdrawalRecordInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录界面
 */
public class WithdrawalRecordActivity extends BaseActivity {
	
	private ListView recordList;
	private WithdrawalRecordAdapter adapter;
	/**
	 * Replaced by each response and handed to the adapter only when the code is positive.
	 */
	private List<WithdrawalRecordInfo> records;
	
	/**
	 * 加载提现记录
	 */
	private void loadRecords(){
		long now = new Date().getTime();
		Map<String, String> params = new HashMap<String, String>();
		String imei = DeviceIdProvider.getDeviceId();
		
		params.put("timestamp", now+"");
		params.put("userid", mUserId+"");
		params.put("token", SignUtils.signWithIdAndTime(mUserId, now, imei));
		params.put("imei", imei);
		params.put("lang", AppHelper.getLanguageCode(mContext));
		
		HttpUtils.postToServer("MMCashList.ashx", params, new HttpCallback() {
			
			@Override
			public void onResponse(String response) {
				try {
					// -999 remains only when the reply is not valid JSON; a missing "code" field
					// defaults to 1.
					int code = -999;
					try {
						JSONObject jsonObject = new JSONObject(response);
						code = jsonObject.optInt("code", 1);
						String result = jsonObject.optString("result");
						records = JSON.parseArray(result, WithdrawalRecordInfo.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					if (code > 0) {
						adapter.setItems(records);
					}else if (code ==  -999) {
						ToastUtils.show(R.string.data_load_fail);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void findById(){
		toolbar_iv_left.setVisibility(View.VISIBLE);
		toolbar_title.setText(R.string.withdrawal_record);
		recordList = findViewById(R.id.record_list);
		// Starts with no items; setItems fills it when the response arrives.
		adapter = new WithdrawalRecordAdapter(mContext, null);
		recordList.setAdapter(adapter);
	}
	
	private void onClickListener(){
		toolbar_iv_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyEvent evt = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, evt);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_record);
		findById();
		onClickListener();
		loadRecords();
	}
}
