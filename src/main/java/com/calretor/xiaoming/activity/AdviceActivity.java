/*
 * Collects a feedback text and an optional contact string from two edit fields and posts them to
 * the server with the user id, a timestamp, device details and a signed token. The toolbar's right
 * text acts as the submit button. It starts disabled, and a text watcher on the content field
 * enables it only while that field holds text. A click copies both fields into content and phone,
 * then submitAdvice sends the request. Its callback either shows a non-cancelable dialog that
 * closes the screen with RESULT_OK, or shows a toast with the error.
 */
package com.calretor.xiaoming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.calretor.xiaoming.R;
import com.calretor.xiaoming.util.ParamEncoder;
import com.calretor.xiaoming.util.AppHelper;
import com.calretor.xiaoming.util.HttpCallback;
import com.calretor.xiaoming.util.HttpUtils;
import com.calretor.xiaoming.util.SignUtils;
import com.calretor.xiaoming.openudid.DeviceIdProvider;
import com.hjq.toast.ToastUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class AdviceActivity extends BaseActivity {

    private String content = "";//反馈内容
    private String phone = "";//联系方式
    private EditText contentEdit;
    private EditText phoneEdit;

    private void findById() {
        toolbar_iv_left.setVisibility(View.VISIBLE);

        toolbar_tv_right.setText(R.string.menu_submit);
        // Kept disabled until the content watcher sees text; the phone field is never checked, so
        // it may be empty.
        toolbar_tv_right.setEnabled(false);
        toolbar_tv_right.setVisibility(View.VISIBLE);

        contentEdit = findViewById(R.id.advice_et_content);
        phoneEdit = findViewById(R.id.advice_et_phone);

        toolbar_title.setText(R.string.drawer_advice_feedback);
        contentEdit.setHint(R.string.advice_content_hint);
    }

    /**
     * 提交意见反馈
     */
    private void submitAdvice() {
        // This one timestamp is both sent and fed into the token, so the two values always match.
        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", mUserId + "");
        map.put("timestamp", timestamp + "");
        // Only content and phone pass through ParamEncoder; userid and timestamp go out as plain
        // decimal strings.
        map.put("content", ParamEncoder.encode(content));
        map.put("phone", ParamEncoder.encode(phone));
        String imei = DeviceIdProvider.getDeviceId();
        map.put("clientid", "2");
        map.put("clientModel", android.os.Build.MODEL);
        map.put("clientBrand", android.os.Build.MANUFACTURER);
        map.put("imei", imei);
        // The token is signed from the same user id, timestamp and device id that are sent
        // alongside it, so the imei read above is reused rather than fetched twice.
        map.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, imei));
        HttpUtils.postToServer("AMMAddUserAdvice.ashx", map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // -999 survives only when the response is not valid JSON; a JSON object without
                // "code" falls back to 1 and counts as success.
                int code = -999;
                String des = "";
                try {
                    try {
                        JSONObject object = new JSONObject(response);
                        code = object.optInt("code", 1);
                        des = object.optString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A positive code with an empty des shows nothing and leaves the screen open.
                    if (code > 0) {
                        if (!TextUtils.isEmpty(des)) {
                            showResultDialog(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: an unparseable body keeps -999 and shows the generic error toast;
                // {"code":-2,"des":"x"} toasts "x"; a code of 0 matches neither branch and shows
                // nothing.
                if (code < 0) {
                    if (code == -999) {
                        ToastUtils.show(R.string.error_unknown);
                    } else {
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示反馈结果对话框：确定后关闭界面
     *
     * @param message 消息
     */
    private void showResultDialog(String message) {
        AppHelper.hideKeyboard(this);
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        // Because the dialog is not cancelable, OK is the only way out, and it always finishes the
        // activity with RESULT_OK.
        builder.setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(Activity.RESULT_OK);
                finish();
            }
        }).setCancelable(false);
        builder.create().show();
    }

    private void onClickListener() {
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as non-empty here, so it also enables the button.
                if (!TextUtils.isEmpty(s.toString())) {
                    toolbar_tv_right.setEnabled(true);
                } else {
                    toolbar_tv_right.setEnabled(false);
                }
            }
        });
        toolbar_tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, not kept in sync by the watcher, so the
                // values sent are whatever is on screen at the tap.
                content = contentEdit.getText().toString();
                phone = phoneEdit.getText().toString();
                submitAdvice();
            }
        });
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A synthetic back key-down is routed through onKeyDown, so the toolbar icon gets
                // the same handling as the hardware back key.
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice);

        // findById must run first, because onClickListener attaches listeners to the fields it
        // assigns.
        findById();

        onClickListener();
    }
}
