/*
 * Edits either an invite code (intent_type 0, the default) or a title (any other value), starting
 * from the text passed in "intent_invite_code". Confirm trims the input, ignores it if empty, and
 * posts the old and new values with a signed token to one of two endpoints chosen by editType. On
 * a positive code it returns the new value under the same extra with RESULT_OK and finishes.
 * Otherwise it shows the server's message in a dialog and stays open.
 */
package com.calretor.xiaoming.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calretor.xiaoming.R;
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
 * 修改邀请码界面
 */
public class ModifyCodeActivity extends BaseActivity {

    private EditText inputEdit;
    private TextView confirmButton;
    private String inviteCode;//原始的邀请码
    private String newCode;//新的邀请码
    /**
     * submitCode picks the title endpoint only for 1, while initViews treats only 0 as code mode;
     * for example, 2 shows the title heading but posts to MMInviteCode.ashx.
     */
    private int editType;//0 邀请码  1 题目

    /**
     * 提交修改信息
     */
    private void submitCode() {
        // Shared by the timestamp field and the token, so both carry the same value.
        long timestamp = new Date().getTime();
        Map<String, String> map = new HashMap<>();
        String imei = DeviceIdProvider.getDeviceId();
        map.put("timestamp", timestamp + "");
        map.put("userid", mUserId + "");
        map.put("token", SignUtils.signWithIdAndTime(mUserId, timestamp, imei));
        map.put("imei", imei);
        map.put("lang", AppHelper.getLanguageCode(mContext));
        // name1 carries the original value and name2 the edited one.
        map.put("name1", inviteCode);
        map.put("name2", newCode);

        HttpUtils.postToServer(editType == 1 ? "MMInviteTitle.ashx" : "MMInviteCode.ashx", map, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    // -999 remains only when the body is not JSON; it then takes the failure
                    // branch with an empty des, so nothing is shown. A missing "code" defaults to
                    // 1, which counts as success.
                    int code = -999;
                    String des = "";
                    try {
                        JSONObject object = new JSONObject(response);
                        code = object.optInt("code", 1);
                        des = object.optString("des");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (code > 0) {
                        Intent intent = new Intent();
                        // Returns the trimmed new value under the same key the caller used to pass
                        // the original.
                        intent.putExtra("intent_invite_code", newCode);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        // finish only schedules the close, so the toast is still issued after it.
                        if (!TextUtils.isEmpty(des)) {
                            ToastUtils.show(des);
                        }
                    } else {
                        // A failure with an empty des shows nothing and leaves the screen open for
                        // another try.
                        if (!TextUtils.isEmpty(des)) {
                            showMessage(des);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 对话框显示后台返回的消息，确定后关闭对话框
     *
     * @param message 消息
     */
    private void showMessage(String message) {
        AlertDialog.Builder builder = AppHelper.createAlertBuilder(mContext);
        builder.setMessage(message).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 初始化界面
     */
    void initViews() {
        inputEdit = findViewById(R.id.modify_et_input);
        toolbar_iv_left.setVisibility(View.VISIBLE);
        confirmButton = findViewById(R.id.old_info_tv_confirm);

        //初始值
        inputEdit.setText(inviteCode);
        // Requires a non-null "intent_invite_code" extra, since length() is called on it.
        inputEdit.setSelection(inviteCode.length());

        if (editType == 0) {
            toolbar_title.setText(R.string.modify_invite_code_edit_code);
            // Only code mode is forced to a single line; title mode allows multiple lines.
            inputEdit.setSingleLine();
        } else {
            toolbar_title.setText(R.string.modify_invite_code_edit_title);
        }

        //确定按钮点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed before the empty check, so whitespace-only input is ignored and nothing
                // is sent.
                newCode = inputEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newCode)) {
                    return;
                }
                submitCode();
            }
        });

        //返回
        toolbar_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //模拟返回按钮
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                onKeyDown(KeyEvent.KEYCODE_BACK, event);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any dialog or request uses mContext.
        mContext = this;
        setContentView(R.layout.activity_modify);

        // Both extras must be read before initViews, which uses them for the initial text and the
        // mode.
        inviteCode = getIntent().getStringExtra("intent_invite_code");
        editType = getIntent().getIntExtra("intent_type", 0);

        initViews();
    }
}
