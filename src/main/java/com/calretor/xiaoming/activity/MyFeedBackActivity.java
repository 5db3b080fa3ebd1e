/*
 * Lists the current user's own feedback entries from the server in a single list without paging,
 * reusing the message board adapter. loadFeedBacks sends the same signed user, time and device
 * parameters as the message board and fills the adapter on success. The toolbar send icon opens
 * AdviceActivity with request 113. A RESULT_OK back from it reloads the list so the new entry
 * appears.
 */
package com.calretor.xiaoming.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.lzy.okgo.request.base.Request;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.MsgBoardAdapter;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.MsgBoardInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFeedBackActivity extends BaseActivity {

    private ListView listView;
    private List<MsgBoardInfo> feedbackList;
    private MsgBoardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed_back);

        findById();
        onClickListener();
        loadFeedBacks();
    }

    private void findById() {

        //顶部控件
        toolbar_title.setText(R.string.more_setting_text4);
        toolbar_iv_right.setImageResource(R.drawable.msg_icon_send);
        toolbar_iv_right.setVisibility(View.VISIBLE);
        toolbar_iv_left.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.lv_my_feedbacks);
        // feedbackList is still null here. Data arrives later through setData.
        adapter = new MsgBoardAdapter(mContext, feedbackList);
        listView.setAdapter(adapter);
    }

    private void loadFeedBacks() {
        long timestamp = new Date().getTime();
        Map<String ,String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        String imei = DeviceIdProvider.getDeviceId();
        String token = SignUtils.signWithIdAndTime(mUserId, timestamp, imei);
        params.put("token", token);
        params.put("clientid", "2");
        params.put("clientModel", Build.MODEL);
        params.put("clientBrand", Build.MANUFACTURER);
        params.put("imei", imei);
        HttpUtils.postToServer("AMMGetMyAdvice.ashx", params, new HttpCallback() {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onResponse(String data) {
                // -999 remains only when the reply is not valid JSON. A missing code defaults to 1
                // and counts as success.
                String des = "";
                int code = -999;
                try {
                    JSONObject jo = new JSONObject(data);
                    code = jo.optInt("code", 1);
                    des = jo.optString("des");
                    if (code > 0) {
                        feedbackList = JSON.parseArray(jo.optString("result"), MsgBoardInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (code > 0) {
                        // Each successful load replaces the whole list.
                        adapter.setData(feedbackList);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                        if (code == -999) {
                            ToastUtils.show(R.string.toast_tip_7);
                        }
                        // Code 0 clears the list. Other failures keep the entries already shown.
                        if (code == 0) {
                            adapter.setData(null);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void onClickListener() {
        //返回
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the toolbar arrow through onKeyDown as a back key press.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        //意见反馈
        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AdviceActivity.class);
                startActivityForResult(intent, 113);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 113 triggers a reload. A cancelled advice screen leaves
        // the list as it is.
        if (requestCode == 113 && resultCode == RESULT_OK) {
            loadFeedBacks();
        }
    }
}
