/*
 * Shows a paged message board fetched from the server and lets the user post to it. Both requests
 * send the same signed parameter set: user id, timestamp, device id, client id 2, device model and
 * brand, plus a token from SignUtils over the id, time and device id. Pull-to-refresh resets
 * pageIndex to 0, and load-more increments it before loadMessages runs. The reply callback uses
 * pageIndex both to drop stale replies and to choose between replacing and appending adapter data.
 * New posts come in through InputDialogFragment and are inserted at the top on success.
 */
package com.calretor.xiaoming.activity;

import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lzy.okgo.request.base.Request;

import com.alibaba.fastjson.JSON;
import com.calretor.xiaoming.R;
import com.calretor.xiaoming.adapter.MsgBoardAdapter;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.data.MsgBoardInfo;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.calretor.xiaoming.view.dialog.InputDialogFragment;
import com.calretor.xiaoming.view.xlist.XListViewByAutoLoad;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MsgBoardActivity extends BaseActivity implements XListViewByAutoLoad.XListViewListener {

    private XListViewByAutoLoad listView;
    private List<MsgBoardInfo> msgList;
    private MsgBoardAdapter adapter;
    /**
     * Zero-based page number sent as pagenum. It is stepped back by one when a later page fails to
     * load.
     */
    private int pageIndex = 0;
    /**
     * Filled once from the first reply's ext field and kept for the rest of the visit.
     */
    private int maxPageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_board);

        findById();
        onClickListener();
        loadMessages();
    }

    private void findById() {

        //顶部控件
        toolbar_title.setText(R.string.more_setting_text2);
        toolbar_iv_right.setImageResource(R.drawable.msg_icon_send);
        toolbar_iv_right.setVisibility(View.VISIBLE);
        toolbar_iv_left.setVisibility(View.VISIBLE);

        listView = findViewById(R.id.lv_msg_board);
        listView.setXListViewListener(this);
        // Load-more stays off until a page has loaded successfully.
        listView.setPullLoadEnable(false);
        // msgList is still null here. The adapter gets its data later through setData or addData.
        adapter = new MsgBoardAdapter(mContext, msgList);
        listView.setAdapter(adapter);
    }

    private void sendMessage(final String content){
        long timestamp = new Date().getTime();
        Map<String ,String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        String imei = DeviceIdProvider.getDeviceId();
        params.put("clientid", "2");
        params.put("clientModel", Build.MODEL);
        params.put("clientBrand", Build.MANUFACTURER);
        params.put("imei", imei);
        // The token is computed from the same timestamp value that is sent in params.
        String token = SignUtils.signWithIdAndTime(mUserId, timestamp, imei);
        params.put("token", token);
        params.put("content", content);
        HttpUtils.postToServer("AMMAddMessage.ashx", params, new HttpCallback() {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onResponse(String data) {
                // -999 remains only when the reply text is not valid JSON. A missing code field
                // defaults to 1 and counts as success.
                String des = "";
                int code = -999;
                try {
                    JSONObject jo = new JSONObject(data);
                    code = jo.optInt("code", 1);
                    des = jo.optString("des");
                    if (code > 0) {
                        MsgBoardInfo info = JSON.parseObject(jo.optString("result"), MsgBoardInfo.class);
                        // If the server returns no usable item, a local one is built from the sent
                        // text with the time label 刚刚 (just now), so the post still appears.
                        if (info == null) {
                            info = new MsgBoardInfo();
                            info.setContent(content);
                            info.setPostTime("刚刚");
                        }
                        // Index 0 puts the new post first in the list.
                        adapter.addItem(0, info);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any non-positive code shows the server's des text if there is one. A -999 reply
                // also shows the generic toast_tip_7.
                if (code <= 0) {
                    if (!TextUtils.isEmpty(des)) {
                        ToastUtils.show(des);
                    }
                    if (code == -999) {
                        ToastUtils.show(R.string.toast_tip_7);
                    }
                }
            }
        });
    }

    private void loadMessages() {
        long timestamp = new Date().getTime();
        Map<String ,String> params = new HashMap<>();
        params.put("userid", mUserId + "");
        params.put("timestamp", timestamp + "");
        String imei = DeviceIdProvider.getDeviceId();
        params.put("clientid", "2");
        params.put("clientModel", Build.MODEL);
        params.put("clientBrand", Build.MANUFACTURER);
        params.put("imei", imei);
        String token = SignUtils.signWithIdAndTime(mUserId, timestamp, imei);
        params.put("token", token);
        params.put("pagenum", pageIndex + "");
        // Captures the page this request was for, to compare with pageIndex when the reply
        // arrives.
        final int page = pageIndex;
        HttpUtils.postToServer("AMMGetMessageList.ashx", params, new HttpCallback() {
            @Override
            public void onStart(Request request) {
                super.onStart(request);
            }

            @Override
            public void onResponse(String data) {
                // A load more reply for a page that a refresh has since replaced is dropped
                if (page != pageIndex) {
                    // stopLoadMore still runs, so the list leaves its loading-more state even when
                    // the reply is dropped.
                    listView.stopLoadMore();
                    return;
                }
                String des = "";
                int code = -999;
                try {
                    JSONObject jo = new JSONObject(data);
                    code = jo.optInt("code", 1);
                    des = jo.optString("des");
                    if (maxPageCount == 0) {
                        maxPageCount = jo.optInt("ext");
                    }
                    if (code > 0) {
                        // msgList is replaced only on success. A result that fails to parse
                        // makes the reply a failure, so the previous page is not shown again.
                        msgList = JSON.parseArray(jo.optString("result"), MsgBoardInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse failure here is forced to -999, so the reply is treated as failed
                    // and shows toast_tip_7.
                    code = -999;
                }
                try {
                    if (code > 0) {
                        // Page 0 replaces the list and ends a refresh. Later pages append to it
                        // and end a load-more.
                        if (pageIndex == 0) {
                            adapter.setData(msgList);
                            listView.stopRefresh();
                        } else {
                            adapter.addData(msgList);
                            listView.stopLoadMore();
                        }
                        listView.setPullLoadEnable(true);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                        if (code == -999) {
                            ToastUtils.show(R.string.toast_tip_7);
                        }
                        listView.setPullLoadEnable(false);
                        // Example: load-more moves pageIndex from 2 to 3. If page 3 fails,
                        // pageIndex drops back to 2, so the next load-more asks for page 3 again.
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            // A code of 0 on the first page clears the list. Other failures on
                            // page 0 keep whatever was shown.
                            if (code == 0) {
                                adapter.setData(null);
                            }
                        }
                        // Both stop calls run, since a failure can end either a refresh or a
                        // load-more.
                        listView.stopRefresh();
                        listView.stopLoadMore();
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
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

        //评论
        toolbar_iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialogFragment inputDialogFragment = new InputDialogFragment();
                inputDialogFragment.setInputParams(mContext, "", new InputDialogFragment.OnInputListener() {
                    @Override
                    public void onInput(String value) {
                        sendMessage(value);
                    }
                });
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                inputDialogFragment.show(ft, "reply");
            }
        });
    }

    @Override
    public void onRefresh() {
        // Load-more is switched off until the refreshed first page succeeds.
        listView.setPullLoadEnable(false);
        pageIndex = 0;
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Increments before the request, so the reply handler sees the new page and a failure can
        // undo it.
        pageIndex++;
        loadMessages();
    }
}
